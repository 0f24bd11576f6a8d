/*
 * Turns a fetched body into live configuration. The source is parsed into JSON for the cache, into
 * an experiment list for the ExperimentRegistry, and, through the ContextResolver, into an
 * evaluated feature JSON for the JsonWrapper. All three are built before anything is written, so a
 * parse failure leaves earlier data in place. Both outcomes reset retry state, report to
 * ConfigMetrics and the listener, and end in DoneState.
 */
package com.yahoo.android.yconfig.internal.states;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.ErrorType;
import com.yahoo.android.yconfig.internal.ConfigMetrics;
import com.yahoo.android.yconfig.internal.ConfigPreferences;
import com.yahoo.android.yconfig.internal.ConfigState;
import com.yahoo.android.yconfig.internal.ExperimentInfo;
import com.yahoo.android.yconfig.internal.ExperimentParser;
import com.yahoo.android.yconfig.internal.ExperimentRegistry;
import com.yahoo.android.yconfig.internal.JsonWrapper;
import com.yahoo.android.yconfig.internal.resolver.ContextResolver;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the fetched body. Only success updates cache, registry and wrapper and stamps the app
 * version. JSON, IO and other errors end in DoneState without a retry.
 */
public class HandlingFetchResultState implements statemachine.core.api.State {

    @Override
    public final Object handle(Object o, statemachine.core.api.StateMachine context_) {

        if (o instanceof ConfigState) {

            ConfigState state = ConfigState.class.cast(o);
            ExperimentRegistry registry;
            JsonWrapper jsonWrapper;
            ConfigPreferences prefs = context_.getServices().get(ConfigPreferences.class);
            ContextResolver ctx = context_.getServices().get(ContextResolver.class);

            List<ExperimentInfo> experiments = null;
            JSONObject evaluatedJson = null;
            JSONObject json = null;
            try {
                json = state.source.parseJson();
                // The debug check keeps the whole body from being turned into a string on every
                // fetch.
                if (prefs.debugEnabled)
                    Log.debug("YCONFIG", "JSON body: " + json.toString());

                final ExperimentParser ep = new ExperimentParser();
                // Experiments come from a fresh parse of the source, while feature values are
                // evaluated from its raw content against the current context.
                experiments = ExperimentParser.parseExperiments(state.source.parseJson());
                evaluatedJson = ep.parseFeature(ctx, state.source.content);

            } catch (final JSONException e) {
                Log.debug("YCONFIG", "Json parse error", e);
                fail(new ConfigError(ErrorType.NOT_VALID_JSON, e.toString()), state, prefs, context_);
                return null;
            } catch (final IOException e) {
                Log.debug("YCONFIG", "IO Exception", e);
                fail(new ConfigError(ErrorType.IO, e.toString()), state, prefs, context_);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                fail(new ConfigError(ErrorType.OTHER, e.toString()), state, prefs, context_);
                return null;
            }

            // if no errors,
            // dump to cache
            // update experiment registry
            // set json field
            // then stamp the current appversion and then done
            registry = context_.getServices().get(ExperimentRegistry.class);
            jsonWrapper = context_.getServices().get(JsonWrapper.class);
            // The raw fetched JSON is cached, not the evaluated one.
            IOUtils.writeToCache(json);
            registry.merge(experiments, prefs);
            jsonWrapper.json = evaluatedJson;

            ConfigMetrics.logExperiments(registry);
            // Stores the current app version under "appVersion"; without a preferences store this
            // step is skipped and the run still counts as a success.
            if (prefs.prefs != null) {
                prefs.prefs.edit().putInt("appVersion", prefs.appVersion)
                        .apply();
            }
            prefs.clearRetry();

            // Code 0 marks success in the fetch metrics, together with the time elapsed since
            // StartingState set timestamp.
            ConfigMetrics.logFetchResult(0, System.currentTimeMillis() - state.timestamp, null);
            if (state.listener != null) {
                state.listener.onFetchSucceeded();
            }

            context_.transitionTo(DoneState.class, state);
        }
        return null;
    }

    /** Reports err and ends the run in DoneState without a retry. */
    private static void fail(ConfigError err, ConfigState state, ConfigPreferences prefs,
                             statemachine.core.api.StateMachine context_) {
        ConfigMetrics.logFetchResult(err.type.code,
                System.currentTimeMillis() - state.timestamp, err.toString());
        if (state.listener != null) {
            state.listener.onFetchFailed(err);
        }
        prefs.clearRetry();
        context_.transitionTo(DoneState.class, state);
    }

    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }
}
