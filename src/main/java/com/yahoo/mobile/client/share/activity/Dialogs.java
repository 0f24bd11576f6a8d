/*
 * Picks a background color by platform version: black from Honeycomb (API 11) upward and white
 * below it.
 */
package com.yahoo.mobile.client.share.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;

public class Dialogs {

    private static int dialogWidth = 170;
    private static int dialogHeight = 200;

    /**
     * Returns black on Honeycomb and later, white on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static int getBackgroundColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }
}
