/*
 * Handles install-referrer broadcasts. It saves the referrer to preferences unless the referrer
 * contains a keyword, and reports it to the tracker in every case. It then forwards the same
 * intent to each receiver class named in this receiver's manifest meta-data. Forwarding happens
 * even when there is no referrer.
 */
package com.yahoo.mobile.client.android.ecstore.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class ECReferrerReceiver extends BroadcastReceiver {
    /**
     * Matched as case-sensitive substrings, so "utm_source=x" is not saved, while "utm_SOURCE=x"
     * is.
     */
    private static final String[] referrerKeywords = {"utm_source", "LINE", "com.android.chrome"};

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = null;
        // A null intent or missing extras leave referrer null, which skips saving but is still
        // tracked.
        if (!(intent == null || intent.getExtras() == null)) {
            referrer = intent.getExtras().getString("referrer");
        }
        if (!TextUtils.isEmpty(referrer)) {
            // The referrer is stored only when it contains none of the keywords
            boolean matchesNone = true;
            for (String keyword : referrerKeywords) {
                if (referrer.contains(keyword)) {
                    matchesNone = false;
                    break;
                }
            }
            if (matchesNone) {
                PreferenceUtils.saveReferrer(referrer);
            }
        }
        // Runs whether or not the referrer was saved, with null when none arrived.
        SplunkTracker.trackInstallReferrer(referrer, "receive");
        try {
            // Forward the broadcast to the receivers named in this receiver's meta-data
            Bundle bundle = context.getPackageManager().getReceiverInfo(new ComponentName(context, getClass().getName()), PackageManager.GET_META_DATA).metaData;
            // With no meta-data the bundle is null, and the resulting exception is caught below,
            // so nothing is forwarded.
            for (String next : bundle.keySet()) {
                // Only keys starting with "forward" count. Their values must be fully qualified
                // receiver class names.
                if (!TextUtils.isEmpty(next) && next.startsWith("forward")) {
                    String receiverClassName = bundle.getString(next);
                    // Each class is built fresh through its no-arg constructor and called
                    // synchronously. A failure in one is reported and the loop moves on to the
                    // rest.
                    try {
                        ((BroadcastReceiver) Class.forName(receiverClassName).newInstance()).onReceive(context, intent);
                    } catch (Exception e) {
                        YCrashManager.handleSilentException(e);
                    }
                }
            }
        } catch (Exception e) {
            YCrashManager.handleSilentException(e);
        }
    }
}
