package com.midafen.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.midafen.Class_Global;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API on Class_Global.Base_Url as it stands at the call. Answers are handed to
 * the screens on the main thread.
 */
public class MyRetrofit {

    public static RetrofitAPI getRetrofitAPI() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Class_Global.Base_Url)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(RetrofitAPI.class);
    }
}
