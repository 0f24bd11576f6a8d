/*
 * Builds one parameter map per share-sheet event and passes it to the Snoopy tracker. logShowEvent
 * and logShareEvent only fix the event name and forward to logEvent. logEvent always adds the
 * sdk_name entry and adds the other entries only when their inputs hold a usable value. AppInfo
 * carries the selected app's position and key. It can be written to a Parcel and read back in the
 * same field order.
 */
package com.yahoo.android.sharing;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Central point of instrumentation (log execution of an event) of the library.
 * Events are sent through Snoopy.
 */
public final class Analytics {

    /**
     * Every event name starts with this prefix; for example "shsdk_" + "show" gives "shsdk_show".
     */
    private static final String EVENT_PREFIX = "shsdk_";
    private static final String EVENT_SHOW = EVENT_PREFIX + "show";
    /**
     * Package-private rather than private, so ShareDialogFragment can log a cancel through
     * logEvent directly.
     */
    static final String EVENT_CANCEL = EVENT_PREFIX + "cancel";

    public static void logShowEvent() {
        logEvent(EVENT_SHOW, null, null, null);
    }

    public static void logShareEvent(AppInfo appInfo, ShareDestination destination, String item) {
        logEvent(EVENT_PREFIX + "share", appInfo, destination, item);
    }

    static void logEvent(String event, AppInfo appInfo, ShareDestination destination, String item) {
        final EventParams params = new EventParams();
        params.put("sdk_name", "sh");

        if (appInfo != null) {
            // A position of 0 or below counts as unset, so no sh_pos key is sent for it.
            if (appInfo.position > 0) {
                params.put("sh_pos", appInfo.position);
            }
            if (appInfo.appKey != null) {
                params.put("sh_app", appInfo.appKey);
            }
        }

        // UNSPECIFIED is skipped, so no sh_dest key is sent for it; other values send their label
        // through toString, for example "app" for APP.
        if (destination != null && destination != ShareDestination.UNSPECIFIED) {
            params.put("sh_dest", destination.toString());
        }

        if (item != null) {
            params.put("sh_item", item);
        }

        // The check keeps String.format and entrySet from running unless verbose logging is on.
        if (Log.level <= android.util.Log.VERBOSE) {
            Log.verbose("YWA-Analytics", String.format("YWA event: %1$s %2$s", event, params.entrySet()));
        }

        YSNSnoopy.getInstance().trackEvent(event, true, params, 3);
    }

    /**
     * Container for information that should be sent with each event involved app has been selected.
     */
    public static final class AppInfo implements Parcelable {
        public int position;
        public String appKey;

        public AppInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The fields are written as int then String, and createFromParcel must read them back
            // in that same order or the values come out wrong.
            dest.writeInt(position);
            dest.writeString(appKey);
        }

        /**
         * Uses the raw Creator type, so createFromParcel returns Object; newArray still builds an
         * AppInfo array so typed callers get the right element type.
         */
        public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel source) {
                AppInfo instance = new AppInfo();
                instance.position = source.readInt();
                instance.appKey = source.readString();
                return instance;
            }

            @Override
            public Object[] newArray(int size) {
                return new AppInfo[size];
            }
        };
    }
}
