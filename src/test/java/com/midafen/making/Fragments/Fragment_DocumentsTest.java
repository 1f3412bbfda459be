/*
 * Covers the Documents screen for a punched-in user: the list, tap to download, the seen record
 * sent to the backend, pull-to-refresh, and a load that fails after the screen is gone. The pull
 * helper fakes the swipe gesture and then ends the spinner's animation by reflection, because
 * Robolectric draws no frames. Tests wait on the list's adapter, its child count and isRefreshing
 * to follow each reply.
 */
package com.midafen.making.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midafen.BackendTest;
import com.midafen.R;
import com.midafen.making.Activities.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

public class Fragment_DocumentsTest extends BackendTest {

    @Test
    public void listsDocumentsAndTapQueuesDownloadAndMarksSeen() {
        loggedIn(true);
        Act_Home home = home();
        RecyclerView list = pick(home, R.id.nav_documents).getView().findViewById(R.id.rv_Documents);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Price List 2024", ((TextView) list.getChildAt(0).findViewById(R.id.tv_Title)).getText().toString());
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_Image);
        // The row icon must have been created from the R.drawable.pdf resource, which the
        // drawable's shadow records.
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.getChildAt(0).performClick();
        // A query with an empty DownloadManager.Query returns every queued download, so a count of
        // one means the tap queued exactly one request.
        Cursor queued = ((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals(backend.uploadsUrl() + "upload_document/price_list.pdf",
                queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The seen mark is a separate request, so the test waits for its row before reading
        // employee id 1 and document id 1.
        waitFor(() -> backend.table("document_seen").size() == 1);
        Map<String, String> seen = backend.table("document_seen").get(0);
        assertEquals("1", seen.get("employee_id"));
        assertEquals("1", seen.get("document_id"));
    }

    @Test
    public void pullingDownReloadsAndStopsTheSpinner() throws Exception {
        loggedIn(true);
        Act_Home home = home();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) pick(home, R.id.nav_documents).getView();
        RecyclerView list = swipe.findViewById(R.id.rv_Documents);
        waitFor(() -> list.getChildCount() == 1);
        // A reload sets a new adapter, so an adapter that differs from this one shows that the
        // pull really reloaded.
        RecyclerView.Adapter<?> first = list.getAdapter();

        pull(swipe);
        waitFor(() -> list.getAdapter() != first && list.getChildCount() == 1);
        assertFalse(swipe.isRefreshing());

        // A reload that fails takes the old rows away with the spinner.
        backend.stop();
        // With the backend stopped, this reload fails.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        idle();
        assertEquals(0, list.getChildCount());
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Every event shares one timestamp; only the y coordinate changes.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Twenty moves of 30 pixels each, from y=30 to y=600, make a pull long enough that release
        // starts a refresh, as the assertion below checks.
        for (int y = 30; y <= 600; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The pull's spinner animation ends here (no frames are drawn under Robolectric).
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
    }

    @Test
    public void loadFailingAfterTheScreenIsGoneShowsNothing() {
        loggedIn(true);
        Act_Home home = home();
        backend.stop();
        show(home, R.id.nav_documents);
        show(home, R.id.nav_about);
        waitForReply();
        // getLatestToast being null means no toast of any kind, so the failure after leaving stays
        // silent.
        assertNull(ShadowToast.getLatestToast());
    }
}
