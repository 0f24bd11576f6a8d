package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.SearchHistoryManager;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 1: the settings screen, started as the manifest's activity (the sidebar's settings row starts
 * it once the sidebar is in the build).
 */
@RunWith(ECStoreTestRunner.class)
public class SettingsTest {
    @Test
    public void switchesTakeEffectHistoryIsClearedAndEveryFifthVersionTapOpensDiagnostics() {
        SearchHistoryManager history = SearchHistoryManager.getInstance();
        history.addKeyword("bag");
        ECStorePreferenceActivity settings = Robolectric.buildActivity(ECStorePreferenceActivity.class).setup().get();
        assertTrue(ECStoreClient.getInstance().preferenceFlag);

        // announcements: turning them on registers for notifications and remembers when
        Preference announcements = settings.findPreference("pref_notification_announcements_enable");
        assertTrue(settings.onPreferenceChange(announcements, Boolean.FALSE));
        assertEquals(0, PreferenceUtils.getNotificationSubscribeTime());
        assertTrue(settings.onPreferenceChange(announcements, Boolean.TRUE));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - PreferenceUtils.getNotificationSubscribeTime()) <= 1);

        // recently viewed off: the client stops recording
        assertTrue(settings.onPreferenceChange(settings.findPreference("pref_recent_browsed_enable"), Boolean.FALSE));
        assertFalse(ECStoreClient.getInstance().preferenceFlag);

        // clear search history, confirmed
        assertTrue(settings.onPreferenceClick(settings.findPreference("search_history_clear")));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        history.loadHistory();
        assertTrue(history.history.isEmpty());
        assertEquals("", PreferenceUtils.getSearchHistory());

        // the hidden diagnostics open on the fifth tap of the version row, not before
        Preference version = settings.findPreference("app_version");
        for (int i = 0; i < 4; i++) {
            assertFalse(version.getOnPreferenceClickListener().onPreferenceClick(version));
        }
        ShadowLooper.idleMainLooper();
        assertNull(settings.getFragmentManager().findFragmentByTag("ECAdvancedVersionDialogFragment"));
        assertTrue(version.getOnPreferenceClickListener().onPreferenceClick(version));
        ShadowLooper.idleMainLooper();
        DialogFragment diagnostics = (DialogFragment) settings.getFragmentManager().findFragmentByTag("ECAdvancedVersionDialogFragment");
        assertNotNull(diagnostics);
        assertTrue(diagnostics.getDialog().isShowing());
    }
}
