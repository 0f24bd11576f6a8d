/*
 * Unwraps the payload envelope results.json and keeps it in json for subclasses to read. It also
 * parses an optional Market block. A bad envelope throws EYCException, which stops construction.
 */
package com.yahoo.mobile.client.share.eyc.model;

import android.util.Log;

import com.yahoo.mobile.client.share.eyc.EYCException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractEYCResponse<T extends AbstractEYCEntity> {

    public Market market;
    protected final JSONObject json;
    
    public AbstractEYCResponse(final JSONObject jsonObject) throws EYCException {
        this.json = extractJson(jsonObject);
        if(json.has("Market")) {
            // A malformed or invalid Market block is not fatal: it is only logged, market stays
            // null, and the rest of the response still loads.
            try {
                JSONObject marketJson = json.getJSONObject("Market");
                market = new Market(marketJson);
            } catch (JSONException e) {
                Log.w("YMC - YMCClient", "Can not parse the 'Market' part in the EYC payload", e);
            } catch (EYCException e) {
                Log.w("YMC - YMCClient", "Invalid 'Market' part in the EYC payload", e);
            }
        }
    }
    
    /**
     * Requires both "results" and its nested "json" object. A null input, a missing key or a
     * JSONException all end as EYCException, so a constructed response has a non-null json.
     */
    private static JSONObject extractJson(JSONObject jsonObject) throws EYCException {
        try {
            JSONObject result = null;
            if(jsonObject != null && jsonObject.has("results")) {
                JSONObject results = jsonObject.getJSONObject("results");
                if (!results.has("json")) {
                    throw new EYCException("Can not find the 'json' part in the EYC payload");
                }
                result = results.getJSONObject("json");
            } else {
                throw new EYCException("Can not find the 'results' part in the EYC payload");
            }
            if (result == null) {
                throw new EYCException("Can not find the 'json' part in the EYC payload.");
            }
            return result;
        } catch (JSONException e) {
            Log.e("AbstractEYCResponse", "Can not parse the EYC payload", e);
            throw new EYCException("Can not parse the EYC payload");
        }
    }
}
