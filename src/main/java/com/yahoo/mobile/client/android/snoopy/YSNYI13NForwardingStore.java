/*
 * Adapts Snoopy events to the yi13n client: the constructor builds the client's configuration and
 * starts the shared client if it is not yet running, and logEvent maps each event type to a page
 * view or a plain event call. Timed events are paired by name through a map kept between calls;
 * the start records a time, and the end sends one event carrying the elapsed duration. Global
 * parameters go to the client's static properties.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.AppLifecycleEvent;
import com.yahoo.uda.yi13n.BufferType;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.TrackingException;
import com.yahoo.uda.yi13n.Yi13nClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Forwards Snoopy events to the yi13n client, which queues them in its database and sends them in
 * batches. Creating the store starts the client with the app's space id (key) and web analytics
 * project id (secret).
 */
public class YSNYI13NForwardingStore implements YSNEventStore {
    /**
     * The process-wide client instance, shared by every store built here, so the constructor
     * starts it only when it is not yet initialized.
     */
    private final Yi13nClient client = Yi13nClient.getInstance();
    /** Start times of timed events that have not ended, by name. */
    private final Map<String, Long> timedStarts = new HashMap<String, Long>();

    public YSNYI13NForwardingStore(Context context, String key, String secret, YSNSnoopy.YSNEnvironment environment,
            boolean samplingEnabled, boolean debugEnabled, YSNSnoopy.YSNLogLevel logLevel, boolean privacyMode) {
        Properties config = new Properties();
        config.setProperty("appspid", key);
        config.setProperty("ywaprjid", secret);
        config.setProperty("appname", context.getPackageName());
        config.setProperty("devmode", environment == YSNSnoopy.YSNEnvironment.PRODUCTION ? "prod" : "staging");
        config.setProperty("enable_console_logging",
                String.valueOf(debugEnabled || logLevel == YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose));
        config.setProperty("optout_on", String.valueOf(privacyMode));
        config.setProperty("enable_default_exception_handler", "true");
        config.setProperty("enable_location_logging", "true");
        // Both caught exception types are reported through SnoopyUtils rather than thrown, so
        // construction goes on even when the client fails to start.
        try {
            if (!client.isInitialized()) {
                client.start(BufferType.SQLITE, config, context);
            }
        } catch (TrackingException e) {
            SnoopyUtils.reportError(e, environment);
        } catch (NumberFormatException e) {
            SnoopyUtils.reportError(e, environment);
        }
    }

    @Override
    public final void logEvent(YSNEvent event) {
        PageParams params = SnoopyUtils.toPageParams(event.params);
        switch (event.eventType) {
            case SCREENVIEW:
                client.logPageView(event.name, client.spaceId, params);
                break;
            case LIFECYCLE:
                // sent under the yi13n lifecycle names (app_start, app_act ...)
                client.logDefaultEvent(AppLifecycleEvent.valueOf(event.name).toString(), params);
                break;
            case TIMED_START:
                // Reads and writes of the map are synchronized on it; a second start with the same
                // name replaces the earlier start time.
                synchronized (timedStarts) {
                    timedStarts.put(event.name, ((YSNTimedEvent) event).startTime);
                }
                break;
            case TIMED_END:
                Long start;
                synchronized (timedStarts) {
                    start = timedStarts.remove(event.name);
                }
                // An end with no recorded start is dropped. Example: a start at 1000 ms and an end
                // at 1750 ms give a duration of 750.
                if (start != null) {
                    if (params == null) {
                        params = new PageParams();
                    }
                    params.setParam("duration", System.currentTimeMillis() - start);
                    client.logDefaultEvent(event.name, params);
                }
                break;
            default:
                client.logDefaultEvent(event.name, params);
                break;
        }
    }

    @Override
    public final int getStoreType() {
        // The yi13n bit of the store-type mask.
        return 2;
    }

    @Override
    public final void recordBatchString(String key, String value) {
        Yi13nClient.setProperty(key, value);
    }

    @Override
    public final void recordBatchInteger(String key, Integer value) {
        Yi13nClient.setIntegerProperty(key, value);
    }

    @Override
    public final int getPriority() {
        return 0;
    }
}
