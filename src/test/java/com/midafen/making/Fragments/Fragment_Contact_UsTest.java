/*
 * Drives the Contact Us screen of Act_Home under Robolectric against the test backend and checks
 * what each form submission and tap leads to. The submit helper fills all five fields, with a
 * fixed address, and clicks the submit button. Each test then reads the backend's enquiry table,
 * the latest toast, the activities the screen started or the permissions it requested. In the last
 * test the order matters: the number is tapped once before CALL_PHONE is granted and once after.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class Fragment_Contact_UsTest extends BackendTest {

    /**
     * Sets every field on each call, so a new call fully replaces what the last submit left in the
     * form. The address is always "Main Road, Nashik", which the first test expects in the stored
     * row.
     */
    private static void submit(Fragment contact, String name, String mobile, String email, String message) {
        ((EditText) contact.getView().findViewById(R.id.et_full_name)).setText(name);
        ((EditText) contact.getView().findViewById(R.id.et_mobile_no)).setText(mobile);
        ((EditText) contact.getView().findViewById(R.id.et_email)).setText(email);
        ((EditText) contact.getView().findViewById(R.id.et_address)).setText("Main Road, Nashik");
        ((EditText) contact.getView().findViewById(R.id.et_message)).setText(message);
        contact.getView().findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void enquiryReachesBackendAndBringsBackHome() {
        loggedIn(false);
        Act_Home home = home();
        Fragment contact = pick(home, R.id.nav_contact);
        submit(contact, "Sunil Jadhav", "9800000001", "sunil@example.com", "Price of Grow Max?");
        // The success toast shows that the reply has been handled; reading the table before it
        // could find no row yet.
        waitFor(() -> "Your Enquiry Sent Successfully..!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> enquiry = backend.table("enquiry").get(0);
        // The stored row carries user id "1" for the logged-in user, beside each typed field
        // unchanged.
        assertEquals("1", enquiry.get("user_id"));
        assertEquals("Sunil Jadhav", enquiry.get("full_name"));
        assertEquals("9800000001", enquiry.get("mobile_no"));
        assertEquals("sunil@example.com", enquiry.get("email"));
        assertEquals("Main Road, Nashik", enquiry.get("address"));
        assertEquals("Price of Grow Max?", enquiry.get("message"));
        // On success the screen starts a new Act_Home and finishes the current one.
        assertEquals(Act_Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void enquiryAnsweredAfterLeavingTheScreenIsStoredWithoutACrash() {
        Act_Home home = home();
        // The email is left empty, and the form accepts that, as the refusal test also shows.
        submit(pick(home, R.id.nav_contact), "Sunil Jadhav", "9800000001", "", "Price of Grow Max?");
        // Moving to About before the reply arrives means the reply is handled while the Contact
        // screen is gone.
        show(home, R.id.nav_about);
        waitFor(() -> backend.table("enquiry").size() == 1);
        waitForReply();
        assertEquals("Sunil Jadhav", backend.table("enquiry").get(0).get("full_name"));
        // The restart to home seen in the first test does not happen once the screen has been
        // left.
        assertFalse(home.isFinishing());
    }

    @Test
    public void incompleteFormsAndBadEmailAreRefusedBeforeAnyRequest() {
        Fragment contact = pick(home(), R.id.nav_contact);
        // Each call fixes the field that failed before and breaks the next one, so each toast
        // checks one rule: a name of only a space, a mobile number of nine digits ("980000000",
        // one short of the accepted ten), a message of only a space, then an email with no domain
        // suffix.
        submit(contact, " ", "9800000001", "", "Hello");
        assertEquals("Please Enter Full Name..!", ShadowToast.getTextOfLatestToast());
        submit(contact, "Sunil", "980000000", "", "Hello");
        assertEquals("Please Enter Valid Mobile No..!", ShadowToast.getTextOfLatestToast());
        submit(contact, "Sunil", "9800000001", "", " ");
        assertEquals("Please Enter Message..!", ShadowToast.getTextOfLatestToast());
        submit(contact, "Sunil", "9800000001", "sunil@example", "Hello");
        assertEquals("Please Enter Valid Email..!", ShadowToast.getTextOfLatestToast());
        // A request would have shown its progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // None of the four refusals stored a row.
        assertTrue(backend.table("enquiry").isEmpty());
    }

    @Test
    public void tappedNumberCallsOnceCallPhoneIsGrantedAndAddressOpensMailChooser() {
        Act_Home home = home();
        Fragment contact = pick(home, R.id.nav_contact);
        // Drops activities started while the screen opened, so the checks below see only what the
        // taps start.
        shadowOf(home).clearNextStartedActivities();
        contact.getView().findViewById(R.id.tv_mobile1).performClick();
        // Without CALL_PHONE the tap starts nothing and asks for that permission instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the same tap starts ACTION_CALL with "tel:" plus the
        // contact_mobile_1 string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.getView().findViewById(R.id.tv_mobile1).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + home.getString(R.string.contact_mobile_1), call.getData().toString());

        contact.getView().findViewById(R.id.tv_info_email).performClick();
        // The email tap starts a chooser, so the mail intent itself sits in the chooser's
        // EXTRA_INTENT extra, and its first recipient must be contact_info_email.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.contact_info_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
