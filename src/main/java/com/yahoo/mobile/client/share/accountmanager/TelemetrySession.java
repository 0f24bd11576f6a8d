/*
 * Keeps one process-wide telemetry session that gathers string params and named timed events
 * between start and finish, then sends them as a single TelemetryLog event. start resets all state
 * and records the start time, and addParam, startTimedEvent and endTimedEvent fill the session.
 * finish adds the SDK name, the version and each timed event's duration in milliseconds, logs the
 * event with the total elapsed time, and marks the session finished. Instance methods synchronize
 * on the session, and creation synchronizes on a static lock.
 */
package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.util.HashMap;
import java.util.Map;

public class TelemetrySession {

    private static final Object lock = new Object();

    private static TelemetrySession instance;

    private Context context;

    private final String name;
    private final String version;

    private long startTime;
    private long elapsedTime;

    private boolean finished;

    // Output data
    private String title;
    HashMap<String, String> params;

    // Timed events keyed by name
    HashMap<String, TelemetrySession$TimedEvent> timedEvents;

    private TelemetrySession(Context context) {
        this.context = context;
        // The session name is the SDK name string resource with "2" appended. It is sent as
        // asdk_name, and the fixed version is sent as asdk_ver.
        name = context.getString(R$string.ACCOUNT_SDK_NAME) + "2";
        version = "4.0.0";
        params = new HashMap<String, String>(10);
        timedEvents = new HashMap<String, TelemetrySession$TimedEvent>(10);

        // A new session starts out finished, so calling finish before any start only logs a
        // warning.
        finished = true;

        instance = this;
    }

    public static TelemetrySession getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        synchronized (lock) {
            if (instance == null) {
                // The first caller's context is kept for the life of the process, and contexts
                // passed later are ignored.
                instance = new TelemetrySession(context);
            }
            return instance;
        }
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public final synchronized void start(String title) {
        // Starting over an unfinished session logs a warning and discards that session's params
        // and timed events.
        if (!finished) {
            Log.w("TelemetrySession", "Aborting TelemetrySession with title " + title);
        }

        startTime = SystemClock.elapsedRealtime();
        elapsedTime = 0;
        params.clear();
        timedEvents.clear();
        this.title = title;
        finished = false;
    }

    public final synchronized void finish() {

        if (!finished) {

            // Finalize elapsed time, don't add to params
            elapsedTime = SystemClock.elapsedRealtime() - startTime;

            addParam("asdk_name", name);
            addParam("asdk_ver", version);

            // Add all timed events as params
            for (Map.Entry<String, TelemetrySession$TimedEvent> entry : timedEvents.entrySet()) {
                String name = entry.getKey();
                TelemetrySession$TimedEvent timedEvent = entry.getValue();
                // Example: an event started at 1000 ms and ended at 1250 ms is sent as "250", and
                // one never ended is sent as "0". Timed events share the params map, so an event
                // named like an existing param overwrites it.
                String timeDifferenceString = String.valueOf(timedEvent.ended
                        ? timedEvent.endTime - timedEvent.startTime : 0);
                addParam(name, timeDifferenceString);
            }

            TelemetryLog.getInstance().origin = Telemetry.getOrigin(context);
            TelemetryLog.getInstance().logEvent(title, elapsedTime,
                    TelemetryLog.getInstance().origin, params);

            finished = true;
        } else {
            Log.w("TelemetrySession", "TelemetrySession with title " + title
                    + " has already finished.");
        }
    }

    public final synchronized void addParam(String key, String value) {
        assert key != null;
        params.put(key, value);
    }

    public final synchronized void startTimedEvent(String name) {
        TelemetrySession$TimedEvent timedEvent = new TelemetrySession$TimedEvent(name);
        // Starting an event under a name already in use replaces the earlier event along with its
        // end time.
        timedEvents.put(name, timedEvent);
    }

    public final synchronized void endTimedEvent(String name) {
        TelemetrySession$TimedEvent timedEvent = timedEvents.get(name);
        if (timedEvent != null && !timedEvent.ended) {
            timedEvent.endTime = SystemClock.elapsedRealtime();
            timedEvent.ended = true;
        }
    }

}
