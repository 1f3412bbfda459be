package com.midafen.making.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Fragments.Fragment_About_US;
import com.midafen.making.Fragments.Fragment_Contact_Us;
import com.midafen.making.Fragments.Fragment_Login;

import org.junit.Test;

public class Act_HomeTest extends BackendTest {

    @Test
    public void newInstallShowsLoginAndLoggedInShowsAboutUs() {
        Act_Home home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Login);

        loggedIn(true);
        home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_About_US);
        TextView inOut = home.findViewById(R.id.tv_in_out);
        assertEquals("OUT PUNCH", inOut.getText().toString());
    }

    @Test
    public void drawerItemPutsItsScreenIntoContentFrame() {
        loggedIn(false);
        Act_Home home = home();
        assertTrue(pick(home, R.id.nav_contact) instanceof Fragment_Contact_Us);
        assertEquals("Contact US", ((TextView) home.findViewById(R.id.tv_logo)).getText().toString());
    }
}
