/*
 * Builds the default attribute map describing the device, app, locale and timezone, smaller maps
 * for locale and timezone changes, and checks maps supplied by the application.
 * buildDefaultAttributes also writes the first-launch time, last-launch time and a random bucket
 * to PushPrefs, so each call has side effects. removeReservedKeys strips the keys the defaults
 * own, and isValidAttributes enforces length and character rules on keys and values.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.Build;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;
import com.yahoo.platform.mobile.push.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class AttributeUtil {

    /**
     * Every key that buildDefaultAttributes can write; removeReservedKeys deletes any of them from
     * an application map.
     */
    private static final String[] RESERVED_KEYS = { "OS", "OSVer",
            "language", "timezone", "appName", "appVer",
            "firstLaunch", "UID", "devType", "carrier",
            "manufacturer", "region", "bucket", "bCookie" };

    static Map<String, String> buildDefaultAttributes(Context context) {

        Map<String, String> attributes = new HashMap<String, String>();

        attributes.put("OS", "Android");

        attributes.put("OSVer", Build.VERSION.RELEASE);

        attributes.put("language", Locale.getDefault().getLanguage());

        attributes.put("timezone", String.valueOf(getTimezoneOffsetHours()));

        attributes.put("appName", context.getPackageName());

        // getAppVersion returns null when the package lookup fails, and the HashMap stores that
        // null as the value.
        attributes.put("appVer", getAppVersion(context));

        long timestamp = System.currentTimeMillis();
        PushPrefs pushPrefs = PushPrefs.getInstance(context);

        // The first-launch time is written only once; later calls report the stored milliseconds
        // as seconds, e.g. 12345678 ms becomes 12345.
        if (pushPrefs.prefs.contains(pushPrefs.firstLaunchKey)) {
            attributes.put("firstLaunch",
                    String.valueOf(pushPrefs.prefs.getLong(pushPrefs.firstLaunchKey, 0L) / 1000)); // in epoch seconds
        } else {
            attributes.put("firstLaunch", String.valueOf(timestamp / 1000)); // in epoch
                                                                             // seconds
            pushPrefs.editor.putLong(pushPrefs.firstLaunchKey, timestamp).commit();
        }

        // The last-launch time is overwritten on every call, using the same timestamp taken above.
        pushPrefs.editor.putLong(pushPrefs.lastLaunchKey, timestamp).commit();

        attributes.put("UID", RealTimeSubscriptionBase.getDeviceId(context));

        attributes.put("devType", Build.MODEL);

        Configuration config = context.getResources().getConfiguration();
        // The carrier key is left out when either code is 0; e.g. mcc 310 with mnc 260 gives
        // mcc310-mnc260.
        if (config.mcc != 0 && config.mnc != 0) {
            attributes.put("carrier", "mcc" + config.mcc + "-mnc" + config.mnc);
        }

        attributes.put("manufacturer", Build.MANUFACTURER);

        attributes.put("region", Locale.getDefault().getCountry());

        pushPrefs = PushPrefs.getInstance(context);
        int bucket;
        // The bucket is chosen once and persisted; a Math.random() value of 0.4567 times 1000
        // truncates to 456, and a new bucket is also passed to YwaEvents.
        if (pushPrefs.hasBucket()) {
            bucket = pushPrefs.getBucket();
        } else {
            // bucket is between 000 and 999, inclusive
            bucket = (int) (Math.random() * 1000);
            pushPrefs.editor.putInt(pushPrefs.bucketKey, bucket).commit();
            YwaEvents.setBucket(bucket);
        }
        attributes.put("bucket", String.valueOf(bucket));

        String bCookie = YIDCookie.getBcookie();
        // A null or empty cookie, or a first segment that is not exactly 13 characters long,
        // leaves the bCookie key out.
        if (bCookie != null && !"".equals(bCookie)) {
            // keep the part of the bCookie before the first '&'
            String[] bCookieSub = bCookie.split("&");
            String bCookieObjId = bCookieSub[0];

            // verify bCookie length before setting bCookie attribute
            if (bCookieObjId.length() == 13) {
                attributes.put("bCookie", bCookieObjId);
            }
        }

        return attributes;
    }

    private static int getTimezoneOffsetHours() {
        final int millisInHour = 3600000;
        Date date = new Date();
        TimeZone tz = TimeZone.getDefault();
        // Integer division truncates toward zero to whole hours, e.g. an offset of +5:30 reports 5
        // and one of -3:30 reports -3.
        return tz.getOffset(date.getTime()) / millisInHour;
    }

    /**
     * Returns the versionName of this app's own package, or null when getPackageInfo throws
     * NameNotFoundException.
     */
    private static String getAppVersion(Context context) {

        PackageManager packageManager = context.getPackageManager();
        String appVer = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVer = packageInfo.versionName;
        } catch (NameNotFoundException e) {
        }
        return appVer;
    }

    /**
     * Uses the same keys and formulas as buildDefaultAttributes, and is recomputed when
     * AttributeReceiver gets a locale change.
     */
    static Map<String, String> getLocaleAttributes() {

        Map<String, String> localeAttributes = new HashMap<String, String>();
        localeAttributes.put("language", Locale.getDefault().getLanguage());
        localeAttributes.put("region", Locale.getDefault().getCountry());

        return localeAttributes;
    }

    static Map<String, String> getTimezoneAttributes() {

        Map<String, String> timezoneAttributes = new HashMap<String, String>();
        timezoneAttributes.put("timezone", String.valueOf(getTimezoneOffsetHours()));

        return timezoneAttributes;
    }

    /**
     * Changes the given map in place; removing a key from the keySet view removes the entry from
     * the map. A warning is logged for each reserved key found.
     */
    static void removeReservedKeys(Map<String, String> attributes) {

        Set<String> keySet = attributes.keySet();

        for (String reservedKey : RESERVED_KEYS) {
            if (keySet.contains(reservedKey)) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w("AttibuteUtil", reservedKey + " is reserved for default attributes and should not be used by application");
                }
                keySet.remove(reservedKey);
            }
        }
    }

    /**
     * Returns false at the first broken rule: a key outside 1 to 200 characters, a key equal to
     * channel_id, channel_type or app_id, a key character other than a letter, digit, '-', '_' or
     * '.', or a value outside 1 to 200 characters. An empty map is valid.
     */
    static boolean isValidAttributes(Map<String, String> attributes) {
        // Check key length, should be 1-200
        Set<String> keys = attributes.keySet();
        for (String key : keys) {
            if (key.length() <= 0 || key.length() > 200) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w("AttibuteUtil", "Attribute key should be a non-empty or blank string with length 1-200");
                }
                return false;
            }
            // Reject reserved words
            if (key.equals("channel_id") || key.equals("channel_type") || key.equals("app_id")) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w("AttibuteUtil", "key in attributes should not be reserved word " + key);
                }

                return false;
            }

            // key should only contain letters, digits, '-', '_' and '.'
            for (int i = 0; i < key.length(); i++) {
                char c = key.charAt(i);
                // Character.isLetterOrDigit accepts non-ASCII letters too, so a key such as "é1"
                // passes; unlike the other rules, a rejected character is not logged.
                if (Character.isLetterOrDigit(c) || (c == '-') || (c == '_') || (c == '.')) {
                    continue;
                } else {
                    return false;
                }
            }
        }

        // Check value length
        Collection<String> values = attributes.values();
        for (String value : values) {
            if (value.length() <= 0 || value.length() > 200) {
                if (Log.sLevel <= Log.WARN) {
                    Log.w("AttibuteUtil", "Attribute value should be a non-empty or blank string with length 1-200");
                }
                return false;
            }
        }

        return true;
    }
}
