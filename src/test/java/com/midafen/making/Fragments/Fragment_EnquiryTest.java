/*
 * Follows a product enquiry: Products from the drawer, the first category, the first product, then
 * the Enquiry button on the full-screen product page. The page, tap, text and top helpers come
 * from Fragment_Category_ProductTest. The form refuses a missing name; a full submit returns to
 * Fragment_FullScreenProduct and stores the enquiry with the product's id.
 */
package com.midafen.making.Fragments;

import static com.midafen.making.Fragments.Fragment_Category_ProductTest.page;
import static com.midafen.making.Fragments.Fragment_Category_ProductTest.tap;
import static com.midafen.making.Fragments.Fragment_Category_ProductTest.text;
import static com.midafen.making.Fragments.Fragment_Category_ProductTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class Fragment_EnquiryTest extends BackendTest {

    @Test
    public void enquiryNeedsANameAndReachesTheBackendWithItsProduct() {
        loggedIn(false);
        Act_Home home = home();
        pick(home, R.id.nav_products);
        tap(home, R.id.rv_category, 0);
        tap(home, R.id.rv_product, 0);
        page(home).findViewById(R.id.btn_enquiry).performClick();
        // Lets the enquiry screen come to the top before its views are read.
        idle();
        View form = top(home).getView();
        assertEquals("Enquiry for Grow Max", text(form, R.id.tv_product_name));

        ((EditText) form.findViewById(R.id.et_mobile_no)).setText("9876543210");
        ((EditText) form.findViewById(R.id.et_message)).setText("Price for 10 bags?");
        form.findViewById(R.id.btn_submit).performClick();
        // Mobile and message are filled but the name is empty, so the name toast shows and no
        // request is made.
        assertEquals("Please Enter Full Name..!", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_full_name)).setText("Asha Pawar");
        form.findViewById(R.id.btn_submit).performClick();
        // Returning to the product page shows the reply was handled.
        waitFor(() -> top(home) instanceof Fragment_FullScreenProduct);
        assertEquals("Your Enquiry Sent Successfully..!", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> enquiries = backend.table("enquiry");
        assertEquals(1, enquiries.size());
        // "11" is the id stored for the tapped Grow Max product, along with user 1.
        assertEquals("11", enquiries.get(0).get("product_id"));
        assertEquals("Asha Pawar", enquiries.get(0).get("full_name"));
        assertEquals("1", enquiries.get(0).get("user_id"));
    }
}
