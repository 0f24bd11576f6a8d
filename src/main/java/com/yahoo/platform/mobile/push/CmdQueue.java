/*
 * Stores the queue as one JSON array text in preferences. Every method loads the array, works on
 * it and, when it changes, saves it back with a synchronous commit, all under the instance lock.
 * Requests are matched by app id, and by request id as well where one is given. Callbacks are not
 * stored, so requests read back from getGetAppTokenReq carry a null callback and need setCallback
 * before invokeCB can reach one.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pending app-token requests, at most one per app, kept in the app's preferences in arrival
 * order.
 */
public class CmdQueue {
    private static final String PREFS = "ysnp_cmd_queue";
    private static final String KEY = "getAppToken";

    private final SharedPreferences mPrefs;

    public CmdQueue(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        try {
            // The "[]" default gives an empty queue on first use; text that fails to parse also
            // reads as empty and is overwritten by the next save.
            return new JSONArray(mPrefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void save(JSONArray reqs) {
        mPrefs.edit().putString(KEY, reqs.toString()).commit();
    }

    /**
     * Adds up to max requests (-1: all) to reqs; returns how many were added.
     */
    public synchronized int getGetAppTokenReq(List<GetAppTokenReq> reqs, int max) {
        JSONArray all = load();
        int count = 0;
        // Reads from the oldest entry: with 5 queued and max 2, the first two are added and 2 is
        // returned; max -1 adds all 5; max 0 adds none.
        for (int i = 0; i < all.length() && (max < 0 || count < max); i++) {
            JSONObject o = all.optJSONObject(i);
            reqs.add(new GetAppTokenReq(o.optInt("reqID"), o.optString("appID"), o.optLong("expire"),
                    o.optBoolean("isBackground"), o.optInt("tryCount"), null));
            count++;
        }
        return count;
    }

    /** Replaces an app's earlier request. */
    public synchronized boolean addGetAppTokenReq(GetAppTokenReq req) {
        // The app's old entry is dropped and the new one appended, so a re-added app moves to the
        // back: [A, B] plus a new A gives [B, A].
        JSONArray all = without(load(), req.getAppID(), -1);
        try {
            all.put(new JSONObject().put("reqID", req.getReqID()).put("appID", req.getAppID())
                    .put("expire", req.getExpire()).put("isBackground", req.getIsBackground())
                    .put("tryCount", req.getTryCount()));
        } catch (JSONException e) {
            return false;
        }
        save(all);
        return true;
    }

    /** A null request removes every request. */
    public synchronized void removeAppTokenReq(GetAppTokenReq req) {
        // Only the entry with both this app id and this request id goes; a newer request of the
        // same app with another id stays queued.
        save(req == null ? new JSONArray() : without(load(), req.getAppID(), req.getReqID()));
    }

    public synchronized void removeAppTokenReq(String appID) {
        save(without(load(), appID, -1));
    }

    public synchronized void updateTryCount(String appID, int tryCount) {
        JSONArray all = load();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            // Every entry of the app is updated; the array is saved even when nothing matched.
            if (appID.equals(o.optString("appID"))) {
                try {
                    o.put("tryCount", tryCount);
                } catch (JSONException e) {
                    // A number always fits.
                }
            }
        }
        save(all);
    }

    /** 0 when no such request is queued. */
    public synchronized int getTryCount(int reqID, String appID) {
        JSONArray all = load();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            // Both ids must match; an entry stored without a tryCount also reads as 0.
            if (reqID == o.optInt("reqID") && appID.equals(o.optString("appID"))) {
                return o.optInt("tryCount");
            }
        }
        return 0;
    }

    /** The requests other than appID's (only its reqID's one when reqID is not -1). */
    private static JSONArray without(JSONArray all, String appID, int reqID) {
        JSONArray kept = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            // Example: reqID -1 drops every entry of appID, while reqID 7 drops only appID's entry
            // whose reqID is 7.
            boolean match = appID.equals(o.optString("appID")) && (reqID == -1 || reqID == o.optInt("reqID"));
            if (!match) {
                kept.put(o);
            }
        }
        return kept;
    }
}
