/*
 * Holds one link-view parameter set, built either from a string map that must carry both "sec" and
 * "slk" or from a JSON object.
 */
package com.yahoo.uda.yi13n;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkView extends TrackingParams {
    public LinkView() {
    }

    /**
     * A map missing either key still yields a LinkView, only an empty one; entries go through
     * setParam, so an "outcm" key is dropped.
     */
    public LinkView(Map<String, String> map) {
        if (map.get("slk") != null && map.get("sec") != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                setParam(entry.getKey(), entry.getValue());
            }
        } else {
            System.err.println("YI13N ERROR: Invalid linkview.  Linkviews must contain \"sec\" and \"slk\" keys.");
        }
    }

    /**
     * Unlike the map constructor, this path skips the sec/slk check and the "outcm" filter; a key
     * whose get throws is skipped.
     */
    public static LinkView fromJson(JSONObject jsonObj) {
        Iterator<String> it = jsonObj.keys();
        LinkView linkView = new LinkView();
        while (it.hasNext()) {
            String key = it.next();
            try {
                linkView.putValidated(key, jsonObj.get(key));
            } catch (JSONException e) {
            }
        }
        return linkView;
    }
}
