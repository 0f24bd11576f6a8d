/*
 * Robolectric test of a pull-to-refresh list over the album photo adapter, which pages through a
 * stub MediaStore provider 20 photos at a time behind a capture cell. The settle helper lays out
 * the screen and drains the main looper over and over, so background page loads can land and the
 * pending row can ask for more; the touch helper fakes a drag. The test checks the paging clauses
 * the provider received, the item counts as the list grows, and that a pull restarts paging from
 * the first page and then ends the refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.PhotoAlbum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

/** A list screen's pull-to-refresh list over an endless adapter (the album's photos). */
@RunWith(ECStoreTestRunner.class)
public class EndlessListTest {
    /**
     * Fifty rounds of sleep, fixed-width layout at the given height and looper drain, about 1.5 s
     * in all at 10 + 20 ms each, give each background load time to post its page and each new
     * layout a chance to show the pending row again.
     */
    private static void settle(View root, int height) {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(10); // pages load on a background thread
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, height);
            SystemClock.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void touch(View view, int action, float y) {
        // x stays at 100, so only the y position changes between events.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain come from a pool, so each is recycled after dispatch.
        event.recycle();
    }

    @Test
    public void pagesLoadAsTheListScrollsAndAPullReloadsFromTheStart() {
        // The provider's lists are static and shared between tests, so they are cleared before 25
        // photos are added.
        PhotoAlbum.queries.clear();
        PhotoAlbum.photos.clear();
        for (int id = 1; id <= 25; id++) {
            PhotoAlbum.photos.add("/sdcard/DCIM/" + id + ".jpg");
        }
        Robolectric.setupContentProvider(PhotoAlbum.class, MediaStore.AUTHORITY);
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        final ECPullToRefreshListView list = new ECPullToRefreshListView(activity);
        final ECAlbumPhotoListAdapter adapter = new ECAlbumPhotoListAdapter(activity);
        list.getRefreshableView().setAdapter(adapter);
        final AtomicInteger refreshes = new AtomicInteger();
        list.setOnRefreshListener(() -> {
            refreshes.incrementAndGet();
            adapter.refreshData();
        });
        adapter.setRefreshCompleteListener(list::onRefreshComplete);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);

        // Showing the pending row asks for the first page (the capture cell and 20 photos), which
        // fills a screen; on a taller list the pending row shows again and asks for the next
        // pages until one is empty.
        settle(root, 1920);
        // 1 + 20: the capture cell plus the first page of photos.
        assertEquals(1 + 20, adapter.getWrappedAdapter().getCount());
        assertEquals(1, PhotoAlbum.queries.size());
        assertEquals("_id DESC LIMIT 0, 20", PhotoAlbum.queries.get(0));
        // At 4000 px the pending row shows again after each page, so loading goes on: offset 20
        // returns the last 5 photos, then a third query returns none and paging stops.
        settle(root, 4000);
        assertEquals(1 + 25, adapter.getWrappedAdapter().getCount());
        assertEquals("_id DESC LIMIT 20, 20", PhotoAlbum.queries.get(1));
        assertEquals(3, PhotoAlbum.queries.size());
        // A count of 26 on the outer adapter as well means no pending row is left once paging has
        // ended.
        assertEquals(26, adapter.getCount());

        // Pulling down past the header and letting go refreshes from the first page.
        settle(root, 1920);
        PhotoAlbum.queries.clear();
        // The drag goes down from y 100 in 40 px steps, 110, 150 and so on up to 870, then lets go
        // at 900.
        touch(list, MotionEvent.ACTION_DOWN, 100);
        for (int y = 110; y <= 900; y += 40) {
            touch(list, MotionEvent.ACTION_MOVE, y);
        }
        touch(list, MotionEvent.ACTION_UP, 900);
        // The refresh listener ran exactly once, on release.
        assertEquals(1, refreshes.get());
        assertTrue(list.isRefreshing());
        settle(root, 1920);
        // A refresh asks for offset 0 again and leaves one page loaded; the refresh-complete
        // callback ends the refreshing state.
        assertEquals("_id DESC LIMIT 0, 20", PhotoAlbum.queries.get(0));
        assertEquals(1 + 20, adapter.getWrappedAdapter().getCount());
        assertFalse(list.isRefreshing());
    }
}
