// Stand-in for Google Play services maps (play-services-maps is not served): a camera move.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move: to a point at a zoom, or so that a box fills the map less a padding. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after the move on a map of the given size in pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        LatLng center = bounds.getCenter();
        int w = width - 2 * padding;
        int h = height - 2 * padding;
        if (w <= 0 || h <= 0) {
            return new CameraPosition(center, current.zoom);
        }
        double spanX = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
        double spanY = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
        // At zoom z the world is 256 * 2^z pixels wide; pick the largest zoom that still fits.
        double zx = spanX > 0 ? Math.log(w / (spanX * Projection.TILE)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        double zy = spanY > 0 ? Math.log(h / (spanY * Projection.TILE)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        return new CameraPosition(center, (float) Math.max(0, Math.min(GoogleMap.MAX_ZOOM, Math.min(zx, zy))));
    }
}
