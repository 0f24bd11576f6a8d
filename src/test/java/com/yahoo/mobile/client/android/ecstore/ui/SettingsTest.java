/*
 * Robolectric test of the settings screen, reached the way a user reaches it: the main activity is
 * launched, its drawer opened and the Settings row clicked, which must start
 * ECStorePreferenceActivity. The test then calls that activity's preference callbacks directly to
 * check the announcement switch and its stored timestamp, the recently-viewed switch on the
 * ECStoreClient singleton, clearing search history through its confirm dialog, and the version row
 * that opens a diagnostics dialog only on the fifth tap. The shows helper finds a menu row by
 * searching a view tree for a TextView with the exact text.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.SearchHistoryManager;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, opened from the main screen's sidebar. */
@RunWith(ECStoreTestRunner.class)
public class SettingsTest {
    /** Opens the sidebar of the launched app, taps its Settings row; returns what that starts. */
    private static Intent openFromSidebar() {
        // The package manager's launch intent starts the main activity the way the launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ECStoreActivity main = Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get();
        ((DrawerLayout) main.findViewById(R.id.main_drawer)).openDrawer(GravityCompat.START, false);
        // Drained so that anything posted while the drawer opens has run before the menu is read.
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) main.findViewById(R.id.main_menu);
        // A ListView creates row views only during layout, so it is measured and laid out at 600
        // by 3000 px before its children are scanned; only rows that fit become children.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 3000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (shows(menu.getChildAt(i), "Settings")) {
                // performItemClick takes the adapter position, which can differ from the child
                // index when headers or scrolling shift the rows.
                int position = menu.getPositionForView(menu.getChildAt(i));
                menu.performItemClick(menu.getChildAt(i), position, menu.getAdapter().getItemId(position));
                ShadowLooper.idleMainLooper();
            }
        }
        // The intent is returned so the test opens the settings with the same extras the click
        // passed.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ECStorePreferenceActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Depth-first search: true when the view or any descendant is a TextView whose text equals the
     * given text exactly; contentEquals takes any CharSequence, so styled text matches too.
     */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesTakeEffectHistoryIsClearedAndEveryFifthVersionTapOpensDiagnostics() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.addKeyword("bag");
        ECStorePreferenceActivity settings = Robolectric.buildActivity(ECStorePreferenceActivity.class, openFromSidebar())
                .setup().get();
        // Precondition: recording is on before the switch turns it off below.
        assertTrue(ECStoreClient.getInstance().recentBrowsedEnabled);

        // announcements: turning them on registers for notifications and remembers when
        Preference announcements = settings.findPreference("pref_notification_announcements_enable");
        // True lets the change be saved; turning announcements off is expected to reset the stored
        // timestamp to 0.
        assertTrue(settings.onPreferenceChange(announcements, Boolean.FALSE));
        assertEquals(0, PreferenceUtils.getNotificationEnabledTimestamp());
        assertTrue(settings.onPreferenceChange(announcements, Boolean.TRUE));
        long now = System.currentTimeMillis() / 1000;
        // Turning them on stores the time in seconds; one second of tolerance covers a tick
        // between the call and reading now.
        assertTrue(Math.abs(now - PreferenceUtils.getNotificationEnabledTimestamp()) <= 1);

        // recently viewed off: the client stops recording
        assertTrue(settings.onPreferenceChange(settings.findPreference("pref_recent_browsed_enable"), Boolean.FALSE));
        assertFalse(ECStoreClient.getInstance().recentBrowsedEnabled);

        // clear search history, confirmed
        // (taken before the looper runs, which may show the main screen's promotion dialog over it)
        assertTrue(settings.onPreferenceClick(settings.findPreference("search_history_clear")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the clearing queued by the confirm button before the history is read back.
        ShadowLooper.idleMainLooper();
        // Reloading from storage, rather than trusting the list in memory, proves the stored
        // history was emptied too.
        history.loadHistory();
        assertTrue(history.history.isEmpty());
        assertEquals("", PreferenceUtils.getSearchHistory());

        // the hidden diagnostics open on the fifth tap of the version row, not before
        Preference version = settings.findPreference("app_version");
        // Each of the first four taps returns false.
        for (int i = 0; i < 4; i++) {
            assertFalse(version.getOnPreferenceClickListener().onPreferenceClick(version));
        }
        ShadowLooper.idleMainLooper();
        // Drained first, so a fragment committed by any of the four taps would be found here.
        assertNull(settings.getFragmentManager().findFragmentByTag("ECAdvancedVersionDialogFragment"));
        // The fifth tap returns true and commits the dialog fragment, found by its tag once the
        // looper has run.
        assertTrue(version.getOnPreferenceClickListener().onPreferenceClick(version));
        ShadowLooper.idleMainLooper();
        DialogFragment diagnostics = (DialogFragment) settings.getFragmentManager().findFragmentByTag("ECAdvancedVersionDialogFragment");
        assertNotNull(diagnostics);
        assertTrue(diagnostics.getDialog().isShowing());
    }
}
