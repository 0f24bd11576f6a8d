package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages.
 */
public final class Toaster {

    private Toaster() {
    }

    /** Shows the text for the given Toast duration. */
    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
