package com.yahoo.uda.yi13n;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A location fix with the Wi-Fi access point seen at the time; the "_loc" annotation of start and
 * activate events. toJson and fromJson use the same keys.
 */
public final class LocationFix {
    final Location location;
    final String bssid;
    final int rssi;

    public LocationFix(Location location, String bssid, int rssi) {
        this.location = location;
        this.bssid = bssid;
        this.rssi = rssi;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("lat", location.getLatitude());
            obj.put("lon", location.getLongitude());
            obj.put("acc", location.getAccuracy());
            obj.put("ts", location.getTime());
            obj.put("prov", location.getProvider());
            obj.put("bssid", bssid);
            obj.put("rssi", rssi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /** Null when the object lacks the coordinates. */
    public static LocationFix fromJson(JSONObject obj) {
        try {
            Location l = new Location(obj.optString("prov", ""));
            l.setLatitude(obj.getDouble("lat"));
            l.setLongitude(obj.getDouble("lon"));
            l.setAccuracy((float) obj.optDouble("acc", 0));
            l.setTime(obj.optLong("ts"));
            return new LocationFix(l, obj.optString("bssid", null), obj.optInt("rssi"));
        } catch (JSONException e) {
            return null;
        }
    }
}
