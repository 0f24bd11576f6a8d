/*
 * Holds one image's media store id and file path.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public class ECAlbumPhotoListAdapter$AlbumPhoto {
    public long id;
    public String path;
}
