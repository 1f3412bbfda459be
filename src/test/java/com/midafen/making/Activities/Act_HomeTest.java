/*
 * Drives Act_Home under Robolectric against the test backend: which screen opens with and without
 * a stored login, what a drawer pick shows, and whether resuming after a long pause starts the
 * home screen again. The pause test writes Class_Global.strPauseTime itself, so the outcome does
 * not depend on how long the test takes to run.
 */
package com.midafen.making.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.midafen.Class_Global;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Fragments.Fragment_About_US;
import com.midafen.making.Fragments.Fragment_Contact_Us;
import com.midafen.making.Fragments.Fragment_Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Act_HomeTest extends BackendTest {

    @Test
    public void newInstallShowsLoginAndLoggedInShowsAboutUs() {
        Act_Home home = home();
        // No login is stored yet, so the first start lands on the login screen.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Login);

        loggedIn(true);
        home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_About_US);
        TextView inOut = home.findViewById(R.id.tv_in_out);
        // With isAttend true, the punch button offers the out punch.
        assertEquals("OUT PUNCH", inOut.getText().toString());
    }

    @Test
    public void drawerItemPutsItsScreenIntoContentFrame() {
        loggedIn(false);
        Act_Home home = home();
        assertTrue(pick(home, R.id.nav_contact) instanceof Fragment_Contact_Us);
        assertEquals("Contact US", ((TextView) home.findViewById(R.id.tv_logo)).getText().toString());
    }

    @Test
    public void longerThanTheTimeoutInTheBackgroundBringsBackHome() {
        loggedIn(false);
        Act_Home.timeoutMinutes = 0;
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        Act_Home home = controller.get();

        // Resuming at once under a zero-minute timeout starts nothing, so an elapsed time of under
        // a minute does not count as past the limit.
        controller.pause();
        controller.resume();
        assertNull(shadowOf(home).getNextStartedActivity());

        controller.pause();
        Calendar minuteAgo = Calendar.getInstance();
        minuteAgo.add(Calendar.MINUTE, -1);
        // The pause time is written in this pattern one minute back, which is beyond the zero
        // timeout.
        SimpleDateFormat pauseFormat = new SimpleDateFormat("dd MM yyyy, HH:mm a");
        Class_Global.strPauseTime = pauseFormat.format(minuteAgo.getTime());
        try {
            controller.resume();
            Intent back = shadowOf(home).getNextStartedActivity();
            assertEquals(Act_Home.class.getName(), back.getComponent().getClassName());

            // A day away counts too, though the time of day is the same.
            Act_Home.timeoutMinutes = 5;
            controller.pause();
            Calendar dayAgo = Calendar.getInstance();
            dayAgo.add(Calendar.DATE, -1);
            Class_Global.strPauseTime = pauseFormat.format(dayAgo.getTime());
            controller.resume();
            assertEquals(Act_Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Puts back the static values this test changed, which otherwise stay set for later
            // tests in the same process.
            Act_Home.timeoutMinutes = 5;
            Class_Global.strPausestatusIs = "No";
        }
    }
}
