package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Provides simple API for logging Telemetry events.
 * <p>
 * Each logged event has a name and is only sent when it passes the sampling rules.
 */

public class TelemetryLog {
 // Whether telemetry is enabled by the ENABLE_TELEMETRY resource

    private boolean telemetryEnabled = false;

    /**
     * Set the origin of the data reported for all telemetry events
     */
    public String origin = "unknown";

    /**
     * Sampling rules that determine the sample rate used to decide whether or not to send
     * an event to the telemetry server. Can be mapped by String search or Regex pattern.
     */
    private Map<Object, Float> samplingRules = null;

    private HashMap<Object, Float> samplingRulesCopy = null;
    private boolean useRegexRules = false;

    /**
     * Default sampleRate for events if there is no rule mapped sample rate for this event.<br>
     * Default is 100% <br>
     */
    private float sampleRate = 1;

    private Random random = null;

    private Executor executor = null;

    private Map<String, Long> durationStarts = null;

    private boolean disabled = false;

    /**
     * <p>Private constructor to prevent instantiation.</p>
     */
    private TelemetryLog() {

        executor = Executors.newSingleThreadExecutor();
        random = new Random(System.currentTimeMillis());
        samplingRulesCopy = new HashMap<Object, Float>();
        durationStarts = new HashMap<String, Long>();
    }

    @SuppressWarnings("synthetic-access")
    public static TelemetryLog getInstance() {

        return TelemetryLogHolder.instance;
    }

    /**
     * <p>Sets the default base sample rate to use if the event does not, otherwise, match any
     * other sampling rules.</p>
     * 
     * @param rate Float value between 0.0 to 1.0 (100%) to represent the percentage of logged
     *          telemetry events that should be sent to the server
     */
    public final void setSampleRate(float rate) {

        if (rate < 0) {
            sampleRate = 0.0f;
        }
        else if (rate > 1) {
            sampleRate = 1.0f;
        }
        else {
            sampleRate = rate;
        }
    }

    public final void loadConfig(Context context) {
        Resources resources = context.getResources();
        telemetryEnabled = resources.getBoolean(R$bool.ENABLE_TELEMETRY);
    }

    /**
     * Logs a timed event on the background executor if it passes the sampling rules.
     */
    public final void logTimedEvent(final String category,
            final long startTime, final long loadTime, final String eventName,
            final long saveData, final String source, final int responseId,
            final String errorLabel) {

        if (telemetryEnabled && !disabled) {
            executor.execute(new Runnable() {

                @Override
                public final void run() {

                    if (shouldSample(eventName)) {
                        Telemetry.logTimedEvent(category, startTime, loadTime, eventName, saveData, source,
                                responseId, errorLabel);
                    }
                }
            });
        }
    }

    /**
     * Logs a detailed timed event on the background executor if it passes the sampling rules.
     */
    public final void logDetailedTimedEvent(final String category, final String subCategory,
            final String detail, final long startTime, final long loadTime,
            final String eventName, final long saveData, final String source,
            final int responseId, final String errorLabel) {

        if (telemetryEnabled && !disabled) {
            executor.execute(new Runnable() {
 
                @Override
                public final void run() {

                    if (shouldSample(eventName)) {
                        Telemetry.logDetailedTimedEvent(category, subCategory, detail, startTime, loadTime, eventName,
                                saveData, source, responseId, errorLabel);
                    }
                }
            });
        }
    }

