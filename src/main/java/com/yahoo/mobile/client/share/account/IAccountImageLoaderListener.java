package com.yahoo.mobile.client.share.account;

import android.graphics.Bitmap;

/**
 * Receives an account image; null when it could not be loaded.
 */
public interface IAccountImageLoaderListener {
    public void onImageLoaded(Bitmap bitmap);
}
