/*
 * Pairs a ResultCallback with an Android Looper; both references are stored as passed and never
 * change.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.os.Looper;

final class LooperHolder {
    final ResultCallback callback;
    final Looper looper;

    public LooperHolder(
            final ResultCallback h, final Looper l) {
        callback = h;
        looper = l;
    }
}
