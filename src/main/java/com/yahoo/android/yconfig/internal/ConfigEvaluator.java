/*
 * Parses cached experiment JSON into the shared registry when constructed, then decides for each
 * property lookup whether experiment values may be used. If experiments are turned off in the
 * preferences, every query returns false. For RECORDED access it looks the property up in the
 * registry. It then adds the key to the preferences' defaulted set or read set, and
 * ExperimentRegistry.merge later uses those sets to disqualify or freeze incoming experiments.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.AccessMode;
import com.yahoo.android.yconfig.ConfigResolver;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Filter to determine what experiments matter.</p>
 */
public final class ConfigEvaluator implements ExperimentFilter {
    public ExperimentRegistry registry;

    /**
     * The same ConfigPreferences object YConfigImpl holds as metaPrefs, so the defaulted and read
     * keys recorded here are the ones merge consults.
     */
    public ConfigPreferences settings;

    public Environment splitterEnvironment;
    public List<Assignment> sdkInfos;
    public Context context;

    public ConfigEvaluator(Context context, ConfigPreferences settings, Environment splitterEnvironment,
                    List<Assignment> sdkInfos, String content, ExperimentRegistry registry) {
        this.splitterEnvironment = splitterEnvironment;
        this.context = context;
        this.settings = settings;
        this.sdkInfos = sdkInfos;

        new ExperimentParser();
        // Stays null when content is null or the JSON fails to parse.
        List<ExperimentInfo> experiments = null;

        try {
            if(content != null) {
                experiments = ExperimentParser.parseExperiments(new JSONObject(content));
            }
        } catch (JSONException je) {
            Log.warningWithStackTrace("YCONFIG", "JSON Parsing exception", je);
        }

        this.registry = registry;
        // replaceAll clears both indexes first, so a null list from missing or bad cached data
        // leaves the registry empty.
        this.registry.replaceAll(experiments);
        ConfigMetrics.record(this.registry);
    }

    @Override
    public boolean isExperimentEnabled(ConfigResolver config, PropertyKey property) {

        // Checked before the null-config case, so a disabled setting wins even for a null
        // resolver.
        if (!this.settings.experimentsEnabled) {
            if(this.settings.debugEnabled) {
                Log.debug("YCONFIG", "Experimentation is disabled. Does not to return experiment value.");
            }
            return false;
        }

        if (config == null) {
            return true;
        }

        int mode = config.mode;
        // These modes allow experiment values without touching the registry or recording the key.
        if (mode == AccessMode.UNCHECKED || mode == AccessMode.UNRECORDED) {
            return true;
        }

        if (mode == AccessMode.RECORDED) {
            // Registry mutators synchronize on the registry itself, so holding its monitor keeps
            // the unsynchronized getByKey consistent with replaceAll and merge running on other
            // threads.
            synchronized (this.registry) {
                // Will now consult an in memory service registry - this.registry
                final ExperimentInfo exp = this.registry.getByKey(property);

                // Example: reading "app.color" when no experiment sets it stores "app.color" as
                // defaulted, and a later merge marks any fetched experiment that sets app.color as
                // DISQUALIFIED.
                if (exp == null || exp.state == ExperimentState.DISQUALIFIED) {
                    if(this.settings.debugEnabled) {
                        Log.debug("YCONFIG", "Record accessed property:" + property);
                    }
                    synchronized (this.settings.defaultedKeys) {
                        if (!this.settings.defaultedKeys.contains(property.toString())) {
                            this.settings.defaultedKeys.add(property.toString());
                        }
                    }

                    return false;
                }

                if(this.settings.debugEnabled) {
                    Log.debug("YCONFIG", "Record read exp [" + exp.name + "].");
                }

                // A read key makes merge freeze the owning experiment, keeping the value already
                // served.
                synchronized (this.settings.readKeys) {
                    if (!this.settings.readKeys.contains(property.toString())) {
                        this.settings.readKeys.add(property.toString());
                    }
                }
            }
        }

        // Any mode not tested above also ends here and is allowed.
        return true;
    }
}
