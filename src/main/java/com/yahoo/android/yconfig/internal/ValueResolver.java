/*
 * Holds the defaults variant and the override JSON filled by DefaultConfigLoader, and turns a
 * property key into a string value or null.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks a property up in the default variant first, then falls back to the override values.
 */
public final class ValueResolver {
    /* package */ ExperimentVariant defaults;
    /* package */ JsonWrapper overrides;

    public String resolve(final PropertyKey property) {
        // defaults must be set before this is called; YConfigImpl gives it an empty "default"
        // variant before loading.
        String expValue = defaults.getValue(property);
        if(expValue == null && overrides != null) {
            JSONObject overridesJson = overrides.getJson();
            if(overridesJson != null) {
                try {
                    // Overrides are nested by domain and then key; for example {"app":{"size":3}}
                    // with domain "app" and key "size" yields "3" through toString.
                    JSONObject jsDomain = overridesJson.optJSONObject(property.domain);
                    if(jsDomain != null) {
                        // get throws JSONException when the key is absent, which is logged and
                        // leaves the result null.
                        Object val = jsDomain.get(property.key);
                        if(val != null) {
                            expValue = val.toString();
                        }
                    }
                } catch(final JSONException je) {
                    Log.warningObjects("YCONFIG", "JSON Error : ", je.getMessage());
                }
            }
        }

        return expValue;
    }
}
