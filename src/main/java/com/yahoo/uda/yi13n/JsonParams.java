/*
 * Parses a JSON object string into a JsonParams by copying each top-level key and value with
 * putUnchecked, so nested objects and arrays stay org.json values. Malformed input passes the
 * JSONException on to the caller.
 */
package com.yahoo.uda.yi13n;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParams extends TrackingParams {
    public static JsonParams fromJson(String str) throws JSONException {
        JsonParams params = new JsonParams();

        JSONObject obj;
        try {
            obj = new JSONObject(str);

            Iterator<String> i = obj.keys();

            while (i.hasNext()) {
                String key = i.next();
                Object value = obj.get(key);
                params.putUnchecked(key, value);
            }
        } catch (JSONException e) {
            throw e;
        }

        return params;
    }
}
