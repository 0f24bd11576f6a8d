/*
 * Reads the sign-in server's JSON answer into final fields once, in the constructor. Empty text
 * throws IllegalArgumentException, text that is not a JSON object throws JSONException, and an
 * object without responseCode throws MembershipException. Every other key is optional and becomes
 * null when it is absent or JSON null.
 */
package com.yahoo.mobile.client.share.account.model;

import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in server's answer to a credentials request.
 */
public class CredentialsResponse {
    public final int responseCode;
    public final int errorCode;
    public final String upgradeUrl;
    public final String wssid;
    public final String yid;
    public final String username;
    /** Y, T and SSL as Set-Cookie strings */
    public final String yCookie;
    public final String tCookie;
    public final String sslCookie;
    /** every cookie, as a JSON object of name to Set-Cookie string */
    public final String cookies;
    public final String crumb;
    public final String authToken;
    public final String secret;
    public final String bCookie;
    public final String fcCookie;
    public final String fscCookie;
    public final String aoCookie;
    /** expiry time in ms */
    public final String expiry;

    public CredentialsResponse(String response) throws JSONException, MembershipException {
        if (Util.isEmpty(response)) {
            throw new IllegalArgumentException("Empty credentials response");
        }
        JSONObject json = new JSONObject(response);
        if (!json.has("responseCode")) {
            throw new MembershipException("No response code");
        }
        // getInt takes a number or a numeric string and throws JSONException for anything else.
        responseCode = json.getInt("responseCode");
        // errorCode is always the same number as responseCode.
        errorCode = responseCode;
        upgradeUrl = string(json, "upgradeUrl");
        wssid = string(json, "wssid");
        yid = string(json, "yid");
        username = string(json, "username");
        yCookie = string(json, "yCookie");
        tCookie = string(json, "tCookie");
        // The SSL cookie is read from the accountName key.
        sslCookie = string(json, "accountName");
        JSONObject cookieMap = json.optJSONObject("cookies");
        // The cookie object is kept as its JSON text. A cookies value that is missing or is not an
        // object gives null.
        cookies = cookieMap == null ? null : cookieMap.toString();
        crumb = string(json, "crumb");
        authToken = string(json, "authToken");
        secret = string(json, "secret");
        bCookie = string(json, "bCookie");
        fcCookie = string(json, "fcCookie");
        fscCookie = string(json, "fscCookie");
        aoCookie = string(json, "aoCookie");
        expiry = string(json, "expiry");
    }

    /**
     * isNull is true both for a missing key and for JSON null, so neither becomes the text "null".
     * A number or boolean value comes back in its string form.
     */
    private static String string(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
