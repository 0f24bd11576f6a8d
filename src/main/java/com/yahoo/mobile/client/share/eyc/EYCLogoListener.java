package com.yahoo.mobile.client.share.eyc;

import android.graphics.Bitmap;

/**
 * Receives an app's icon, or the failure to get it.
 */
public interface EYCLogoListener {

    void onLogo(Bitmap logo);

    void onError(EYCException error);
}