    /**
     * Check if this particular event should be sampled in accordance with any sampling rules
     * @param eventName name of the event to check
     * @return true if the event should be logged
     */
    final boolean shouldSample(String eventName) {

        float rate = sampleRate;

        // If a sampling rules map is set, go through it in order to determine the
        // sample rate for this event.
        if (samplingRules != null) {

            synchronized (samplingRules) {
                samplingRulesCopy.clear();
                for (Entry<Object, Float> rule : samplingRules.entrySet()) {
                    samplingRulesCopy.put(rule.getKey(), rule.getValue());
                }
            }

            if (useRegexRules) {
                // Use regular expression matching
                for (Entry<Object, Float> rule : samplingRulesCopy.entrySet()) {
                    Pattern pattern = (Pattern) rule.getKey();
                    Matcher m = pattern.matcher(eventName);

                    if (m.matches()) {
                        rate = rule.getValue();
                        break;
                    }
                }

            }
            else {

                // Use simple string searches
                for (Entry<Object, Float> rule : samplingRulesCopy.entrySet()) {
                    if (eventName.indexOf((String) rule.getKey()) != -1) {
                        rate = rule.getValue();
                        break;
                    }
                }
            }

            // Sanity check for rate
            if (rate > 1) {
                // Make sure we always log this
                return true;
            }
            else if (rate < 0) {
                rate = 0;
            }

        }
        if (rate != 1) {
            // Roll dice
            float roll = random.nextFloat();

            // If roll set higher than the sample rate, don't log it.
            if (roll > rate) {
                if (Log.level <= android.util.Log.WARN) {
                    Log.debug(TAG, "Skipping event - dice roll: " + roll);
                    Log.debug(TAG, "Name: " + eventName);
                }
                return false;
            }
        }

        return true;
    }

    /**
     * <p>Log a generic telemetry event with one parameter to be recorded in the params.</p>
     *
     * @param eventName Telemetry log event name
     * @param value The parameter defined for this event (if applicable)
     * @param errorLabel For API failure case, this optional parameter is the human-readable error
     * @param params A hashmap of Strings which represent parameters with labels that can be used
     *          for extra details/configurations about the performed event
     */
    public final void logEvent(final String eventName, final long value, final String errorLabel,
            final Map<String, String> params) {

        // Don't do anything if our module is disabled.
        if (telemetryEnabled) {
            executor.execute(new Runnable() {

                @Override
                public final void run() {

                    if (shouldSample(eventName)) {
                        Map<String, String> sanitized = null;
                        try {
                            sanitized = TelemetryLog.sanitizeMap(params);
                        } catch (Exception ex) {
                        }
                        Telemetry.logEvent(eventName, value, errorLabel, sanitized);
                    }
                }
            });
        }

    }

    /**
     * <p>
     * Log a generic telemetry duration event start. This is for events that do not have a set
     * duration and end at app session end.
     * </p>
     */
    public final void logDurationStart(String eventName) {

        if (telemetryEnabled) {
            durationStarts.put(eventName, SystemClock.uptimeMillis());
        }
    }

    /**
     * <p>
     * Log a generic telemetry duration stop event (will do nothing if it cannot find the specified
     * event name. This is for events that do not have a set duration and end at app session end.
     * </p>
     */
    public final void logDurationStop(String eventName) {

        if (telemetryEnabled) {
            Long start = durationStarts.get(eventName);
            if (start != null) {
                long duration = SystemClock.uptimeMillis() - start;
                logEvent(eventName, duration, null, null);
                durationStarts.remove(eventName);
            }
            else {
                if (Log.level <= android.util.Log.WARN) {
                    Log.warning(TAG, "logDurationStop event name not found: " + eventName);
                }
            }
        }

    }

    /**
     * <p>Log a Fresh Cold Start event. This event is for whenever a cache is considered fresh
     * at applications start and it does zero hits to the network.</p>
     *
     * @param value This is the type of content.
     * @param errorLabel
     *            For API failure case, this optional parameter is the human-readable error
     *            string
     * @param params A hashmap of Strings which represent parameters with labels that can be used
     *          for extra details/configurations about the performed event
     */
    public final void logColdStartFresh(final long value, final String errorLabel,
            final Map<String, String> params) {

        logEvent("cold_start_fresh_content", value, errorLabel, params);
    }

