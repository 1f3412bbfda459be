package com.midafen.making.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.midafen.Class_Global;
import com.midafen.R;

public class Act_Splash extends AppCompatActivity {
    String user_name,user_id,is_login;
    /**
     * Delay in milliseconds before the next screen opens, so the splash stays up for 2 seconds.
     */
    private static int SPLASH_TIME_OUT = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_splash);
        // Showing splash screen with a timer. This will be useful when you
        // want to show case your app logo / company

        new Handler().postDelayed(new Runnable() {

            // Runs on the main thread, because the Handler was created in onCreate.
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                SharedPreferences shp =getSharedPreferences(Class_Global.PREFERENCES, Context.MODE_PRIVATE);
                // Missing keys come back as "", so is_login is never null and only the exact
                // string "yes" takes the first branch.
                user_id=shp.getString("user_id", "");
                user_name=shp.getString("user_name", "");
                is_login=shp.getString("is_login", "");
                if (is_login.equals("yes")) {
                    // finish() removes the splash from the back stack, so Back does not return to
                    // it.
                    Intent i = new Intent(Act_Splash.this, Act_Home.class);
                    startActivity(i);

                    // close this activity
                    finish();
                }else {
                    Intent i = new Intent(Act_Splash.this, Act_Home.class);
                    startActivity(i);

                    // close this activity
                    finish();
                }



            }
        }, SPLASH_TIME_OUT);
    }
    }
