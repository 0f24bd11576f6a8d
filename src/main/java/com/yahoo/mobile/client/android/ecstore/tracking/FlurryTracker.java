/*
 * Central entry point for analytics events. logEvent sends an event through YSNSnoopy, keeps the
 * last ten events for crash reports, and lets OrderTracker note view events. logEventOnce and
 * endEvent start and end a timed event, using onceEventNames to allow one open timed event per
 * name. With debugMode on outside production, logEvent and logEventOnce also log the event locally
 * and send it to the debug server through ServerLogTask.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlurryTracker {
    /**
     * A single thread runs the debug ServerLogTasks one at a time, in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Holds at most ten entries, oldest first. getEventHistory returns this same list, which
     * reportCrash puts into a crash profile.
     */
    private static final LinkedList<FlurryTracker$ECFlurryEventHistory> eventHistory = new LinkedList<FlurryTracker$ECFlurryEventHistory>();
    private static final LinkedList<FlurryTracker$ECFlurryEventHistory> pendingHistory = new LinkedList<FlurryTracker$ECFlurryEventHistory>();
    /**
     * Names of timed events started by logEventOnce and not yet ended by endEvent.
     */
    private static Set<String> onceEventNames = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Public switch, read on every logging call, that turns on the local log and the debug server
     * copy outside production.
     */
    public static boolean debugMode = false;

    public static List<FlurryTracker$ECFlurryEventHistory> getEventHistory() {
        return eventHistory;
    }

    public static void recordHistory(String eventName, ECFlurryParams params) {
        eventHistory.add(new FlurryTracker$ECFlurryEventHistory(eventName, params));
        // The add comes first, so an eleventh entry pushes the size to 11 and pop removes the
        // head, the oldest entry, bringing it back to ten.
        if (eventHistory.size() > 10) {
            eventHistory.pop();
        }
    }

    public static void logEvent(String eventName, ECFlurryParams params) {
        // Calls with an empty name or null params are dropped without any tracking, history or
        // OrderTracker update.
        if (!TextUtils.isEmpty(eventName) && params != null) {
            YSNSnoopy.getInstance().trackEvent(eventName, true, params.getParams(), 3);
            recordHistory(eventName, params);
            OrderTracker.recordViewEvent(eventName);
            // outside production, mirror the event to the debug log server when debug mode is on
            if (!ECStoreApplication.isProduction() && debugMode) {
                ECLog.logInfo("ec_flurry", String.format("logFlurryEvent(eventName=%1$s, params=%2$s)", eventName, params.toString()));
                new FlurryTracker$ServerLogTask(eventName, params).executeOnExecutor(executor);
            }
        }
    }

    public static void logEventOnce(String eventName, ECFlurryParams params) {
        // A repeat call with the same name is ignored until endEvent removes it, so only the first
        // start is timed. Unlike logEvent, this neither records history nor notifies OrderTracker.
        if (!TextUtils.isEmpty(eventName) && params != null && !onceEventNames.contains(eventName)) {
            onceEventNames.add(eventName);
            YSNSnoopy.getInstance().startTimedEvent(eventName, params.getParams());
            // outside production, mirror the event to the debug log server when debug mode is on
            if (!ECStoreApplication.isProduction() && debugMode) {
                ECLog.logInfo("ec_flurry", String.format("logFlurryEvent(eventName=%1$s, params=%2$s)", eventName, params.toString()));
                new FlurryTracker$ServerLogTask(eventName, params).executeOnExecutor(executor);
            }
        }
    }

    public static void endEvent(String eventName, ECFlurryParams params) {
        // Ending a name that was never started, or was already ended, does nothing; params must be
        // non-null even to end an event.
        if (!TextUtils.isEmpty(eventName) && params != null && onceEventNames.contains(eventName)) {
            onceEventNames.remove(eventName);
            YSNSnoopy.getInstance().endTimedEvent(eventName, params.getParams());
        }
    }
}
