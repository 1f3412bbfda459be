/*
 * Each method returns an unstarted Call that sends its map entries as form fields, and Gson turns
 * the reply into the model type in the generic signature; MyRetrofit builds the implementation.
 */
package com.midafen.utils;

import com.midafen.model.BaseRetroResponse;
import com.midafen.model.Documents;
import com.midafen.model.FarmerDetails;
import com.midafen.model.GlobalRetroResponse;
import com.midafen.model.dailyAllowance;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend calls made through Retrofit, each a form-encoded POST to the endpoint of its name.
 */
public interface RetrofitAPI {

    @FormUrlEncoded
    @POST("getDocument")
    Call<BaseRetroResponse<ArrayList<Documents>>> getDocument(@FieldMap Map<String, String> params);

    /**
     * The raw BaseRetroResponse leaves this reply's payload without a declared type.
     */
    @FormUrlEncoded
    @POST("updateDocumentSeen")
    Call<BaseRetroResponse> updateDocumentSeen(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getdaDetails")
    Call<BaseRetroResponse<dailyAllowance>> getdaDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getFramerList")
    Call<GlobalRetroResponse<FarmerDetails>> getFramerList(@FieldMap Map<String, String> params);
}
