/*
 * Checks PreferenceUtils' settings migration. After start the version store holds 2; the test then
 * winds the version back to 0, writes old-style keys into the default preferences and runs
 * migrate. The preferences helper reaches PreferenceUtils' private getters by reflection, so the
 * test reads and writes the very instances the code uses. Two settings are put back at the end
 * because those instances live for the whole process.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class SettingsTest {
    /** The preferences that PreferenceUtils itself reads and writes (it keeps them for the process). */
    private static SharedPreferences preferences(String name) throws Exception {
        // A null name selects the default-preferences getter, which takes a Context; any other
        // name selects the named getter.
        Method m = name == null ? PreferenceUtils.class.getDeclaredMethod("getDefaultPreferences", Context.class)
                : PreferenceUtils.class.getDeclaredMethod("getPreferences", String.class);
        m.setAccessible(true);
        // The receiver is null because both getters are static, and the argument matches the
        // getter chosen above.
        return (SharedPreferences) m.invoke(null, name == null ? ECStoreApplication.getAppContext() : name);
    }

    /** The app's start brings old settings to this version's places and records the launch. */
    @Test
    public void startMigratesOldSettingsAndKeepsTheLaunchTime() throws Exception {
        SharedPreferences version = preferences("app_version");
        assertEquals(2, version.getInt("pref_version_number", 0));
        // Start also records the launch, which must equal the application's start time.
        assertEquals(ECStoreApplication.appStartTime, PreferenceUtils.getPreviousAppLaunchTimeStamp());

        // settings as a version-0 install left them
        version.edit().putInt("pref_version_number", 0).commit();
        SharedPreferences old = preferences(null);
        old.edit().putBoolean("pref_search_history_enable", false)
                .putBoolean("pref_notification_announcements_enable", false).putBoolean("pref_nearby_notification_enable", true)
                .putString("pref_subscribe_notification_time_stamp", "1400000000")
                .putString("pref_o2o_rules", "{}").commit();
        // Migrate is expected to move the four settings to their new places, drop pref_o2o_rules
        // and raise the version back to 2.
        PreferenceUtils.migrate();
        assertFalse(PreferenceUtils.isSearchHistoryEnabled());
        assertFalse(PreferenceUtils.isNotificationEnabled());
        assertTrue(PreferenceUtils.isNearbyNotificationEnabled());
        assertEquals("1400000000", PreferenceUtils.getSubscribeNotificationTimeStamp());
        assertNull(old.getString("pref_o2o_rules", null));
        assertEquals(2, version.getInt("pref_version_number", 0));
        // Turns search history and announcements back on in app_setting, because migrate left them
        // off in process-wide preferences that later tests share.
        preferences("app_setting").edit().putBoolean("pref_search_history_enable", true)
                .putBoolean("pref_notification_announcements_enable", true).commit();
    }
}
