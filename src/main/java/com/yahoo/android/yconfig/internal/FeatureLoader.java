package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.internal.resolver.ValueResolver;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeatureLoader {

    public JsonWrapper config;

    /**
     * A non-null resource is parsed and wins over content. Any parse failure is only logged,
     * leaving config null.
     */
    public FeatureLoader(ValueResolver resolver, String resource, JsonWrapper content) {
        ExperimentParser parser = new ExperimentParser();
        try {
            if (resource != null) {
                // parseFeature can itself return null, so config may wrap a null object. The
                // given wrapper takes it, so a later fetch that updates that wrapper is seen too.
                content.json = parser.parseFeature(resolver, resource);
                this.config = content;
            } else {
                this.config = content;
            }
        } catch (IOException e) {
            Log.warningWithStackTrace("YCONFIG", "IO Exception", e);
        } catch (JSONException e) {
            Log.warningWithStackTrace("YCONFIG", "JSON Exception", e);
        } catch (Exception e) {
            Log.warningWithStackTrace("YCONFIG", "Exception", e);
        }
    }

}
