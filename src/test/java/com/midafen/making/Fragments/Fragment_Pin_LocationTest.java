/*
 * Exercises the Dealers screen, Fragment_Pin_Location, of a logged-in Act_Home using Robolectric's
 * location shadows and the inherited backend: dealer search, remarks, adding and editing an
 * outlet, and IN and OUT punches. dealers writes the location settings, grants the permission,
 * enables GPS and optionally feeds a first fix before opening the screen. fix pushes each further
 * position through the shadow LocationManager, 10 s of elapsed time after the previous one.
 * search, row, text and form wait for asynchronous answers and lay the list out so its rows exist.
 * JUnit makes a new instance for each test, so the fixes counter restarts with every test.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midafen.BackendTest;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.utils.Utilities;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

public class Fragment_Pin_LocationTest extends BackendTest {

    /** Logs in, stands the device at 18.5204, 73.8567 with GPS on and opens the Dealers screen. */
    private Act_Home dealers(boolean punchedIn) {
        return dealers(punchedIn, true);
    }

    /** As above, with or without a fix before the screen opens. */
    private Act_Home dealers(boolean punchedIn, boolean located) {
        // The preferences are written after loggedIn and before home(), so the screen finds radius
        // 50 and check count 3 when it starts.
        loggedIn(punchedIn);
        Context app = RuntimeEnvironment.getApplication();
        // commit, not apply, so the values are written synchronously before the activity reads
        // them.
        app.getSharedPreferences("MIDAFEN", 0).edit().putInt("minLocationRadius", 50).putInt("minLocationCheckCount", 3).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (located) {
            // This position is what later checks expect back, such as the remark's latitude
            // "18.5204".
            fix(18.5204, 73.8567, 10);
        }
        Act_Home home = home();
        // The other helpers look the screen up in content_frame, so pick must leave
        // Fragment_Pin_Location there.
        assertTrue(pick(home, R.id.nav_dealers) instanceof Fragment_Pin_Location);
        return home;
    }

    /**
     * Number of fixes fed so far in this test; it gives each fix a later elapsed time.
     */
    private int fixes;

    private void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        // Updates come at most every 5 s of the fixes' own clock.
        location.setElapsedRealtimeNanos(++fixes * 10_000_000_000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        idle();
    }

    /** Types into the dealer search and returns the list once the answer has arrived. */
    private static RecyclerView search(Act_Home home, String text) {
        RecyclerView list = home.findViewById(R.id.rv_pin_location);
        // The adapter is cleared first, so the wait below can tell the new answer from the
        // previous search's list.
        list.setAdapter(null);
        type(home.getWindow().getDecorView(), R.id.atv_dealer_name, text);
        waitFor(() -> list.getAdapter() != null);
        // A fixed 1000 by 2000 layout makes the RecyclerView bind its first rows, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Only positions bound by the layout in search have a holder; any other position throws
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * setText sends no key events, but text watchers on the view still fire.
     */
    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private static View screen(Act_Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** The outlet form, once it has its state list. */
    private static View form(Act_Home home) {
        View form = screen(home);
        // form returns only once spinner_state holds exactly 2 entries; any other count keeps
        // waitFor polling.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_state)).getCount() == 2);
        return form;
    }

    @Test
    public void searchListsOutletsWithPinWithinRadiusAndTakesRemark() throws Exception {
        // One letter must not search: after 2.5 s of real time and an idle, no new dialog has
        // appeared and the list still has no adapter. Two letters do search.
        Act_Home home = dealers(true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        type(home.getWindow().getDecorView(), R.id.atv_dealer_name, "r");
        Thread.sleep(2500);
        idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(((RecyclerView) home.findViewById(R.id.rv_pin_location)).getAdapter());

        // "ra" finds Shree Krishi Kendra (74 m, radius 200) and Kisan Agro Traders (1762 m, radius 100).
        RecyclerView list = search(home, "ra");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Shree Krishi Kendra", text(row(list, 0), R.id.tv_name));
        // The pin shows only for an outlet within its own radius: 74 m is inside 200, and 1762 m
        // is outside 100.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgPinLocation).getVisibility());
        assertEquals("Kisan Agro Traders", text(row(list, 1), R.id.tv_name));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgPinLocation).getVisibility());

        row(list, 0).findViewById(R.id.ll_add_remark).performClick();
        idle();
        // Add Remark replaces the screen with the remark form, so content_frame is looked up again
        // after idle.
        View remark = screen(home);
        remark.findViewById(R.id.btn_submit_remark).performClick();
        // An empty remark is refused with a toast before anything is posted.
        assertEquals("Please Enter Remark..!", ShadowToast.getTextOfLatestToast());
        type(remark, R.id.et_remark, "Wants a demo");
        remark.findViewById(R.id.btn_submit_remark).performClick();
        waitFor(() -> "Remark Added Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> stored = backend.table("outlet_remark").get(0);
        // The remark is stored under the clicked outlet's id, and its latitude is the dealers fix,
        // as text.
        assertEquals("101", stored.get("outlet_id"));
        assertEquals("Wants a demo", stored.get("remark"));
        assertEquals("18.5204", stored.get("latitude"));
        // After a saved remark, content_frame holds the Dealers screen again.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Pin_Location);
    }

    @Test
    public void outletAddedByPinLocationIsFoundByNextSearchAndEdited() {
        Act_Home home = dealers(true);
        home.findViewById(R.id.tv_pin_location).performClick();
        idle();
        View form = form(home);
        type(form, R.id.et_outlet_name, "Om Sai Fertilizers");
        type(form, R.id.et_outlet_person, "Vijay Pawar");
        // Nine digits are refused; the ten on the next attempt are accepted.
        type(form, R.id.et_outletper_mobile, "987650000");
        form.findViewById(R.id.btn_save_outlet).performClick();
        assertEquals("Please Enter Valid 10 Digit Mobile No..!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_outletper_mobile, "9876500009");
        form.findViewById(R.id.btn_save_outlet).performClick();
        waitFor(() -> "Outlet Details Saved Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        idle();

        RecyclerView list = search(home, "sai");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Om Sai Fertilizers", text(row(list, 0), R.id.tv_name));
        // The new outlet sits at the current fix, 0 m away, so its pin shows.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imgPinLocation).getVisibility());
        List<Map<String, String>> outlets = backend.table("outlet");
        Map<String, String> added = outlets.get(outlets.size() - 1);
        assertEquals("1", added.get("fld_outlet_taluka"));
        assertEquals("18.5204", added.get("fld_latitude"));

        // Its Edit opens the form on its values and saves under its id.
        row(list, 0).findViewById(R.id.ll_edit).performClick();
        idle();
        View edit = form(home);
        assertEquals("Vijay Pawar", text(edit, R.id.et_outlet_person));
        type(edit, R.id.et_outlet_person, "Ajay Pawar");
        edit.findViewById(R.id.btn_save_outlet).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Fragment_Pin_Location);
        // Editing changes the same row: the person is updated at the same index, and the row count
        // stays the same.
        assertEquals("Ajay Pawar", backend.table("outlet").get(outlets.size() - 1).get("fld_outlet_person"));
        assertEquals(outlets.size(), backend.table("outlet").size());
        // The list, back on screen, searches its restored text again; clearing it cancels that.
        type(home.getWindow().getDecorView(), R.id.atv_dealer_name, "");
    }

    /** Once a punch has been started: the fixes that make it, and what the backend got. */
    private Map<String, String> punch() {
        // A fix outside the 50 m radius is only stored; the next, accurate one is broadcast.
        fix(18.5300, 73.8700, 500);
        // The second fix, accurate to 20 m, completes the punch; the in_out row is awaited because
        // the post is asynchronous.
        fix(18.5210, 73.8570, 20);
        waitFor(() -> backend.table("in_out").size() == 1);
        return backend.table("in_out").get(0);
    }

    @Test
    public void inPunchSendsStoredRouteAndFlipsDrawerLabel() {
        Act_Home home = dealers(false);
        home.findViewById(R.id.tv_pin_location).performClick();
        // The user is not punched in, so Dealers first asks for an IN punch; accepting it starts
        // the punch.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Currently you don't have done IN Punch, Do it Now?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Map<String, String> punch = punch();
        assertEquals("1", punch.get("in_out_status"));
        // The second fix's latitude 18.5210 posts as "18.521", with no trailing zero.
        assertEquals("18.521", punch.get("latitude"));
        // The route history lists both fixes in order as latitude,longitude,time joined by
        // semicolons, so the inaccurate fix is sent as well.
        assertTrue(punch.get("locationHistoryString").matches("18\\.53,73\\.87,\\d+;18\\.521,73\\.857,\\d+"));

        TextView inOut = home.findViewById(R.id.tv_in_out);
        waitFor(() -> "OUT PUNCH".equals(inOut.getText().toString()));
        assertTrue(home.getSharedPreferences("MIDAFEN", 0).getBoolean("isAttend", false));
        // After the punch is sent, the stored route history is empty, so the next punch starts a
        // new one.
        assertEquals("", new Utilities(home).getLocationRouteHistory());
    }

    @Test
    public void headerPunchWhilePunchedInSendsOutPunch() {
        Act_Home home = dealers(true);
        TextView inOut = home.findViewById(R.id.tv_in_out);
        // While punched in, the header shows OUT PUNCH, and clicking it sends status "2" with the
        // same route format.
        assertEquals("OUT PUNCH", inOut.getText().toString());
        inOut.performClick();
        idle();

        Map<String, String> punch = punch();
        assertEquals("2", punch.get("in_out_status"));
        assertTrue(punch.get("locationHistoryString").matches("18\\.53,73\\.87,\\d+;18\\.521,73\\.857,\\d+"));
        waitFor(() -> "IN PUNCH".equals(inOut.getText().toString()));
        assertFalse(home.getSharedPreferences("MIDAFEN", 0).getBoolean("isAttend", true));
    }

    @Test
    public void punchGoesByTheBroadcastFixAndLetsGoOfItsReceiverWhenThereIsNone() {
        // A timeout of 1 is written before the screen opens, so idling 2 s below is enough for the
        // wait for a fix to give up.
        RuntimeEnvironment.getApplication().getSharedPreferences("MIDAFEN", 0).edit().putInt("locationTryTimeout", 1).commit();
        Act_Home home = dealers(false, false);
        // No fix at all: after the wait the punch is refused, and nothing listens for one any more.
        confirmIn(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Unable to get Current Location.!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After the refusal, no receiver for BROADCAST_NAME is left registered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction(Class_Global.BROADCAST_NAME)).count());

        // The next try's fix is posted, though the screen itself still knows none.
        confirmIn(home);
        // punch() feeds the two fixes, and the retry is satisfied by the broadcast fix alone.
        assertEquals("18.521", punch().get("latitude"));
    }

    /**
     * Clicks the pin-location action and accepts the IN punch question that appears when the user
     * is not punched in.
     */
    private static void confirmIn(Act_Home home) {
        home.findViewById(R.id.tv_pin_location).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
