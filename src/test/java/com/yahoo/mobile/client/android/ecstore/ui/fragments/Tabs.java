package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the screen tests share: the app as the launcher opens it, its tabs' screens, their text. */
final class Tabs {
    private Tabs() {
    }

    /** The launcher's intent, plus what a notification, shortcut or link adds to it. */
    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static ECStoreActivity start(Intent intent) {
        return Robolectric.buildActivity(ECStoreActivity.class, intent).setup().get();
    }

    static ECStoreActivity start() {
        return start(launcher());
    }

    /** Taps a tab in the host's tab bar. */
    static void open(ECStoreActivity host, ECConstants$ECStoreTab tab) {
        int[] ids = {R.id.main_tab_discovery, R.id.main_tab_category, R.id.main_tab_favorite_store,
                R.id.main_tab_cart, R.id.main_tab_my_account};
        host.findViewById(ids[tab.ordinal()]).performClick();
        ShadowLooper.idleMainLooper();
    }

    static ECBaseTabContainerFragment tab(ECStoreActivity host, ECConstants$ECStoreTab tab) {
        return (ECBaseTabContainerFragment) host.getSupportFragmentManager().findFragmentByTag(tab.name());
    }

    /** Waits until the tab's top screen is of the type, and gives it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(final ECStoreActivity host, final ECConstants$ECStoreTab tab, final Class<T> type)
            throws Exception {
        ShopTests.await(() -> tab(host, tab) != null && type.isInstance(tab(host, tab).getTopFragment())
                && tab(host, tab).getTopFragment().getView() != null);
        return (T) tab(host, tab).getTopFragment();
    }

    /** Waits until a text shows (is laid out in a shown view) under the view. */
    static void awaitText(final View root, final String text) throws Exception {
        ShopTests.await(() -> shows(root, text));
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view under the view with the text, or null. */
    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of the type under the view, or null. */
    static <V extends View> V find(View view, Class<V> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's pause between taps: screens drop a second tap within a second (FastClickUtils). */
    static void pause() throws InterruptedException {
        Thread.sleep(1000);
    }

    /** Pulls the view down from near its top, as a finger pulls a list to refresh it. */
    static void pull(View view) {
        for (int y = 100; y <= 900; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), y == 100 ? MotionEvent.ACTION_DOWN
                    : y < 900 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        }
    }

    /** The list's row that shows the text. */
    private static View row(AbsListView list, String text) {
        View v = find(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the list's row that shows the text. */
    static void clickRow(AbsListView list, String text) {
        View v = row(list, text);
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }

    /** Long-presses the list's row that shows the text and confirms the dialog that the owner then shows. */
    static void deleteRow(Fragment owner, AbsListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        ShadowLooper.idleMainLooper();
        for (Fragment f : owner.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((AlertDialog) ((DialogFragment) f).getDialog())
                        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
