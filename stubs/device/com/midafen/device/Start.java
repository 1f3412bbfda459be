package com.midafen.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.backend.BackendServer;
import com.midafen.making.Activities.Act_Home;
import com.midafen.making.Activities.Act_Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Stand-in for a device, which isn't here: starts the backend replacement, then the app under
 * Robolectric as a launcher would (Act_Splash, then after its delay Act_Home), and prints what the
 * screen shows. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        Class_Global.Base_Url = backend.apiUrl();
        Class_Global.IMAGE_URL = backend.uploadsUrl();
        try {
            Act_Splash splash = Robolectric.buildActivity(Act_Splash.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Act_Home home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Title: " + ((TextView) home.findViewById(R.id.tv_logo)).getText());
            Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
            StringBuilder items = new StringBuilder("Drawer:");
            for (int i = 0; i < menu.size(); i++) {
                items.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
            }
            System.out.println(items);
            System.out.println("Screen:");
            print(home.findViewById(R.id.content_frame));
        } finally {
            backend.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
