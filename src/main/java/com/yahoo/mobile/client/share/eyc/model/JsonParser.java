package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONObject;

/**
 * Reads the string fields of an EYC object.
 */
class JsonParser {

    /** The field's text, or "" when it is missing or null. */
    static String readString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key, "");
    }
}
