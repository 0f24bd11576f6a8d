/*
 * Resolves a string value for one config name by trying, in order, the variant assigned to an
 * enabled experiment, the member named configName in the loaded JSON, the fallback ValueResolver
 * and finally the caller's default. The registry and JSON wrapper are taken from the evaluator and
 * feature loader at construction. In blocking mode, a lookup for an enabled experiment first waits
 * on the shared lock until YConfig reports ready.
 */
package com.yahoo.android.yconfig;

import android.content.Context;

import com.yahoo.android.yconfig.internal.ConfigEvaluator;
import com.yahoo.android.yconfig.internal.ExperimentInfo;
import com.yahoo.android.yconfig.internal.ExperimentRegistry;
import com.yahoo.android.yconfig.internal.ExperimentVariant;
import com.yahoo.android.yconfig.internal.FeatureLoader;
import com.yahoo.android.yconfig.internal.JsonWrapper;
import com.yahoo.android.yconfig.internal.PropertyKey;
import com.yahoo.android.yconfig.internal.ValueResolver;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a config value from the assigned experiment variant, then from the
 * local JSON config, then from the fallback source.
 */
public final class ConfigResolver {
    /**
     * Top-level JSON member read for every key, and the first half of each PropertyKey.
     */
    private final String configName;

    private ExperimentRegistry registry;

    private final ConfigEvaluator filter;
    private final ValueResolver fallbackSource;
    /**
     * Null skips the JSON step. It is assigned from featureLoader.config once, so a later
     * reassignment of that field is not seen here.
     */
    private JsonWrapper jsonSource;
    public int mode;
    /**
     * Null disables the wait even when mode is MODE_BLOCKING.
     */
    private Object lock;
    private Context context;

    /**
     * evaluator and featureLoader are dereferenced here, so neither may be null.
     */
    public ConfigResolver(Context context, String configName, ValueResolver fallbackSource,
            ConfigEvaluator evaluator, FeatureLoader featureLoader, Object lock) {
        this.context = context;
        this.configName = configName;
        this.filter = evaluator;
        this.fallbackSource = fallbackSource;
        this.registry = evaluator.registry;
        this.jsonSource = featureLoader.config;
        this.mode = ResolverMode.MODE_DEFAULT;
        this.lock = lock;
    }

    /**
     * Example: with configName home, JSON {"home":{"size":3}} and no experiment value,
     * getString("size", "1") returns "3". A JSON null member gives the string "null", and a key
     * found in no source gives "1".
     */
    public final String getString(String key, String defaultValue) {
        String value = null;
        PropertyKey propertyKey = new PropertyKey(configName, key);
        // The evaluator gets this resolver along with the key; when it answers false, neither the
        // wait nor the registry lookup happens.
        if (this.filter.isExperimentEnabled(this, propertyKey)) {
            // In blocking mode, wait until YConfig is ready before reading the experiment
            if (mode == ResolverMode.MODE_BLOCKING && lock != null) {
                // The outer check runs without the lock, so a ready SDK costs no synchronization;
                // the inner loop re-checks under the lock before each wait.
                while (!YConfig.getInstance(context).isReady()) {
                    synchronized (lock) {
                        while (!YConfig.getInstance(context).isReady()) {
                            try {
                                // The 2000 ms timeout makes the loop re-poll isReady even if no
                                // notify arrives.
                                lock.wait(2000);
                            } catch (InterruptedException e) {
                                // The interrupt is only logged, so the thread keeps waiting until
                                // ready.
                                Log.errorWithMessageAndStackTrace("YCONFIG", "Interrupted Exception!", e );
                            }
                        }
                    }
                }
            }

            // A null at any step (no experiment, no assigned variant, no value for the key) leaves
            // value null and falls through to the JSON source.
            ExperimentInfo experiment = registry.getByKey(propertyKey);
            ExperimentVariant variant = (experiment == null ? null : experiment.getAssignedVariant());
            value = (variant == null ? null : variant.getValue(propertyKey));
        }

        if (value != null) {
            return value;
        }

        try {
            if (jsonSource != null) {
                JSONObject json = jsonSource.getJson();
                if (json != null) {
                    JSONObject baseObject = json.optJSONObject(configName);
                    if (baseObject != null) {
                        // get throws JSONException for a missing key. That exception is logged
                        // below and leaves value null for the fallback.
                        Object object = baseObject.get(key);
                        if (object != null) {
                            value = object.toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.warningObjects("YCONFIG", "JSON Exception : ", e.getMessage());
        }
        // The fallback runs only when the JSON step produced nothing, including after a
        // JSONException.
        if (value == null && fallbackSource != null) {
            value = fallbackSource.resolve(propertyKey);
        }
        if (value != null) {
            return value;
        }
        return defaultValue;
    }
}
