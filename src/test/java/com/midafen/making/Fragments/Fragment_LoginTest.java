/*
 * Drives the login screen of Act_Home with Robolectric against the inherited backend, and checks
 * what a login leaves behind: the toasts, the "MIDAFEN" shared preferences, the backend's users
 * row and the Act_Home that restarts afterwards. signIn fills both fields and clicks, and prefs
 * reads the session store. drawnLines and drawnText redraw a view onto a bitmap and read back,
 * through ShadowCanvas, the text calls it made, so the About Us texts are checked as drawn rather
 * than as set. The three tests cover refused input, a good login, and an answer that arrives after
 * the screen was left.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Login, and About Us, where the reopened home starts. */
public class Fragment_LoginTest extends BackendTest {

    /**
     * Both fields are set before the click, so each call replaces what the previous call typed;
     * the fragment must already have its view, or getView() returns null here.
     */
    private static void signIn(Fragment login, String username, String password) {
        ((EditText) login.getView().findViewById(R.id.et_username)).setText(username);
        ((EditText) login.getView().findViewById(R.id.et_password)).setText(password);
        login.getView().findViewById(R.id.btn_sign_up).performClick();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MIDAFEN", Context.MODE_PRIVATE);
    }

    /** The texts a view draws, one line per baseline, with each text's start x (legacy graphics: a character is 1 wide). */
    private static TreeMap<Float, List<ShadowCanvas.TextHistoryEvent>> drawnLines(View view) {
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, because createBitmap rejects a zero
        // width or height, which a view that was never laid out reports.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        TreeMap<Float, List<ShadowCanvas.TextHistoryEvent>> lines = new TreeMap<>();
        // Events are read in draw order and grouped by exact baseline y, so pieces on one line
        // stay in the order drawn, and the TreeMap orders the lines from top to bottom.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent event = shadowOf(canvas).getDrawnTextEvent(i);
            lines.computeIfAbsent(event.y, y -> new ArrayList<>()).add(event);
        }
        return lines;
    }

    private static String drawnText(View view) {
        List<String> words = new ArrayList<>();
        for (List<ShadowCanvas.TextHistoryEvent> line : drawnLines(view).values()) {
            for (ShadowCanvas.TextHistoryEvent event : line) words.add(event.text);
        }
        // Joining with single spaces, top line first, lets a view that draws word by word compare
        // equal to a single-spaced string: pieces "Our" and "aim" on one line and "is" on the next
        // give "Our aim is".
        return String.join(" ", words);
    }

    /**
     * A blank username is checked first, and a password of only spaces counts as empty; only the
     * third attempt reaches the backend, so only its toast is polled.
     */
    @Test
    public void refusedLoginsSayWhyAndStoreNoSession() {
        Act_Home home = home();
        Fragment login = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        signIn(login, "", "demo123");
        assertEquals("Please Enter Username", ShadowToast.getTextOfLatestToast());
        signIn(login, "demo", "  ");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        signIn(login, "demo", "wrong");
        waitFor(() -> "Invalid Username or password..!!".equals(ShadowToast.getTextOfLatestToast()));
        // The key must be absent, not merely "no": a refused login writes nothing to the session.
        assertFalse(prefs().contains("is_login"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void goodLoginStoresSessionAndReopensHomeOnAboutUs() {
        Act_Home home = home();
        Fragment login = pick(home, R.id.nav_login);
        signIn(login, "demo", "demo123");
        // The session is saved when the backend's answer arrives, so is_login is polled, and the
        // reads below assume the other keys were written by then.
        waitFor(() -> "yes".equals(prefs().getString("is_login", "")));
        assertEquals("1", prefs().getString("user_id", ""));
        assertEquals("Demo Officer", prefs().getString("user_name", ""));
        // The defaults passed (0, true) differ from the expected values, so a key that was never
        // written fails rather than passing by default.
        assertEquals(50, prefs().getInt("minLocationRadius", 0));
        assertFalse(prefs().getBoolean("isAttend", true));
        // Without Play services the push token fails, refused on the device by Firebase
        // Installations (the settings name no project), so the login posted an empty fcmId.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        waitFor(token::isComplete);
        assertTrue(token.getException() instanceof IllegalArgumentException);
        Map<String, String> demo = backend.table("users").get(0);
        assertEquals("", demo.get("fcmId"));
        assertTrue(demo.get("mobileInfo").startsWith("MODEL_"));

        // A good login starts a new Act_Home and finishes this one; that intent is kept so the
        // next activity can be built from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Act_Home.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // The new home is built from the captured intent rather than a fresh one, and it must open
        // on About Us instead of the login.
        home = Robolectric.buildActivity(Act_Home.class, next).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_About_US);
        assertEquals("About Us", ((TextView) home.findViewById(R.id.tv_logo)).getText().toString());
        // views and texts are parallel arrays: views[i] must draw texts[i], so both need the same
        // length and order.
        int[] views = {R.id.activity_main_jtv_text, R.id.activity_main_jtv_location, R.id.activity_main_jtv_marketing,
                R.id.activity_main_jtv_export, R.id.activity_main_jtv_diversification, R.id.tv_core_value,
                R.id.tv_purpose_data, R.id.tv_vision_data};
        int[] texts = {R.string.home_data, R.string.about_us_location, R.string.about_us_marketing,
                R.string.about_us_export, R.string.about_us_diversification, R.string.our_core_mission,
                R.string.our_purpose_data, R.string.our_vision_data};
        for (int i = 0; i < views.length; i++) {
            assertEquals(home.getString(texts[i]), drawnText(home.findViewById(views[i])));
        }

        // Narrowed, the text takes several lines: each but the last ends at the right edge, the
        // last starts at the left (Paint.Align.LEFT), and the measured height counts every line.
        View about = home.findViewById(R.id.activity_main_jtv_text);
        // The one-line height comes from the layout that setup() did, before the view is narrowed.
        int oneLine = about.getHeight();
        // An exact width of 40 with unlimited height lets the view choose its own height; at 1
        // unit per character, that is 40 characters per line.
        about.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        about.layout(0, 0, 40, about.getMeasuredHeight());
        TreeMap<Float, List<ShadowCanvas.TextHistoryEvent>> lines = drawnLines(about);
        assertTrue(lines.size() > 3 && about.getHeight() > 3 * oneLine);
        // headMap(lastKey) gives every line but the last. Each must start at x 0 and end at 40,
        // the end being the last piece's x plus its length: a piece "data" at x 36 ends at 40.
        for (List<ShadowCanvas.TextHistoryEvent> line : lines.headMap(lines.lastKey()).values()) {
            ShadowCanvas.TextHistoryEvent last = line.get(line.size() - 1);
            assertEquals(0, line.get(0).x, 0.01);
            assertEquals(40, last.x + last.text.length(), 0.01);
        }
        assertEquals(0, lines.lastEntry().getValue().get(0).x, 0.01);
        // Wrapping must neither drop nor add a word.
        assertEquals(home.getString(R.string.home_data), drawnText(about));
    }

    @Test
    public void answerAfterLeavingTheLoginIsDroppedWithoutACrash() {
        Act_Home home = home();
        // A wrong password is sent, and the screen is left for About Us before the answer is
        // handled.
        signIn(home.getSupportFragmentManager().findFragmentById(R.id.content_frame), "demo", "wrong");
        show(home, R.id.nav_about);
        waitForReply();
        // No toast at all may appear, and the test also needs the late answer to throw nothing.
        assertNull(ShadowToast.getLatestToast());
    }
}
