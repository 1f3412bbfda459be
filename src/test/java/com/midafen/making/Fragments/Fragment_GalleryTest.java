/*
 * Tests the Gallery and Certificates screens, which share the rvGallery list and its tvTitle rows;
 * list() picks a drawer item and waits for rows. Tapping a picture opens
 * Fragment_FullScreenGalleryActivity at that picture. Certificates show only certificate entries,
 * with their descriptions. Leaving before the reply and getting an empty reply both leave the
 * isGetGallery preference true, so the next visit asks the backend again.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment_GalleryTest extends BackendTest {

    /** Picks the drawer item and waits for the backend's list to be shown. */
    private RecyclerView list(Act_Home home, int itemId) {
        RecyclerView rv = pick(home, itemId).getView().findViewById(R.id.rvGallery);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        return rv;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void galleryPictureOpensFullScreenPagesAtIt() {
        loggedIn(false);
        Act_Home home = home();
        RecyclerView rv = list(home, R.id.nav_gallery);
        assertEquals(2, rv.getAdapter().getItemCount());

        // Taps position 1, so the pager must open at 1 and not at its first page.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivGalleryImage).performClick();
        idle();
        Fragment_FullScreenGalleryActivity full = (Fragment_FullScreenGalleryActivity)
                home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ViewPager pager = full.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A ViewPager keeps neighbouring pages as children in no set order; the page on screen is
        // the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                assertEquals("Field Demo", title(page));
                return;
            }
        }
        // Reached only if no child lines up with the scroll offset.
        throw new AssertionError("no page shown");
    }

    @Test
    public void certificatesListOnlyCertificatesWithTheirDescriptions() {
        loggedIn(false);
        RecyclerView rv = list(home(), R.id.nav_certificates);
        // One item here against two in the gallery, so the list is filtered to certificates.
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("ISO Certificate", title(row));
        TextView description = row.findViewById(R.id.tvDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("ISO 9001:2015 quality management", description.getText().toString());
    }

    @Test
    public void replyAfterLeavingTheGalleryIsDroppedWithoutACrash() {
        Act_Home home = home();
        show(home, R.id.nav_gallery);
        show(home, R.id.nav_about);
        waitForReply();
        // getBoolean defaults to true, so the check passes whether the flag is absent or still
        // true after the dropped reply.
        assertTrue(home.getSharedPreferences("MIDAFEN", 0).getBoolean("isGetGallery", true));
    }

    @Test
    public void emptyReplyIsNotStoredSoTheNextVisitAsksAgain() {
        backend.clear("gallery");
        Act_Home home = home();
        pick(home, R.id.nav_gallery);
        waitFor(() -> "No Match Record Found".equals(ShadowToast.getTextOfLatestToast()));
        // The empty reply shows its toast but does not clear the flag, so the next visit loads
        // again.
        assertTrue(home.getSharedPreferences("MIDAFEN", 0).getBoolean("isGetGallery", true));
    }
}
