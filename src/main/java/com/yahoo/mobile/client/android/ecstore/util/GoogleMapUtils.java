/*
 * Geometry helpers for maps. offsetPoint moves a latitude/longitude pair a given distance along a
 * bearing on a sphere, and getBoundsAround calls it for the four compass directions to build a box
 * around a center. getVisibleHalfWidth measures the current map view in meters, and
 * isGooglePlayAvailable checks whether Play services report success.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class GoogleMapUtils {

    /**
     * Point reached from (lat, lon) in the given point after travelling the given distance
     * along the given bearing, on a spherical earth.
     */
    public static PointF offsetPoint(PointF point, double distanceInMeter, double bearingInDegree) {
        // PointF carries latitude in x and longitude in y, both in degrees.
        double lat1 = Math.toRadians(point.x);
        double lon1 = Math.toRadians(point.y);
        // Dividing the distance by the mean earth radius in meters gives the central angle in
        // radians.
        double angularDistance = distanceInMeter / 6371000;

        double bearing = Math.toRadians(bearingInDegree);

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(angularDistance) +
                Math.cos(lat1) * Math.sin(angularDistance) * Math.cos(bearing)
        );
        double lon2 = lon1 + Math.atan2(Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(lat1),
                Math.cos(angularDistance) - Math.sin(lat1) * Math.sin(lat2)
        );

        // Wraps longitude past the antimeridian, so 190° becomes -170°.
        lon2 = (lon2 + Math.PI) % (2 * Math.PI) - Math.PI;

        lat2 = Math.toDegrees(lat2);
        lon2 = Math.toDegrees(lon2);

        return new PointF((float) lat2, (float) lon2);
    }


    public static float getVisibleHalfWidth(GoogleMap map) {
        VisibleRegion vr = map.getProjection().getVisibleRegion();
        LatLng nearLeft = vr.nearLeft;
        LatLng nearRight = vr.nearRight;
        float[] d = new float[1];
        Location.distanceBetween(nearLeft.latitude, nearLeft.longitude, nearRight.latitude, nearRight.longitude, d);
        // The length of the bottom edge of the visible region in meters, halved.
        return d[0] / 2f;
    }

    public static LatLngBounds getBoundsAround(double latitude, double longitude, int radiusInMeter) {

        PointF center = new PointF((float) latitude, (float) longitude);

        // Bearings 0, 90, 180 and 270 give the north, east, south and west points. The builder
        // returns the smallest box holding all four, about 2 km on a side for a 1000 m radius.
        PointF north = offsetPoint(center, radiusInMeter, 0);
        PointF east = offsetPoint(center, radiusInMeter, 90);
        PointF south = offsetPoint(center, radiusInMeter, 180);
        PointF west = offsetPoint(center, radiusInMeter, 270);

        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(north.x, north.y))
                .include(new LatLng(east.x, east.y))
                .include(new LatLng(south.x, south.y))
                .include(new LatLng(west.x, west.y))
                .build();

        return bounds;

    }

    public static boolean isGooglePlayAvailable(Context context) {
            // Any result other than SUCCESS, including one asking for a service update, counts as
            // unavailable.
            return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;

    }
}
