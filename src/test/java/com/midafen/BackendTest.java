package com.midafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.midafen.backend.BackendServer;
import com.midafen.making.Activities.Act_Home;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend replacement on a loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        Class_Global.Base_Url = backend.apiUrl();
        Class_Global.IMAGE_URL = backend.uploadsUrl();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Stores the session that a successful login leaves for the seed user "demo". */
    protected void loggedIn(boolean punchedIn) {
        RuntimeEnvironment.getApplication().getSharedPreferences("MIDAFEN", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("user_name", "Demo Officer").putString("is_login", "yes")
                .putBoolean("isAttend", punchedIn).commit();
    }

    protected Act_Home home() {
        return Robolectric.buildActivity(Act_Home.class).setup().get();
    }

    /** Picks a drawer item and returns the screen it puts into content_frame. */
    protected Fragment pick(Act_Home home, int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the drawer item's screen without running the main looper, so no reply is delivered yet. */
    protected static Fragment show(Act_Home home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper for a second, long enough for the request to be answered. */
    protected static void waitForReply() {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** Runs the main looper until the condition holds, as the backend answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
