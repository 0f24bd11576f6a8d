package com.yahoo.android.sharing.eyc;

import android.graphics.Bitmap;

/**
 * Receives the icon and name of an app that the EYC service lists.
 */
public interface IconLoadListener {

    void onIconLoaded(String packageName, String label, Bitmap icon);
}
