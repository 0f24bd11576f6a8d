/*
 * Parses the JSON text of a two-step sign-in notification into public fields, one for each key,
 * with absent strings left null.
 */
package com.yahoo.mobile.client.share.account.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * An Account Key (two-step) notification as it comes by push.
 */
public class AuthNotificationInfo {
    public String yid;
    /** null when the notification names no expiry */
    public Date expiry;
    public String path;
    public boolean silent;
    public String title;
    public String message;
    public String yesAction;
    public String noAction;

    /**
     * @return null for a malformed notification
     */
    public static AuthNotificationInfo fromJson(String json) {
        try {
            // Only text that is not a JSON object throws here, because every read below uses opt
            // methods.
            JSONObject object = new JSONObject(json);
            AuthNotificationInfo info = new AuthNotificationInfo();
            info.yid = object.optString("yid", null);
            long expiry = object.optLong("expiry", 0L);
            // A missing, zero or negative expiry gives a null date; a value of 1500 becomes a Date
            // 1500 ms after the epoch.
            info.expiry = expiry > 0 ? new Date(expiry) : null;
            info.path = object.optString("path", null);
            // optBoolean gives false when silent is missing or not boolean-like.
            info.silent = object.optBoolean("silent");
            info.title = object.optString("title", null);
            info.message = object.optString("message", null);
            info.yesAction = object.optString("yes", null);
            info.noAction = object.optString("no", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
