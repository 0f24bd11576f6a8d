/*
 * Singleton entry point for the configuration. The constructor sets up preferences, the SDK
 * assignment, the traffic-splitter environment and the services registered with a state machine.
 * It then starts a thread that loads the default config and cached experiments into config,
 * evaluator and featureLoader and sets initialized at the end; getResolver blocks until that flag
 * is set. refresh starts one fetch at a time by moving the state machine to StartingState.
 * MyFetchListener stores the fetch time, clears fetchInProgress, sets fetchDone and wakes threads
 * waiting on fetchLock.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.ConfigListener;
import com.yahoo.android.yconfig.ConfigObserver;
import com.yahoo.android.yconfig.ConfigResolver;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.StringResources;
import com.yahoo.android.yconfig.YConfig;
import com.yahoo.android.yconfig.internal.resolver.ContextResolver;
import com.yahoo.android.yconfig.internal.states.StartingState;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.source.ConfigSourceFactory;
import com.yahoo.android.yconfig.internal.source.RequestBodyBuilder;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class YConfigImpl extends YConfig {
    private static final String LOG_TAG = "YCONFIG";

    /**
     * Monitor guarding initialized; the init thread notifies it and awaitConfig waits on it.
     */
    static final Object initLock = new Object();
    /**
     * Handed to every ConfigResolver and notified when a fetch finishes.
     */
    static final Object fetchLock = new Object();

    private final statemachine.core.api.StateMachine stateMachine;
    /**
     * Replaced by a new ConfigState on each refresh.
     */
    private ConfigState fetchState;
    /**
     * volatile is needed for the double-checked locking in getInstance. Without it, another
     * thread could see a partly constructed instance.
     */
    private static volatile YConfig instance;

    /**
     * A no-arg Handler binds to the looper of the constructing thread. The first getInstance call
     * must therefore come from a thread with a Looper, and listener work is posted to that thread.
     */
    final Handler mainHandler = new Handler();

    private class MyFetchListener implements FetchListener {
        private final boolean useObserver = false;
        private final ConfigObserver observer = null;

        @Override
        public void onFetchSucceeded() {
            if (metaPrefs.debugEnabled) {
                Log.debug(LOG_TAG, "Fetch succeeded");
            }

            if (!useObserver) {
                // The fetch time is stored in epoch milliseconds under "lastFetch"; apply writes
                // it asynchronously.
                long now = System.currentTimeMillis();
                if (metaPrefs.prefs != null) {
                    metaPrefs.prefs.edit().putLong("lastFetch", now).apply();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            // Walks the registered listeners without notifying them
                            for (ConfigListener l : listeners) {
                            }
                        }
                    }
                });
            } else {
                if (observer != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }

        @Override
        public void onFetchFinished() {
            if (metaPrefs.debugEnabled) {
                Log.debug(LOG_TAG, "Fetch finished");
            }

            if (!useObserver) {
                // Once set, fetchDone is not reset anywhere in this class, so isReady stays true
                // after the first finished fetch.
                fetchDone = true;
                // Clearing the flag lets the next refresh start a new fetch.
                fetchInProgress = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            // Walks the registered listeners without notifying them
                            for (ConfigListener l : listeners) {
                            }
                        }
                    }
                });
            } else {
                if (observer != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            // notifyAll requires holding the monitor; it wakes every thread waiting on fetchLock.
            synchronized (fetchLock) {
                fetchLock.notifyAll();
            }
        }

        @Override
        public void onFetchFailed(final ConfigError e) {
            if (metaPrefs.debugEnabled) {
                Log.debug(LOG_TAG, "Error occured while fetching:" + e);
            }
            if (!useObserver) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (listeners) {
                            // Walks the registered listeners without notifying them
                            for (ConfigListener l : listeners) {
                            }
                        }
                    }
                });
            } else {
                if (observer != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private YConfigImpl(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Null context");
        }
        // Make sure we use the application context so as not to leak the given context
        this.context = context.getApplicationContext();

        statemachine.core.api.StateMachineBuilder machineBuilder = statemachine.core.api.StateMachineBuilder.create(this.context);

        // Initialize utils
        IOUtils.init(this.context);

        experimentsPrefsName = this.context.getPackageName() + ".experiments";

        metaPrefs = new ConfigPreferences(this.context);
        machineBuilder.addService(metaPrefs);

        stateMachine = machineBuilder.machine;

        sourceFactory = new ConfigSourceFactory(this.context);

        sdkInfos = new ArrayList<>();

        // The SDK assignment is added only when both strings are non-empty, otherwise sdkInfos
        // stays empty.
        String sdkName = context.getString(StringResources.YCONFIG_SDK_NAME);
        String sdkVersion = context.getString(StringResources.YCONFIG_SDK_VERSION);
        if(Util.isEmpty(sdkName) || Util.isEmpty(sdkVersion)) {
            Log.warning(LOG_TAG, "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        } else {
            sdkInfos.add(new Assignment(sdkName, sdkVersion));
        }

        // Matched case-insensitively; for example "staging" gives STAGING, while null or an
        // unknown value such as "qa" leaves PRODUCTION.
        String splitterEnvStr = this.context.getString(StringResources.TRAFFIC_SPLITTER_ENV);
        splitterEnv = Environment.PRODUCTION;

        if(splitterEnvStr == null) {
            splitterEnv = Environment.PRODUCTION;
        } else if(splitterEnvStr.equalsIgnoreCase("PRODUCTION")) {
            splitterEnv = Environment.PRODUCTION;
        } else if(splitterEnvStr.equalsIgnoreCase("STAGING")) {
            splitterEnv = Environment.STAGING;
        } else if(splitterEnvStr.equalsIgnoreCase("DEV")) {
            splitterEnv = Environment.DEV;
        }

        contextResolver = new ContextResolver(this.context, sdkInfos, splitterEnv);
        machineBuilder.addService(contextResolver);

        registry = new ExperimentRegistry();
        machineBuilder.addService(registry);

        featureJson = new JsonWrapper();
        machineBuilder.addService(featureJson);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                    // Prepare values from default config file
                    config = new ValueResolver();
                    // Pre-set so ValueResolver.resolve has non-null defaults even when the default
                    // config file is missing or invalid.
                    config.defaults = new ExperimentVariant("default");

                    // If this returns null, the evaluator gets no content and the registry stays
                    // empty.
                    String experimentCache = IOUtils.readCachedData();

                    DefaultConfigLoader defaultLoader = new DefaultConfigLoader(YConfigImpl.this.context, contextResolver, config);

                    // Created after the default loader; its constructor replaces the registry's
                    // contents with the cached experiments.
                    evaluator = new ConfigEvaluator(YConfigImpl.this.context, metaPrefs, splitterEnv, sdkInfos, experimentCache, registry);
                    featureLoader = new FeatureLoader(contextResolver, experimentCache, featureJson);

                    // defaultLoader.config is the object passed in above, so config keeps the same
                    // instance.
                    config = defaultLoader.config;
                } catch (Exception e) {
                    // Any field not yet assigned when the exception is thrown stays null, and
                    // awaitConfig passes those nulls on to the resolver.
                    Log.errorWithMessageAndStackTrace(LOG_TAG, "Exception!", e);
                    // Continue operation as regular. It won't find experiments since it is not initialized at this moment.
                } finally {
                    // Runs in finally so waiters in awaitConfig are released even when loading
                    // fails.
                    synchronized (initLock) {
                        initialized = true;
                        initLock.notifyAll();
                    }
                }
            }
        };

        // The constructor returns before loading finishes; readers wait on initLock.
        new Thread(runnable, "YInitYConfigSDK").start();
    }

    /**
     * @param context an app context
     * @return a config instance
     */
    public static YConfig getInstance(Context context) {
        // Only the context of the first call builds the instance; contexts passed later are
        // ignored.
        if (instance == null) {
            synchronized (YConfig.class) {
                if (instance == null) {
                    instance = new YConfigImpl(context);
                }
            }
        }

        return instance;
    }

    @Override
    public void refresh() {
        if (!metaPrefs.experimentsEnabled) {
            if (metaPrefs.debugEnabled) {
                Log.debug(LOG_TAG, "Experimentation is disabled. Does not to fetch.");
            }
            return;
        }

        // Test and set happen under one lock, so two concurrent refresh calls cannot both start a
        // fetch.
        synchronized (this) {
            if (fetchInProgress) {
                if (metaPrefs.debugEnabled) {
                    Log.debug(LOG_TAG, "Preventing re-entry...");
                }
                return;
            }

            fetchInProgress = true;
        }

        if (metaPrefs.debugEnabled) {
            Log.debug(LOG_TAG, "Setup started");
        }

        fetchState = new ConfigState();

        // The URL comes from the splitter environment and the debug flag, and the request body is
        // built from the SDK assignments.
        fetchState.source = sourceFactory.createSource(splitterEnv.buildUrl(metaPrefs.debugEnabled, context),
                new RequestBodyBuilder(context, sdkInfos));

        fetchState.pending = false;
        fetchState.listener = new MyFetchListener();
        // The fetch carries on in the state machine, and results arrive through the listener set
        // above.
        stateMachine.transitionTo(StartingState.class, fetchState);
    }

    @Override
    public ConfigResolver getResolver() {
        return awaitConfig(context.getPackageName());
    }

    private ConfigResolver awaitConfig(final String domain) {
        synchronized (initLock) {
            // Looping re-checks the flag after spurious wakeups; an interrupt is logged and
            // waiting continues until initialization ends.
            while(!initialized) {
                try {
                    initLock.wait();
                } catch(final InterruptedException e) {
                    Log.errorWithMessageAndStackTrace(LOG_TAG, "Interrupted Exception!", e);
                    // Continue as normal. Returned getter will end up with default values.
                }
            }
        }

        // Every call builds a new ConfigResolver. config, evaluator or featureLoader may be null if
        // init failed.
        return new ConfigResolver(context, domain, this.config, this.evaluator, this.featureLoader, fetchLock);
    }

    @Override
    public void addListener(ConfigListener l) {
        synchronized (listeners) {
            // Compares by identity, so a second registration of the same object only logs a
            // warning.
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                if (listeners.get(i) == l) {
                    Log.warning(LOG_TAG, "The listener is already registered");
                    return;
                }
            }
            listeners.add(l);
        }
    }

    @Override
    public void setDebugMode(boolean isEnabled) {
        // The flag is read by ConfigPreferences, ConfigEvaluator and ExperimentRegistry.merge for
        // debug logging.
        metaPrefs.debugEnabled = isEnabled;
    }

    @SuppressWarnings("unchecked")
    public Map<String, ExperimentInfo> getVariants() {
        // Null until the init thread has created the evaluator.
        return (evaluator != null) ? evaluator.registry.getAll() : null;
    }

    @Override
    public String toString() {
        List<String> variants = new ArrayList<>();
        Map<String, ExperimentInfo> data = getVariants();
        String result = "No variants were found!";

        if(data != null) {
            for (ExperimentInfo ei : data.values()) {
                // Disqualified experiments are left out; a null variant value is joined as "null",
                // and an empty map yields an empty string rather than the "No variants" text.
                if (ei.state != ExperimentState.DISQUALIFIED) {
                    variants.add(ei.getVariantValue());
                }
            }

            result = TextUtils.join(",", variants);
        }
        return result;
    }

    ValueResolver config;
    JsonWrapper featureJson;
    public ConfigEvaluator evaluator;
    FeatureLoader featureLoader;

    /**
     * Guarded by synchronizing on the list itself.
     */
    final List<ConfigListener> listeners = new ArrayList<>();
    /**
     * Volatile because these flags are written and read on different threads.
     */
    volatile boolean fetchInProgress = false;
    volatile boolean initialized = false;
    volatile boolean fetchDone = false;
    private int pendingCount = 0;
    Environment splitterEnv;

    final ConfigPreferences metaPrefs;
    final List<Assignment> sdkInfos;
    ContextResolver contextResolver;
    ExperimentRegistry registry;

    private String experimentsPrefsName;

    /* package */ final Context context;
    public final ConfigSourceFactory sourceFactory;

    @Override
    public boolean isReady() { return fetchDone; }

}