    /**
     * <p>Log a Stale Cold Start event. This event is for whenever a cache is considered stale
     * at applications start and it does a hit to the network.</p>
     *
     * @param value This is the type of content
     * @param source string address location
     * @param params A hashmap of Strings which represent parameters with labels that can be used
     *          for extra details/configurations about the performed event
     */
    public final void logColdStartStale(final long value, final String source,
            final Map<String, String> params) {

        logEvent("cold_start_stale_content", value, source, params);
    }

    /**
     * <p>Log a Never Cached Cold Start event. This event is for whenever a cache is considered
     * stale at applications start and it does a hit to the network.</p>
     * 
     * @param value This is the type of content
     * @param source This is a string representing the address location of the content
     * @param params A hashmap of Strings which represent parameters with labels that can be used
     *          for extra details/configurations about the performed event
     */

    public final void logColdStartNoContent(final long value, final String source,
            final Map<String, String> params) {

        logEvent("cold_start_no_content", value, source, params);
    }

    /**
     * Sanitization for the object map.
     * @throws InstantiationException 
     * @throws IllegalAccessException 
     */
    public static final Map sanitizeMap(Map objectMap) throws IllegalAccessException, InstantiationException {
        return com.yahoo.mobile.client.share.util.Util.copyMap(objectMap);
    }

    /**
     * Lazy Holder.
     */
    private static class TelemetryLogHolder {
        /**
         * Singleton instance.
         */
        public static final TelemetryLog instance = new TelemetryLog();
    }

    private static final String TAG = "Telemetry";

    static class ExtendedTimedEventTask implements Runnable
    {
        String eventName;
        String category;
        long startTime;
        long loadTime;
        long saveData;
        long cacheData;
        long networkData;
        String source;
        int responseCode;
        String errorLabel;
        long appStartToLoadTime;
        long requestGapTime;
        long dnsTime;
        long responseTime;
        TelemetryLog telemetryLog;

        @Override
        public void run()
        {
            if (this.telemetryLog.shouldSample(this.eventName))
            {
                Telemetry.logExtendedTimedEvent(this.category, this.startTime, this.loadTime, this.eventName, this.saveData, this.cacheData, this.networkData, this.source, this.responseCode, this.errorLabel, this.appStartToLoadTime, this.requestGapTime, this.dnsTime, this.responseTime);
            }
        }
    }

    static class ExtendedDetailedTimedEventTask implements Runnable
    {
        String eventName;
        String category;
        String subCategory;
        String detail;
        long startTime;
        long loadTime;
        long saveData;
        long cacheData;
        long networkData;
        String source;
        int responseCode;
        String errorLabel;
        long appStartToLoadTime;
        long requestGapTime;
        long dnsTime;
        long responseTime;
        TelemetryLog telemetryLog;

        @Override
        public void run()
        {
            if (this.telemetryLog.shouldSample(this.eventName))
            {
                Telemetry.logExtendedDetailedTimedEvent(this.category, this.subCategory, this.detail, this.startTime, this.loadTime, this.eventName, this.saveData, this.cacheData, this.networkData, this.source, this.responseCode, this.errorLabel, this.appStartToLoadTime, this.requestGapTime, this.dnsTime, this.responseTime);
            }
        }
    }

    static class ContextEventTask implements Runnable
    {
        String eventName;
        Context context;
        TelemetryLog telemetryLog;

        @Override
        public void run()
        {
            if (this.telemetryLog.shouldSample(this.eventName))
            {
                Telemetry.logContextEvent(this.eventName, this.context);
            }
        }
    }

    static class ParamsEventTask implements Runnable
    {
        String eventName;
        Map params;
        TelemetryLog telemetryLog;

        @Override
        public void run()
        {
            if (this.telemetryLog.shouldSample(this.eventName))
            {
                Map sanitized = null;
                try
                {
                    sanitized = TelemetryLog.sanitizeMap(this.params);
                }
                catch (Exception e)
                {

                }

                Telemetry.logParamsEvent(this.eventName, sanitized);
            }
        }
    }
}
