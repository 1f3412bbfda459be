/*
 * Exercises the Farmers screen and the screens it opens (registration, edit and remark) for a user
 * at a simulated GPS fix. farmers() grants fine location, enables GPS and feeds one fix at
 * 18.5204, 73.8567, then builds Act_Home and picks Farmers from the drawer. search types a name
 * and waits for a given number of matches. row forces a layout so view holders exist, and save
 * clicks save and waits until content_frame holds the expected screen. Tests then read rows in the
 * backend's farmer and farmer_remark tables.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class Fragment_Edit_FarmerTest extends BackendTest {
    /**
     * Set by farmers(); every helper reads views through it, so each test must call farmers()
     * first.
     */
    Act_Home home;

    /** Logged in, at a GPS fix, on the Farmers screen picked from the drawer. */
    private Fragment farmers(boolean punchedIn) {
        // The flag chooses whether the user is punched in; with false the edit test gets the IN
        // Punch question.
        loggedIn(punchedIn);
        Context ctx = RuntimeEnvironment.getApplication();
        // The permission, the provider and the fix are all in place before the activity is built,
        // so saved rows can carry these coordinates (latitude 18.5204 and longitude 73.8567 are
        // checked later).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager slm = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(18.5204);
        l.setLongitude(73.8567);
        l.setTime(System.currentTimeMillis());
        slm.simulateLocation(l);
        // A saved state keeps Act_Home from opening its first screen: only the drawer's pick runs.
        home = Robolectric.buildActivity(Act_Home.class).setup(new Bundle()).get();
        return pick(home, R.id.nav_farmers);
    }

    private Fragment screen() {
        // Whatever fragment the last navigation left in content_frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Types the name and waits for the listed farmers' names. */
    private RecyclerView search(String name, int expected) {
        ((EditText) home.findViewById(R.id.atvFarmerName)).setText(name);
        RecyclerView list = home.findViewById(R.id.recycleFarmer);
        // Waits for the exact count, so a search that returns too many or too few matches keeps
        // the wait going.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out the list at 1000 by 1000 makes it bind rows; without it
        // findViewHolderForAdapterPosition can return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private void click(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        // Lets the transaction started by the click run before the test checks which screen is
        // shown.
        idle();
    }

    private void set(int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    private void save(Class<?> back) {
        home.findViewById(R.id.btn_save_farmer).performClick();
        // Saving returns to a screen of the given class, and reaching it shows the reply was
        // handled.
        waitFor(() -> back.isInstance(screen()));
    }

    @Test
    public void searchListsTheUsersMatchesAndAMissSaysNotAvailable() {
        farmers(true);
        // "gan" matches both farmers, listed in this order; "Kulkarni" matches none and gets the
        // toast.
        RecyclerView list = search("gan", 2);
        assertEquals("Ganesh Shinde", name(list, 0));
        assertEquals("Ganpat More", name(list, 1));

        ((EditText) home.findViewById(R.id.atvFarmerName)).setText("Kulkarni");
        waitFor(() -> "Farmer Not Available!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchFailingAfterTheScreenIsGoneShowsNothing() {
        Fragment_Edit_Farmer farmers = (Fragment_Edit_Farmer) farmers(true);
        backend.stop();
        // Calls the search directly after the backend stops, then leaves before the failure
        // arrives, which must show no toast.
        farmers.getFarmerList("gan");
        show(home, R.id.nav_about);
        waitForReply();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newFarmerIsSavedAtTheFixAndFoundByTheNextSearch() {
        farmers(true);
        home.findViewById(R.id.btnAddFarmer).performClick();
        idle();
        assertTrue(screen() instanceof Fragment_Farmer_Registration);
        Spinner taluka = home.findViewById(R.id.sp_taluka), product = home.findViewById(R.id.sp_product);
        // Both spinners fill from the backend, so the test waits until they have items before
        // choosing.
        waitFor(() -> taluka.getCount() > 0 && product.getCount() > 0);
        ((Spinner) home.findViewById(R.id.sp_state)).setSelection(1);
        ((Spinner) home.findViewById(R.id.sp_category)).setSelection(1);
        // After the state and category are chosen, the taluka and product spinners settle on
        // Athani and Leaf Guard.
        waitFor(() -> "Athani".equals(taluka.getSelectedItem()) && "Leaf Guard".equals(product.getSelectedItem()));
        set(R.id.et_farmer_name, "Sakharam Pawar");
        set(R.id.et_farmer_mobile, "9822000009");
        set(R.id.et_farmer_email, "sakharam@");
        home.findViewById(R.id.btn_save_farmer).performClick();
        idle();
        // "sakharam@" has no domain and is refused before any request, so the table still holds
        // its three rows.
        assertEquals("Please Enter Valid Email..!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.table("farmer").size());

        set(R.id.et_farmer_email, "sakharam@example.com");
        save(Fragment_Edit_Farmer.class);
        // The new farmer is the fourth row, after the three already stored, with user 1, the fix's
        // latitude, and ids 4 and 21 for the chosen taluka and product.
        Map<String, String> row = backend.table("farmer").get(3);
        assertEquals("1", row.get("user_id"));
        assertEquals("18.5204", row.get("latitude"));
        assertEquals("4", row.get("fld_taluka_id"));
        assertEquals("21", row.get("fld_product_id"));
        // The next search finds the new farmer, so the saved row is searchable.
        assertEquals("Sakharam Pawar", name(search("sakharam", 1), 0));
    }

    @Test
    public void editChangesTheStoredFarmerAndKeepsItsLists() {
        farmers(true);
        click(search("ganesh", 1), 0, R.id.ll_edit);
        assertTrue(screen() instanceof Fragment_Farmer_Registration);
        Spinner taluka = home.findViewById(R.id.sp_taluka), product = home.findViewById(R.id.sp_product);
        // The edit form opens preset to the stored farmer's Haveli taluka and Grow Max product,
        // and waits until both are selected.
        waitFor(() -> "Haveli".equals(taluka.getSelectedItem()) && "Grow Max".equals(product.getSelectedItem()));
        assertEquals("Ganesh Shinde", ((EditText) home.findViewById(R.id.et_farmer_name)).getText().toString());
        set(R.id.et_farmer_mobile, "9822000099");
        save(Fragment_Edit_Farmer.class);
        Map<String, String> row = backend.table("farmer").get(0);
        assertEquals("9822000099", row.get("fld_mobile_no"));
        assertEquals("1", row.get("fld_taluka_id"));
        assertEquals("1", row.get("fld_crop_id"));
        assertEquals("1", row.get("fld_isdownload"));
        // Only the mobile number changed; the taluka and crop ids stay 1, fld_isdownload is 1 and
        // the count stays 3, so the edit updated the row and added none.
        assertEquals(3, backend.table("farmer").size());
    }

    @Test
    public void remarkReachesTheBackend() {
        farmers(true);
        click(search("ganpat", 1), 0, R.id.ll_add_remark);
        assertTrue(screen() instanceof Fragment_Add_Remark_Farmer);
        home.findViewById(R.id.btn_submit_remark).performClick();
        // An empty remark is refused with a toast before any request.
        assertEquals("Please Enter Remark..!", ShadowToast.getTextOfLatestToast());
        set(R.id.et_remark, "Wants a demo plot");
        home.findViewById(R.id.btn_submit_remark).performClick();
        waitFor(() -> screen() instanceof Fragment_Edit_Farmer);
        List<Map<String, String>> remarks = backend.table("farmer_remark");
        // The remark carries farmer id 2 for the tapped Ganpat row and the longitude of the fix.
        assertEquals("2", remarks.get(0).get("farmer_id"));
        assertEquals("Wants a demo plot", remarks.get(0).get("remark"));
        assertEquals("73.8567", remarks.get(0).get("longitude"));
    }

    @Test
    public void notPunchedInTheEditAsksForTheInPunch() {
        farmers(false);
        click(search("ganesh", 1), 0, R.id.ll_edit);
        // Without an IN punch the edit asks for one in an alert, and the Farmers screen stays in
        // place.
        assertEquals("Currently You don't have done IN Punch, Do it Now?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(screen() instanceof Fragment_Edit_Farmer);
    }
}
