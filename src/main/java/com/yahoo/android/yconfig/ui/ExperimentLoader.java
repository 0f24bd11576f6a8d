/*
 * Fetches the full experiment list on a background thread, merges it into the running config's
 * registry, caches the raw JSON, and hands the config's current variants to OptInActivity. The
 * request asks for all experiments through ResponseType.ALL, using the URL and SDK info from the
 * config's evaluator. Whether the fetch succeeds or fails, the loader returns the variants held by
 * the config, so the UI always gets a result.
 */
package com.yahoo.android.yconfig.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.internal.ConfigEvaluator;
import com.yahoo.android.yconfig.internal.ExperimentInfo;
import com.yahoo.android.yconfig.internal.ExperimentParser;
import com.yahoo.android.yconfig.internal.YConfigImpl;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.source.ConfigSource;
import com.yahoo.android.yconfig.internal.source.RequestBodyBuilder;
import com.yahoo.android.yconfig.internal.source.ResponseType;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/** Asynchronous loader for actual experiment config data. */
final class ExperimentLoader extends AsyncTaskLoader<Collection<ExperimentInfo>> {
    private Context context;

    public ExperimentLoader(Context context) {
        // Calls the AsyncTaskLoader constructor, which takes the context for the loader framework.
        super(context);
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Forces a fresh load on every start instead of delivering an earlier result.
        forceLoad();
    }

    /** {@inheritDoc} */
    @Override
    public Collection<ExperimentInfo> loadInBackground() {
        // Assumes the singleton is a YConfigImpl, since its evaluator and source factory are
        // needed here.
        YConfigImpl config = (YConfigImpl) YConfig.getInstance(context);
        ConfigEvaluator engine = config.evaluator;

        ConfigSource source = config.sourceFactory.createSource(
            engine.splitterEnvironment.buildUrl(
                engine.settings.debugEnabled,
                engine.context),
            new RequestBodyBuilder(
                engine.context,
                engine.sdkInfos,
                ResponseType.ALL));

        try {
            // Runs the request synchronously; this is safe here because loadInBackground runs off
            // the main thread.
            source.run();

            ConfigError error = source.error;
            // A null error marks a successful transport; only then is the body parsed.
            if (error == null) {
                // convert to ExperimentInfo
                JSONObject top = source.parseJson();
                if (engine.settings.debugEnabled) Log.debug("YCONFIG", "allexperiment:" + top.toString());
                final ExperimentParser expParser = new ExperimentParser();
                List<ExperimentInfo> experiments = expParser.parseExperiments(source.parseJson());

                // persist to cache
                synchronized(engine.registry) { // copy selections before replacing existing
                    for (ExperimentInfo newExp : experiments) {
                        ExperimentInfo oldExp = engine.registry.getAll().get(newExp.name);
                        if (oldExp != null) {
                            newExp.overridden = oldExp.overridden;
                        }
                    }
                    engine.registry.replaceAll(experiments);
                }
                // The cache is written only after the registry update, and only when parsing
                // succeeded.
                IOUtils.writeToCache(top);
            } else {
                Log.warning("YCONFIG", "Transport error: " + error);
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure, is logged and falls through to the
            // return, leaving registry and cache unchanged.
            Log.warningWithStackTrace("YCONFIG", "Invalid json format from server.", e);
        }

        // return summary to Loader
        return config.getVariants().values();
    }
}
