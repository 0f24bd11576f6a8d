/*
 * Builds a listed web site from its JSON. The base entity reads its shared fields first, then this
 * class reads the site's ID and URL.
 */
package com.yahoo.mobile.client.share.eyc.model;

import com.yahoo.mobile.client.share.eyc.EYCException;

import org.json.JSONObject;

/**
 * A web site that the EYC service lists.
 */
public class Site extends AbstractEYCEntity {
    private final String id;
    public final String url;

    public Site(JSONObject json) throws EYCException {
        super(json);
        id = readString(json, "ID");
        url = readString(json, "URL");
    }

    /**
     * A site is keyed by its ID field.
     */
    public String getKey() {
        return id;
    }
}
