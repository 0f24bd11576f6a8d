/*
 * Callbacks for choosing a profile photo source, camera or album.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public interface ECUpdateProfilePhotoFragment$OnTakePhotoListener {

    void onTakePhotoByCamera();

    void onTakePhotoByAlbum();
}
