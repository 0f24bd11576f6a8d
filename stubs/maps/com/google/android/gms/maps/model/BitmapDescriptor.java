// Stand-in for Google Play services maps (play-services-maps is not served): a marker image.
package com.google.android.gms.maps.model;

/** Names the image a marker shows: a drawable resource id. */
public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
