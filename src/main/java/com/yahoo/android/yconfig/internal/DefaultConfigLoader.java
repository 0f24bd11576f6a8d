/*
 * Reads "default_config.json" once, in the constructor, and fills the ValueResolver it is given.
 * The resolver's defaults come from the "default" variant of the "experiments" object, and its
 * overrides from features parsed with the context resolver. If the source reports an error or
 * parsing throws, fields not yet set keep the values the caller put there.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.internal.source.ConfigSource;
import com.yahoo.android.yconfig.internal.source.ConfigSourceFactory;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONObject;

public final class DefaultConfigLoader {
    private com.yahoo.android.yconfig.internal.resolver.ValueResolver resolver;
    private ConfigSourceFactory sourceFactory;
    ValueResolver config;

    public DefaultConfigLoader(Context context, com.yahoo.android.yconfig.internal.resolver.ValueResolver resolver, ValueResolver config) {
        this.resolver = resolver;
        this.sourceFactory = new ConfigSourceFactory(context);
        this.config = config;

        ConfigSource cs = this.sourceFactory.createSource("default_config.json", null);
        // run is called directly, so the file is read on the calling thread before parsing begins.
        cs.run();

        if (cs.error == null) {
            try {
                ExperimentParser parser = new ExperimentParser();

                JSONObject json = cs.parseJson();
                JSONObject experiment = json.getJSONObject("experiments");

                // Set before the features are parsed, so if parseFeature throws, defaults is
                // updated but overrides is not.
                this.config.defaults = ExperimentParser.parseVariant("default", experiment);

                JSONObject features = parser.parseFeature(resolver, cs.content);
                this.config.overrides = new JsonWrapper(features);
            } catch (Exception je) {
                Log.warningWithStackTrace("YCONFIG", "Invalid json format in default config file.", je);
            }
        }
    }
}
