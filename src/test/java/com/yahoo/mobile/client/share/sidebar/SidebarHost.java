package com.yahoo.mobile.client.share.sidebar;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The app as launched from its launcher intent, with the main screen's drawer opened on the
 * sidebar; reads and taps the sidebar's rows.
 */
final class SidebarHost {
    final ECStoreActivity activity;
    final DrawerLayout drawer;
    final ListView list;

    SidebarHost() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        activity = Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get();
        drawer = (DrawerLayout) activity.findViewById(R.id.main_drawer);
        list = (ListView) activity.findViewById(R.id.main_menu);
        open();
    }

    SidebarMenuFragment fragment() {
        return (SidebarMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.sidebar_container);
    }

    void open() {
        drawer.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the drawer's slide run to its end (frames come as the clock moves on). */
    void settle() {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The texts that the sidebar's rows show, top to bottom (footer included). */
    List<String> rows() {
        return shown(list);
    }

    /** The texts that a list's rows show once it has laid them out again. */
    static List<String> shown(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return texts(list, new ArrayList<String>());
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The row that shows this text. */
    View row(String text) {
        rows();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows());
    }

    /** Taps the row as the list does. */
    void tap(String text) {
        View row = row(text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        ShadowLooper.idleMainLooper();
    }
}
