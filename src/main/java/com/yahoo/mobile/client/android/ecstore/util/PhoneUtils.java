/*
 * Device helpers: they open the dialer with a number, detect a preinstalled build by a flag file
 * under /system/etc/, check for two specific device models, and report when the heap has little
 * room left.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public class PhoneUtils {

    /**
     * Non-digits are stripped, so "02-1234 5678" becomes "0212345678" (a leading '+' is removed
     * too). ACTION_DIAL only opens the dialer with the number filled in. If no app can handle it,
     * the exception is caught and only printed.
     */
    public static void dialPhone(Context context, String telphoneNumber) {
        if (context == null || telphoneNumber == null || telphoneNumber.isEmpty()) {
            return;
        }
        try {
            telphoneNumber = telphoneNumber.replaceAll("\\D", "");
            Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphoneNumber));
            context.startActivity(dial);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * flagFile is the marker file looked for; fileName is public for callers. NONE has no flag, so
     * it is never matched by the file check.
     */
    public static enum BuildInType {
        NONE(null, null),
        ASUS_PHONE("yahoo_builtin.asus_phone", "asus_phone"),
        ASUS_TABLET("yahoo_builtin.asus_tablet", "asus_tablet");
        String flagFile = null;
        public String fileName = null;
        BuildInType(String flagFile, String fileName) {
            this.flagFile = flagFile;
            this.fileName = fileName;
        }
    }

    /**
     * Checks types in declaration order and returns the first whose flag file exists; if none
     * exists, it returns NONE.
     */
    public static BuildInType getBuiltInType() {
        String systemEtcPath = "/system/etc/";
        for (BuildInType type : BuildInType.values()) {
            if(!TextUtils.isEmpty(type.flagFile)) {
                File file = new File(systemEtcPath, type.flagFile);
                if(file.exists()) {
                    return type;
                }
            }
        }
        return BuildInType.NONE;
    }

    /**
     * 是否為 Sony D5833 或 D6653 機型
     *
     * @return 是否為 Sony D5833 或 D6653 機型
     */
    public static boolean isSonyCompactModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // Exact, case-sensitive string comparison; an empty manufacturer or model gives false.
        return !(TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model))
                && manufacturer.equals("Sony")
                && (model.equals("D5833") || model.equals("D6653"));
    }

    static final int ONE_MEGABYTE = 1024 * 1024;
    static final int MEMORY_LIMIT = 10;

    /**
     * Room left is max heap minus used heap (total minus free), in whole megabytes. For example,
     * max 256, total 200, free 20: used 180, so 76 MB, which is not low. Integer division floors,
     * so 9.9 MB counts as 9, which is below 10 and returns true.
     */
    public static boolean isLowMemory() {
        long totalMemory = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        long availableMemory = (Runtime.getRuntime().maxMemory() -
                totalMemory) / ONE_MEGABYTE;
        return availableMemory < MEMORY_LIMIT;
    }
}
