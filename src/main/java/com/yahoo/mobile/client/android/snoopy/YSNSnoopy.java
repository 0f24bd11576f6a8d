package com.yahoo.mobile.client.android.snoopy;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.tracker.YSNSnoopyTracker;
import com.yahoo.mobile.client.android.snoopy.util.CompatibilityUtil;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.EventSource;
import com.yahoo.uda.yi13n.EventType;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.TelemetryData;
import com.yahoo.uda.yi13n.TelemetryEventType;
import com.yahoo.uda.yi13n.Yi13nClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YSNSnoopy is a utility class for Yahoo instrumentation for client side telemetry.
 * It provides simplified methods for tracking client-side actions to the backend.
 * Designed for singleton use over an object instance, this class utilizes a consistent theme
 * of simplification in the tracking API.
 */

public class YSNSnoopy extends Observable implements YSNSnoopyFlurryCompatibilityAdditions,
        YSNSnoopyYI13NCompatibilityAdditions {

    // Labels to be used in the LogLevel class
    public enum YSNLogLevel {
        /**
         * the None level, Snoopy will not do (almost) any logging
         */
        YSNLogLevelNone(0),
        /**
         * the Basic level, Snoopy will print out basic logging
         */
        YSNLogLevelBasic(1),
        /**
         * the Verbose level, Snoopy will print out extra debugging info for error handling
         */
        YSNLogLevelVerbose(2);

        /**
         * Levels are compared through this number, so the order None (0) < Basic (1) < Verbose (2)
         * decides which messages print.
         */
        public Integer value;

        YSNLogLevel(int value) {
            this.value = value;
        }
    }

    // Labels to be used for event types
    public enum YSNEventType {
        /**
         * standard event type
         */
        STANDARD,
        /**
         * event type for screen view from the app
         */
        SCREENVIEW,
        /**
         * event type for when app becomes active or inactive
         */
        LIFECYCLE,

        TIMED_START,

        TIMED_END
    }

    /**
     * DEVELOPMENT makes calls before initialization throw and turns on the bcookie event at start;
     * a null environment at start becomes PRODUCTION.
     */
    public static enum YSNEnvironment {
        PRODUCTION,
        DEVELOPMENT
    }

    /**
     * Each constant maps one-to-one onto a telemetry type in trackTelemetry.
     */
    public static enum YSNTelemetryEventType {
        YSNTelemetryEventTypeTimeable(1),     // Events that can be timed
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        protected final int value;

        YSNTelemetryEventType(int value) {
            this.value = value;
        }
    }

    public static class SnoopyOptions {
        protected String yi13nKey;
        protected String yi13nSecret;
        protected YSNEnvironment environment;
        protected Application application;

        public SnoopyOptions(String yi13nKey, String yi13nSecret, YSNEnvironment environment, Application application) {
            this.yi13nKey = yi13nKey;
            this.yi13nSecret = yi13nSecret;
            this.environment = environment;
            this.application = application;
        }

        private SnoopyOptions() {
        }

        /**
         * The option setters write straight to the shared instance, not to this object, so they
         * only reach the stores if called before start(); init() reads logLevel, flurryKey and
         * flurryEnabled once.
         */
        public final SnoopyOptions setLogLevel(YSNLogLevel logLevel) {
            getInstance().logLevel = logLevel;
            return this;
        }

        public final SnoopyOptions setFlurryKey(String flurryKey) {
            getInstance().flurryKey = flurryKey;
            return this;
        }

        public final SnoopyOptions enableFlurry() {
            getInstance().flurryEnabled = true;
            return this;
        }
    }

    private static final Object lock = new Object();
    /**
     * Volatile so the unlocked first check in getInstance() never sees a partly built instance.
     */
    private static volatile YSNSnoopy instance;
    private volatile boolean initialized = false;
    /**
     * an array of current registered event stores
     */
    private List<YSNEventStore> eventStores;
    /**
     * backend forwarder
     */
    private YSNForwarder forwarder;
    /**
     * listens to activity changes and handles session synchronization
     */
    private YSNAppLifecycleEventGenerator lifecycleGenerator;
    protected YSNEnvironment environment;
    private boolean yi13nSamplingEnabled = false;
    private boolean yi13nDebugEnabled = false;
    public YSNLogLevel logLevel = YSNLogLevel.YSNLogLevelNone;
    private boolean yi13nPrivacyMode = false;
    String flurryKey;
    boolean flurryEnabled = false;

    private YSNSnoopy() {

    }

    public static YSNSnoopy getInstance() {

        // Locking and double-check for thread-safety
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new YSNSnoopy();
                }
            }
        }

        return instance;
    }

    /**
     * A null options object is only reported; nothing is initialized and a later call can still
     * start.
     */
    public final synchronized void start(SnoopyOptions options) {
        if (options != null) {
            init(options.yi13nKey, options.yi13nSecret, options.environment, options.application);
        } else {
            SnoopyUtils.reportError(new IllegalArgumentException("$NPY started with invalid parameters"), null);
        }
    }

    private synchronized void init(String yi13nKey, String yi13nSecret, YSNEnvironment environment, final Application application) {

        // Don't re-initialize
        if (this.initialized) {
            return;
        }

        YSNEnvironment theEnvironment = (environment != null) ? environment : YSNEnvironment.PRODUCTION;
        // Keeps a level set earlier through SnoopyOptions and falls back to None only when it is
        // null.
        this.logLevel = (this.logLevel != null) ? logLevel : YSNLogLevel.YSNLogLevelNone;
        this.environment = theEnvironment;

        // Created before the null checks, so the list exists (possibly empty) even when init()
        // returns early.
        this.eventStores = new ArrayList<YSNEventStore>();

        // Ensure a valid application & context
        if (application == null) {
            SnoopyUtils.reportError(new IllegalArgumentException("Application is null"), theEnvironment);
            return;
        }

        final Context context = application.getApplicationContext();
        if (context == null) {
            SnoopyUtils.reportError(new IllegalArgumentException("Context is null"), theEnvironment);
            return;
        }

        // The yi13n store is built only when both keys are non-null; without them, only the Flurry
        // store can be registered.
        boolean hasYi13nKeys = (yi13nKey != null && yi13nSecret != null);
        if (hasYi13nKeys) {
            YSNSnoopyTracker tracker = YSNSnoopyTracker.getInstance();
            tracker.context = context;
            // Activate the tracker app through reflection when it is installed and its signature matches
            try {
                tracker.parameterTypes = new Class[1];
                tracker.parameterTypes[0] = Context.class;
                tracker.trackerUtilsClass = Class.forName("com.yahoo.mobile.client.android.snoopy.tracker.YSNSnoopyTrackerUtils");
                if (tracker.trackerUtilsClass != null) {
                    tracker.trackerUtils = tracker.trackerUtilsClass.newInstance();
                    Object installed = tracker.trackerUtilsClass.getDeclaredMethod("trackerAppInstalled", tracker.parameterTypes)
                            .invoke(tracker.trackerUtils, context);
                    if (installed != null && (Boolean) installed) {
                        Object signaturesMatch = tracker.trackerUtilsClass.getDeclaredMethod("checkSignatures", tracker.parameterTypes)
                                .invoke(tracker.trackerUtils, context);
                        if (signaturesMatch != null && (Boolean) signaturesMatch) {
                            tracker.trackerActivateField = tracker.trackerUtilsClass.getDeclaredField("mTrackerActivate");
                            tracker.trackerActivateField.setAccessible(true);
                            tracker.trackerActivateField.set(tracker.trackerActivateField.get(tracker.trackerUtils), true);
                        }
                    }
                }
            } catch (Exception e) {
                tracker.trackerUtilsClass = null;
            }

            // This check runs only on the yi13n path, after tracker setup; failing it returns with
            // no stores added and initialized still false.
            Looper looper = Looper.myLooper();
            if (!(looper == Looper.getMainLooper())) {
                SnoopyUtils.reportError(
                        new IllegalStateException("Start method not called on Main thread!"), theEnvironment);
                return;
            }

            // The factory observes screen views logged to the yi13n store (see dispatchEvent).
            this.addObserver(YSNEventFactory.getInstance());

            this.forwarder = new YSNForwarder(yi13nKey, yi13nSecret);

            YSNYI13NForwardingStore yi13nStore = new YSNYI13NForwardingStore(
                    context, yi13nKey, yi13nSecret, theEnvironment,
                    this.yi13nSamplingEnabled, this.yi13nDebugEnabled, this.logLevel, this.yi13nPrivacyMode);

            this.eventStores.add(yi13nStore);
        }

        // Add FlurryForwardingStore
        if (hasFlurryKey()) {
            YSNFlurryForwardingStore flurryStore = new YSNFlurryForwardingStore(
                    application.getApplicationContext(), flurryKey, logLevel, theEnvironment, flurryEnabled);

            this.eventStores.add(flurryStore);
        }

        // Built for its side effects: it records global params into the stores and starts the
        // partner lookup, so it must come after all stores are added.
        new YSNSnoopyEnvironment(context, this.eventStores, theEnvironment, logLevel, flurryKey);

        // Start watching activity lifecycle.
        this.lifecycleGenerator = new YSNAppLifecycleEventGenerator(this.eventStores, context, this.logLevel);
        this.lifecycleGenerator.start();

        // Listen for activity lifecycle callbacks where supported.
        if (CompatibilityUtil.isActivityLifecycleSupported()) {
            // Where these callbacks exist, sessions follow activities automatically and
            // startSession()/endSession() do nothing.
            application.registerActivityLifecycleCallbacks(this.lifecycleGenerator.new YSNActivityLifecycleCallbacks());
        }

        // set the initialized flag
        // Note: this.initialized is marked volatile in order to ensure it cannot just be set
        // somewhere in the lifecycle of the code and have that assist with concurrency
        this.initialized = true;

        // Log the call
        Log.d("$NPY", "Start method of $NPY called");

        // The bcookie event is sent only at Basic level or above and only in DEVELOPMENT.
        if (this.logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value
                && this.environment == YSNEnvironment.DEVELOPMENT) {

            YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
                @Override
                public void onBcookie(String bcookie) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Both branches put the key, so a null bcookie is still sent as a present key.
                    if (bcookie != null) {
                        params.put("bcookie", bcookie);
                    } else {
                        params.put("bcookie", null);
                    }
                    // Mask 3 sets bits 1 and 2, so every store whose type has either bit gets the
                    // event.
                    YSNSnoopy.this.trackEvent("bcookie", false, params, 3);
                }
            });
        }
    }

    private void dispatchEvent(String category, long timestamp, YSNEventType eventType,
            boolean userInteraction, Map<String, Object> params, int destinationMask) {
        // A null category is dropped silently; before start() the check returns false, or throws
        // in DEVELOPMENT.
        if (category == null || !this.isInitialized()) {
            return;
        }

        boolean userGenerated = userInteraction;
        if (lifecycleGenerator != null && lifecycleGenerator.activeCount <= 0) {
            // Don't sample as this an autogenerated event with the app in background.
            userGenerated = false;
        }

        YSNEventFactory sharedFactory = YSNEventFactory.getInstance();
        YSNEvent yahooEvent = sharedFactory.createEvent(
                eventType, category, timestamp, params, userGenerated);

        // Mask 0 means "not given" and becomes 2; e.g. mask 1 reaches only type-1 stores, 3
        // reaches types 1 and 2.
        if (destinationMask == 0) {
            destinationMask = 2;
        }
        for (YSNEventStore eventStore : eventStores) {
            if ((destinationMask & eventStore.getStoreType()) != 0) {
                eventStore.logEvent(yahooEvent);
                // Observers hear only screen views, and only once per selected yi13n store.
                if (eventStore instanceof YSNYI13NForwardingStore && yahooEvent.eventType == YSNEventType.SCREENVIEW) {
                    setChanged();
                    notifyObservers(yahooEvent);
                }
            }
        }
    }

    /**
     * Track an event with the analytics endpoint.
     *
     * @param category  The event category/name.
     * @param eventData A key-value collection of associated event data.
     * @deprecated use trackEvent instead.
     */
    @Deprecated
    public final void trackStandardEvent(String category, Map<String, Object> eventData) {
        // Timestamp 0 and mask 0, the same defaults trackEvent uses.
        dispatchEvent(category, 0, YSNEventType.STANDARD, false, eventData,
                0);
    }

    /**
     * Track a standard event with the given category, user-interaction flag, event data and
     * destination mask.
     */
    public final void trackEvent(String category, boolean userInteraction, Map<String, Object> eventData,
            int destinationMask) {
        trackEventAt(category, 0, userInteraction, eventData, destinationMask);
    }

    public final void startTimedEvent(String category, Map<String, Object> eventData) {
        // The Flurry key is checked before initialization, so a missing key is reported even
        // before start().
        if (!this.hasFlurryKey()) {
            SnoopyUtils.reportError(new IllegalStateException("API key not available"), this.environment);
            return;
        }
        if (!this.isInitialized()) {
            return;
        }

        YSNTimedEvent e = new YSNTimedEvent(YSNEventType.TIMED_START, category, 0, eventData, true);
        // Only the start event carries a start time; the matching end event keeps startTime 0.
        e.startTime = System.currentTimeMillis();
        for (YSNEventStore eventStore : eventStores) {
            // Timed events ignore caller masks and always go to stores with bit 1 or 2.
            if ((3 & eventStore.getStoreType()) != 0) {
                eventStore.logEvent(e);
            }
        }
    }

    public final void endTimedEvent(String category, Map<String, Object> eventData) {
        if (!this.hasFlurryKey()) {
            SnoopyUtils.reportError(new IllegalStateException("API key not available"), this.environment);
            return;
        }
        if (!this.isInitialized()) {
            return;
        }

        YSNTimedEvent e = new YSNTimedEvent(YSNEventType.TIMED_END, category, 0, eventData, true);
        for (YSNEventStore eventStore : eventStores) {
            if ((3 & eventStore.getStoreType()) != 0) {
                eventStore.logEvent(e);
            }
        }
    }

    /**
     * Same as trackEvent except with a supplied recordedDate.
     *
     * @param category
     * @param recordedDate
     * @param userInteraction
     * @param eventData
     * @param destinationMask
     */
    public final void trackEventAt(String category, long recordedDate, boolean userInteraction, Map<String, Object> eventData,
            int destinationMask) {
        dispatchEvent(category, recordedDate, YSNEventType.STANDARD, userInteraction,
                eventData, destinationMask);
    }

    /**
     * track a screenview event with the analytics endpoint
     */
    public final void trackScreenView(String category, Map<String, Object> params, int destinationMask) {
        this.trackScreenViewAt(category, 0, params, destinationMask);
    }

    /**
     * track a screenview event with the analytics endpoint using a supplied recordedDate.
     *
     * @param category
     * @param recordedDate
     * @param params
     * @param destinationMask
     */
    public final void trackScreenViewAt(String category, long recordedDate, Map<String, Object> params,
            int destinationMask) {
        dispatchEvent(category, recordedDate, YSNEventType.SCREENVIEW, true, params, destinationMask);
    }

    /**
     * Set a global analytics parameter that persists over all events.
     * Please note that if the value is a String, tsrc, _pnr, _dtr will be treated as special parameters,
     * and prop is rejected as it expects an Integer.
     *
     * @param key   Name of the parameter.
     * @param value Value of the parameter.
     */
    public final void setGlobalParam(String key, String value) {
        // key must be non-null, since equals() is called on it; nothing happens before
        // initialization except the not-initialized handling.
        if (this.isInitialized()) {
            // tsrc, _pnr and _dtr go to the shared client instead of the per-store batch params.
            if (key.equals("tsrc")) {
                Yi13nClient.setTrafficSource(value);
            } else if (key.equals("_pnr")) {
                Yi13nClient.setPageName(value);
            } else if (key.equals("_dtr")) {
                Yi13nClient.setDeviceTrackingRef(value);
            } else if (key.equals("prop")) {
                // A String prop is never stored; at Basic level or above it is only logged.
                if (logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
                    Log.d("$NPY", "Global param " + key + " not set! The value should be an Integer");
                }
            } else {
                for (YSNEventStore eventStore : eventStores) {
                    eventStore.recordBatchString(key, value);
                }
            }
        }
    }

    /**
     * Set a global analytics parameter that persists over all events.
     * prop will be treated as a special parameter.
     *
     * @param key
     * @param value
     */
    public final void setGlobalIntParam(String key, Integer value) {
        if (this.isInitialized()) {
            // The String-only keys are refused here and only logged at Basic level or above.
            if (key.equals("tsrc") || key.equals("_pnr") || key.equals("_dtr")) {
                if (logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
                    Log.d("$NPY", "Global param " + key + " not set! The value should be an String");
                }
            } else if (key.equals("prop")) {
                // value must be non-null for prop, since it is unboxed.
                Yi13nClient.setProp(value.intValue());
            } else {
                for (YSNEventStore eventStore : eventStores) {
                    eventStore.recordBatchInteger(key, value);
                }
            }
        }
    }

    /*
     *  manual control of app lifecycle where activity lifecycle callbacks are not supported
     */

    /**
     * start a session with the analytics endpoint.
     *
     * @param context
     */
    public final void startSession(Context context) {
        // Don't attempt to start/end a session if we're automatically watching for lifecycle
        if (!CompatibilityUtil.isActivityLifecycleSupported() && this.isInitialized()) {
            // lifecycleGenerator is non-null here because isInitialized() is only true after
            // init() finished.
            this.lifecycleGenerator.startSession();

            if (hasFlurryKey()) {
                // Flurry sessions follow only when a Flurry key was set, whatever flurryEnabled
                // says.
                FlurryAgent.onStartSession(context);
            }
        }
    }

    /**
     * end a session with the analytics endpoint
     */
    public final void endSession(Context context) {
        // Don't attempt to start/end a session if we're automatically watching for lifecycle
        if (!CompatibilityUtil.isActivityLifecycleSupported() && this.isInitialized()) {
            this.lifecycleGenerator.endSession();
            if (hasFlurryKey()) {
                FlurryAgent.onEndSession(context);
            }
        }
    }

    public final String getForwarderKey() {
        // Null until a start with both yi13n keys has created the forwarder.
        return (this.forwarder == null) ? null : this.forwarder.key;
    }

    private boolean isInitialized() {
        if (this.initialized == false) {
            // environment is null until init() runs, so before any start() this only logs and
            // returns false.
            if (environment == YSNEnvironment.DEVELOPMENT) {
                throw new IllegalStateException("$NPY has not been initialized!");
            } else {
                Log.d("$NPY", "$NPY has not been initialized!");
                return false;
            }
        } else { // for checks within branches where we want to make sure $NPY has been init'd
            return true;
        }
    }

    // Telemetry API
    public final void trackTelemetry(YSNTelemetryEventType telemetryEventType, String telemetryJson) {
        YSNTelemetryEventType telemetryType = telemetryEventType;
        // A null type is sent as an image-download event.
        if (telemetryType == null) {
            telemetryType = YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload;
        }

        TelemetryEventType ty;
        switch (telemetryType) {
            case YSNTelemetryEventTypeImageDownload:
                ty = TelemetryEventType.TelemetryEventTypeImageDownload;
                break;
            case YSNTelemetryEventTypeNetworkComm:
                ty = TelemetryEventType.TelemetryEventTypeNetworkComm;
                break;
            case YSNTelemetryEventTypeParse:
                ty = TelemetryEventType.TelemetryEventTypeParse;
                break;
            case YSNTelemetryEventTypeTimeable:
                ty = TelemetryEventType.TelemetryEventTypeTimeable;
                break;
            case YSNTelemetryEventTypeViewRender:
                ty = TelemetryEventType.TelemetryEventTypeViewRender;
                break;
            default:
                ty = TelemetryEventType.TelemetryEventTypeImageDownload;
        }

        // No initialization check: telemetry goes straight to the shared client.
        Yi13nClient sharedClient = Yi13nClient.getInstance();
        boolean isValidJson;
        try {
            new JSONObject(telemetryJson);
            isValidJson = true;
        } catch (JSONException e) {
            e.printStackTrace();
            isValidJson = false;
        }
        // Malformed JSON is not sent, but it is still logged below at Basic level.
        if (isValidJson) {
            TelemetryData td = new TelemetryData(ty, telemetryJson);
            sharedClient.logEventWithTelemetry(
                    EventType.TELEMETRY,
                    sharedClient.spaceId,
                    "",
                    EventSource.DEFAULT,
                    null,
                    null,
                    null,
                    td);
        }
        if (this.logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
            String message = "Telemetry - TelemetryType: " + ty + ", TelemetryJSON: " + telemetryJson;
            YSNLogger.logMessage(message);
            YSNSnoopyTracker.getInstance().log(message);
        }
    }

    public final void logDirect(String eventName, Map<String, Object> pageParamsMap) {
        PageParams pageParams = SnoopyUtils.toPageParams(pageParamsMap);

        Yi13nClient sharedClient = Yi13nClient.getInstance();
        // Sent straight to the shared client with timestamp 0, without the initialization check or
        // the stores.
        sharedClient.logDirectEvent(0L, eventName, pageParams);  // PageParams can be null
        if (this.logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
            String message = "LogDirect - EventName: " + eventName +
                    ", PageParams: " +
                    (pageParams == null ? null : pageParamsMap.toString()) +
                    ", SamplingPercentage: " + 100;
            YSNLogger.logMessage(message);
            YSNSnoopyTracker.getInstance().log(message);
        }
    }

    // Send required cookie parameters to all yi13n stores that support yi13n analytics.
    protected final void sendCookieParams() {
        if (null != eventStores) {
            for (final YSNEventStore store : eventStores) {
                // Only stores whose type has bit 2 (the yi13n store) receive cookie params.
                if (0 != (2 & store.getStoreType())) {
                    // Recorded as the text "true" or "false".
                    store.recordBatchString("adoptout", String.valueOf(YIDCookie.isAdsOptout()));
                    final String bcookie = YIDCookie.getBcookie();
                    // A missing or empty bcookie is fetched asynchronously, so "bcookie" may be
                    // recorded after "aocookie".
                    if (null == bcookie || bcookie.equals("")) {
                        YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
                            @Override
                            public void onBcookie(String bc) {
                                store.recordBatchString("bcookie", bc);
                            }
                        });
                    } else {
                        store.recordBatchString("bcookie", bcookie);
                    }
                    store.recordBatchString("aocookie", YIDCookie.getAocookie());
                }
            }
        }
    }

    private boolean hasFlurryKey() {
        // Only presence of the key counts; flurryEnabled is not checked.
        return flurryKey != null;
    }
}
