package com.yahoo.mobile.client.share.eyc.model;

import com.yahoo.mobile.client.share.eyc.EYCException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The market part of an EYC answer: attributes such as the base URL of relative icons.
 */
public class Market {
    public final Map<String, String> attributes = new HashMap<String, String>();

    public Market(JSONObject json) throws EYCException {
        if (json == null) {
            throw new EYCException("No market");
        }
        for (Iterator<?> keys = json.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            attributes.put(key, JsonParser.readString(json, key));
        }
    }
}
