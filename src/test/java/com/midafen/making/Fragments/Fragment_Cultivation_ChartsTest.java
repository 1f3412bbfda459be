/*
 * Checks the Cultivation Charts screen. The backend's chart list fills a RecyclerView, and tapping
 * a title unfolds Act_Home's static unfoldableView and loads that chart's page into a WebView.
 * Back folds it again. Other tests empty the chart table to see the no-record toast, or leave the
 * screen before the reply comes back.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Fragment_Cultivation_ChartsTest extends BackendTest {

    @Test
    public void chartTitleUnfoldsItsPageAndBackFoldsIt() {
        loggedIn(false);
        Act_Home home = home();
        View screen = pick(home, R.id.nav_charts).getView();
        RecyclerView rv = screen.findViewById(R.id.rvCultivation);
        // The adapter is set only when the reply arrives, so the test waits for both an adapter
        // and a laid-out child before reading position 0.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCultivationName);
        assertEquals("Grapes Schedule", title.getText().toString());

        View details = screen.findViewById(R.id.cultivationLayout);
        title.performClick();
        // unfoldableView is static on Act_Home, so the fold state is read from the class and not
        // from the fragment.
        assertTrue(Act_Home.unfoldableView.isUnfolded());
        assertEquals(View.VISIBLE, details.getVisibility());
        WebView web = screen.findViewById(R.id.webViewCultivationCharts);
        // The page URL is the backend's uploads URL followed by "charts/grapes.html".
        assertEquals(backend.uploadsUrl() + "charts/grapes.html", shadowOf(web).getLastLoadedUrl());

        // This first Back only folds the chart; the activity keeps running.
        home.onBackPressed();
        assertFalse(Act_Home.unfoldableView.isUnfolded());
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertFalse(home.isFinishing());

        // A chart left unfolded on another screen is not folded by Back there.
        title.performClick();
        pick(home, R.id.nav_gallery);
        home.onBackPressed();
        // Back on the Gallery screen finishes Act_Home even though the chart there is still
        // unfolded.
        assertTrue(home.isFinishing());
    }

    @Test
    public void noRecordsLeavesTheGridEmptyWithItsToast() {
        backend.clear("chart");
        loggedIn(false);
        RecyclerView rv = pick(home(), R.id.nav_charts).getView().findViewById(R.id.rvCultivation);
        waitFor(() -> "No record found..!".equals(ShadowToast.getTextOfLatestToast()));
        // With no records no adapter is set at all, so the list stays empty.
        assertNull(rv.getAdapter());
    }

    @Test
    public void replyAfterLeavingTheChartsIsDroppedWithoutACrash() {
        backend.clear("chart");
        Act_Home home = home();
        show(home, R.id.nav_charts);
        show(home, R.id.nav_about);
        waitForReply();
        // No toast at all shows that the empty reply was dropped once About had replaced the
        // charts.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
