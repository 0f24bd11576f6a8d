/*
 * Persists push-messaging state in one private SharedPreferences file whose name and keys all end
 * with the app's package name. getInstance builds one shared instance on its first call, so the
 * Context passed then is the one kept, and every write goes through a single editor that commits
 * at once. Tokens are keyed by transport: a tcp token is stored as is, while a gcm registration id
 * is saved with the app's version code and read back only while that code still matches.
 * Notification ids are kept as a JSON array string and turned into a LinkedList and back by two
 * helpers.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

final class PushPrefs {
    /**
     * Created lazily by getInstance under the class lock and never reset here, so it lives as long
     * as the loaded class.
     */
    private static PushPrefs instance = null;

    private final String regIdKey;
    final SharedPreferences prefs;
    final SharedPreferences.Editor editor;
    private final String prefName;
    final String tokenKey;
    final String gcmAnalyticsKey;
    final String firstLaunchKey;
    final String lastLaunchKey;
    final String lastNotificationKey;
    final String bucketKey;
    final String notificationIdListKey;
    final String sdkVersionKey;
    private Context context;

    /**
     * The synchronized lock stops two threads from both seeing null and building two instances;
     * later calls ignore their context argument.
     */
    static synchronized PushPrefs getInstance(final Context context) {
        if (instance == null) {
            instance = new PushPrefs(context);
        }
        return instance;
    }

    private PushPrefs(final Context context) {
        this.context = context;
        final String pkg = context.getPackageName();
        prefName = "pref_message_sdk_app_" + pkg;
        regIdKey = "key_message_sdk_reg_id_" + pkg;
        tokenKey = "key_message_sdk_app_token_" + pkg;
        gcmAnalyticsKey = "key_message_sdk_GCM_analytics" + pkg;
        firstLaunchKey = "key_message_sdk_first_launch_time_" + pkg;
        lastLaunchKey = "key_message_sdk_last_launch_time_" + pkg;
        lastNotificationKey = "key_message_sdk_last_notification_time_" + pkg;
        bucketKey = "key_message_sdk_bucket_" + pkg;
        notificationIdListKey = "key_message_sdk_notification_id_list_" + pkg;
        sdkVersionKey = "key_message_sdk_messaging_sdk_version_" + pkg;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // One editor is shared by every write; each write ends with commit, which writes to disk
        // synchronously.
        editor = prefs.edit();
    }

    /**
     * Returns null for an unknown transport, for a missing value, or for a gcm id saved under
     * another version code; a null transportType throws NullPointerException because equals is
     * called on it.
     */
    final String getToken(final String transportType) {
        String token = null;
        if (transportType.equals("tcp")) {
            token = prefs.getString(tokenKey, null);
        } else if (transportType.equals("gcm")) {
            // a GCM registration id is only valid for the app version it was stored with
            if (prefs.getInt("version", Integer.MIN_VALUE) == getVersionCode(context)) {
                // If no version was ever stored, the MIN_VALUE default fails the match for any
                // ordinary version code, so null is returned.
                token = prefs.getString(regIdKey, null);
            }
        }
        return token;
    }

    /**
     * Unknown transports are silently ignored; for gcm the id and the version code go into the
     * same commit, so they are written together.
     */
    final void saveToken(final String token,
            final String transportType) {
        if (transportType.equals("tcp")) {
            editor.putString(tokenKey, token).commit();
        } else if (transportType.equals("gcm")) {
            final int versionCode = getVersionCode(context);
            editor.putString(regIdKey, token).putInt("version", versionCode).commit();
        }
    }

    /**
     * Lets callers tell a stored bucket of 0 apart from the 0 that getBucket returns when nothing
     * is stored.
     */
    final boolean hasBucket() {
        return prefs.contains(bucketKey);
    }

    final int getBucket() {
        return prefs.getInt(bucketKey, 0);
    }

    /**
     * Always returns a new modifiable list: empty when the key is absent or the stored text is not
     * a JSON array, otherwise, for example, stored ["a","b"] gives [a, b].
     */
    final LinkedList<String> getNotificationIds() {
        LinkedList<String> idList;
        if (!prefs.contains(notificationIdListKey)) {
            idList = new LinkedList<String>();
        } else {
            try {
                final JSONArray idArray = new JSONArray(
                        prefs.getString(notificationIdListKey, ""));
                idList = jsonToList(idArray);
            } catch (JSONException e) {
                idList = new LinkedList<String>();
            }
        }
        return idList;
    }

    /**
     * Entries that getString rejects are dropped, so the list can be shorter than the array.
     */
    private static LinkedList<String> jsonToList(final JSONArray jsonArray) {
        final LinkedList<String> list = new LinkedList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
            }
        }
        return list;
    }

    /**
     * A null list yields an empty array; otherwise order is kept, so [x, y] becomes ["x","y"].
     */
    static JSONArray listToJson(final LinkedList<String> ids) {
        final JSONArray idArray = new JSONArray();
        if (ids != null) {
            for (String pushId : ids) {
                idArray.put(pushId);
            }
        }
        return idArray;
    }

    /**
     * Reads this app's own versionCode; NameNotFoundException is rethrown unchecked, so getToken
     * and saveToken get no fallback value.
     */
    private static int getVersionCode(final Context context) {
        try {
            return context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
}
