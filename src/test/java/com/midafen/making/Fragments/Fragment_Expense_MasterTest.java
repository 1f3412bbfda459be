/*
 * Tests the daily Expense form for a punched-in user. open() logs in, opens Expense and waits
 * until the DA field holds the backend's allowance of 150. home and form are shared by the text,
 * type, select and shown helpers. alert() reads the newest showing alert that is not a progress
 * dialog, so waits do not match the loading dialog. Tests cover the computed totals, which rows
 * each travel mode shows, one entry per date, the submit checks, and failures that arrive after
 * leaving.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Fragment_Expense_MasterTest extends BackendTest {
    private Act_Home home;
    private View form;

    /** Opens Expense from the drawer and waits for the user's local allowance. */
    private void open() {
        loggedIn(true);
        home = home();
        form = pick(home, R.id.nav_expense).getView();
        // The DA field is filled from the backend, so this wait also makes sure the reply came
        // before any total is read.
        waitFor(() -> "150".equals(text(R.id.et_da_amount)));
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private void type(int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) form.findViewById(spinnerId)).setSelection(position);
        // Lets the effects of the new selection run before the fields are read.
        idle();
    }

    private boolean shown(int id) {
        return form.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the newest alert other than a progress dialog, or "". */
    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when there is no alert, when the newest is a progress dialog, or when it was
        // dismissed, so waits can compare with equals.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? ""
                : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensOnTodayAndFieldsFollowTypeModeAndAmounts() {
        open();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy EEEE").format(new Date()), text(R.id.tv_expenses_date));
        assertEquals("150", text(R.id.tv_total_amount));
        select(R.id.spinnerExpenseType, 1);
        // Expense type 1 raises the DA from 150 to 300.
        assertEquals("300", text(R.id.et_da_amount));

        type(R.id.et_starting_kilometer, "1200");
        type(R.id.et_closing_kilometer, "1250.5");
        // 1250.5 minus 1200 is 50.5, shown as "51", so the kilometre total is rounded.
        assertEquals("51", text(R.id.et_total_kilometer));
        type(R.id.et_traveling_amount, "120.5");
        type(R.id.et_fuel_expenses, "30.25");
        // 300 DA + 120.5 travel + 30.25 fuel = 450.75, shown as "451".
        assertEquals("451", text(R.id.tv_total_amount));

        select(R.id.spinner_traveling_mode, 2); // Public Transport
        assertTrue(!shown(R.id.tbOpeningKM) && !shown(R.id.tbClosingKM) && shown(R.id.tbTotalKM) && shown(R.id.tbFuleExpence));
        assertEquals("0", text(R.id.et_total_kilometer));
        // Public Transport hides the two kilometre readings, resets the total kilometres to 0 and
        // brings the total back to the 300 DA.
        assertEquals("300", text(R.id.tv_total_amount));
        select(R.id.spinner_traveling_mode, 3); // Company Vehicle
        // Company Vehicle hides the total kilometre, travel amount, fuel and toll rows.
        assertTrue(!shown(R.id.tbTotalKM) && !shown(R.id.tbTravelingAmount) && !shown(R.id.tbFuleExpence) && !shown(R.id.tbTollNaka));
        select(R.id.spinner_traveling_mode, 0); // Bike
        // Bike shows the kilometre rows and the toll row again.
        assertTrue(shown(R.id.tbOpeningKM) && shown(R.id.tbClosingKM) && shown(R.id.tbTotalKM) && shown(R.id.tbTollNaka));
    }

    @Test
    public void companyVehicleEntryIsKeptAndTheSameDateIsRefused() {
        open();
        select(R.id.spinner_traveling_mode, 3);
        form.findViewById(R.id.bt_submit).performClick();
        // A saved entry restarts Act_Home and finishes this one, so finishing shows the submit
        // succeeded.
        waitFor(() -> home.isFinishing());
        assertEquals(2, backend.table("expense").size());
        Map<String, String> kept = backend.table("expense").get(1);
        // The new row is second, after the one already stored, with today's date as yyyy-MM-dd and
        // a total of 150, the DA alone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), kept.get("expenses_date"));
        assertEquals("Company Vehicle", kept.get("travaling_mode"));
        assertEquals("150", kept.get("total_amount"));
        assertEquals(Act_Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The refusal names the date in dd MMM yyyy form.
        String exists = "Expense entry for " + new SimpleDateFormat("dd MMM yyyy").format(new Date()) + " already exists..!";
        open();
        // Reopening on the same day shows the refusal as the form loads; after it is dismissed,
        // submitting shows it again and the table still has two rows.
        waitFor(() -> alert().equals(exists));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        select(R.id.spinner_traveling_mode, 3);
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> alert().equals(exists));
        assertEquals(2, backend.table("expense").size());
    }

    @Test
    public void submitRefusesMissingReadingsAndZeroTotal() {
        open();
        // The default mode is Bike, so an untouched form fails first on the starting kilometre.
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please Enter Starting Kilometer..!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_starting_kilometer, "1200");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please Enter Closing Kilometer..!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_closing_kilometer, "1250");
        // Clearing the DA leaves a total of zero, the third check.
        type(R.id.et_da_amount, "");
        form.findViewById(R.id.bt_submit).performClick();
        assertEquals("Total Amount should be greater than 0  ....!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresAfterLeavingTheFormAreDroppedWithoutACrash() {
        loggedIn(true);
        home = home();
        backend.stop();
        // Both the allowance load and the date check fail after About has replaced the form, and
        // neither may show a toast.
        show(home, R.id.nav_expense);
        show(home, R.id.nav_about);
        waitForReply();
        assertNull(ShadowToast.getLatestToast());
    }
}
