package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

/** What the search, topic, campaign and image-search tests share: the app's start and its screens. */
final class ScreenTests {
    private ScreenTests() {
    }

    /** Starts the app from its launcher with a fresh shop, or with the intent given (a link, a notification ...). */
    static ECStoreActivity launch(Intent intent) {
        ShopServer.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent != null) {
            launch.setAction(intent.getAction()).setData(intent.getData()).putExtras(intent);
        }
        return Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get();
    }

    /** A user's taps come more than a second apart; the app drops quicker ones (FastClickUtils). */
    static void sinceLastTap() throws Exception {
        java.lang.reflect.Field last = com.yahoo.mobile.client.android.ecstore.util.FastClickUtils.class
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The screen on top of the shopping tab. */
    static ECFragment top(ECStoreActivity activity) {
        return ((ECBaseTabContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ECConstants$ECStoreTab.DISCOVERY_STREAM.name())).getTopFragment();
    }

    /** Lays the screen out and runs its looper (lists load their pages as they show) until done holds. */
    static void settle(android.app.Activity activity, Callable<Boolean> done) throws Exception {
        View root = activity.getWindow().getDecorView();
        long end = System.currentTimeMillis() + 60000;
        do {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            ShadowLooper.idleMainLooper();
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(20);
        } while (!done.call());
    }

    /** The first view of the type under the view, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            V found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
