/*
 * Walks the product catalogue through Act_Home against the test backend: category list, product
 * list, the paged product view and its full-size image, then the stored copy used once the backend
 * is gone. The static helpers read whatever screen is in content_frame at the moment of the call,
 * so each must come after the step that put that screen there. Replies arrive on other threads,
 * which is why list lookups go through waitFor.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midafen.BackendTest;
import com.midafen.Class_Global;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;
import com.midafen.model.ProductDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class Fragment_Category_ProductTest extends BackendTest {

    static Fragment top(Act_Home home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the row at the position in the list of the screen on top and returns that row. */
    static View tap(Act_Home home, int listId, int position) {
        RecyclerView list = top(home).getView().findViewById(listId);
        // Waits for both an adapter and a bound view holder, since the list fills only after the
        // backend answers and layout runs.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        idle();
        return row;
    }

    /** The page the product pager on top shows. */
    static View page(Act_Home home) {
        ViewPager pager = top(home).getView().findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page shown is the child whose left edge equals the pager's scroll offset; e.g.
            // with a pager 1080px wide, page 1 sits at 1080 when scrollX is 1080.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void categoryOpensItsProductsAndTheProductPageInEachLanguage() {
        Act_Home home = home();
        pick(home, R.id.nav_products);
        tap(home, R.id.rv_category, 0);
        assertEquals("Fertilizers", text(home.findViewById(R.id.ll_appbar), R.id.tv_logo));
        assertEquals(2, ((RecyclerView) top(home).getView().findViewById(R.id.rv_product)).getAdapter().getItemCount());
        // The first category holds two products in the backend's seed data, and the second row is
        // Root Plus.
        assertEquals("Root Plus", text(tap(home, R.id.rv_product, 1), R.id.tv_product_name));

        View page = page(home);
        assertEquals("Root Plus", text(page, R.id.tv_product_name));
        page.findViewById(R.id.tvHindi).performClick();
        assertEquals("<p><b>रूट प्लस</b> जड़ों की बढ़त में मदद करता है।</p>",
                shadowOf((WebView) page.findViewById(R.id.webViewProductDetails)).getLastLoadDataWithBaseURL().data);

        page.findViewById(R.id.imgDisplay).performClick();
        idle();
        // The image screen receives the path joined to IMAGE_URL, which BackendTest points at the
        // backend's uploads.
        assertEquals(Class_Global.IMAGE_URL + "products/root_plus.png", top(home).getArguments().getString("productImage"));
        home.onBackPressed();
        idle();
        // The pager opened on product 1, so backward returns it to position 0.
        page.findViewById(R.id.backward).performClick();
        idle();
        assertEquals(0, ((ViewPager) top(home).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void secondVisitReadsTheStoredCatalogueWithoutTheBackend() {
        Act_Home home = home();
        pick(home, R.id.nav_products);
        // The test waits for isGetProduct to turn false, marking the catalogue stored, before
        // stopping the backend, so the second visit can only read the stored copy.
        waitFor(() -> !home.getSharedPreferences("MIDAFEN", 0).getBoolean("isGetProduct", true));
        backend.stop();

        pick(home, R.id.nav_products);
        assertEquals("Pesticides", text(tap(home, R.id.rv_category, 1), R.id.tv_category_name));
        ImageView image = tap(home, R.id.rv_product, 0).findViewById(R.id.iv_product);
        assertEquals(R.mipmap.noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void catalogueIsStoredOnlyFromAReplyShownWithCategories() {
        Act_Home home = home();
        // show does not run the looper, so the products screen is replaced before its reply
        // arrives; neither that reply nor the later empty one may store the catalogue.
        show(home, R.id.nav_products);
        show(home, R.id.nav_about);
        waitForReply();
        backend.clear("category");
        pick(home, R.id.nav_products);
        waitFor(() -> "No Match Record Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(home.getSharedPreferences("MIDAFEN", 0).getBoolean("isGetProduct", true));
    }

    @Test
    public void productPageRecreatedByTheSystemOpensWithoutItsList() {
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).setup();
        pick(controller.get(), R.id.nav_products);
        tap(controller.get(), R.id.rv_category, 0);
        tap(controller.get(), R.id.rv_product, 0);
        // recreate rebuilds the activity as the system would, and the product screen must come
        // back even without the list it was handed in code.
        controller.recreate();
        idle();
        assertTrue(top(controller.get()) instanceof Fragment_FullScreenProduct);
    }

    @Test
    public void pageLeftBehindNoLongerFollowsThePager() {
        ArrayList<ProductDetails> products = new ArrayList<>();
        for (int i = 0; i < 4; i++) products.add(new ProductDetails("" + i, "Product " + i, "", "", "", "", "", ""));
        Fragment_FullScreenProduct screen = new Fragment_FullScreenProduct();
        screen.setMyArrList_product_details(products);
        Act_Home home = home();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
        idle();
        View first = page(home);
        ((ViewPager) screen.getView().findViewById(R.id.pager)).setCurrentItem(3, false);
        idle();
        assertEquals(View.VISIBLE, first.findViewById(R.id.forward).getVisibility());
    }
}
