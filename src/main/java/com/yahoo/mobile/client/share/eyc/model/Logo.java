package com.yahoo.mobile.client.share.eyc.model;

import org.json.JSONObject;

/**
 * An entity's logo, when the service gives it as an object.
 */
public class Logo {
    public final String url;

    Logo(JSONObject json) {
        url = JsonParser.readString(json, "url");
    }
}
