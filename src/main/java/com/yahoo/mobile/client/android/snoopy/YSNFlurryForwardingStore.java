/*
 * Forwards snoopy events to the Flurry SDK. The constructor sets up logging and optional pulse and
 * initialises Flurry, or only reports an error when the API key is null. logEvent turns params
 * into strings, maps each event type to the matching FlurryAgent call, and drops any event whose
 * string map has more than ten entries. Batch values are sent as a one-parameter "GlobalParam"
 * event.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEnvironment;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;

import java.util.HashMap;
import java.util.Map;

public class YSNFlurryForwardingStore implements YSNEventStore {

    private YSNEnvironment environment;

    public YSNFlurryForwardingStore(Context context, String flurryAPIKey, YSNLogLevel logLevel,
            YSNEnvironment environment, boolean auto_pulse) {
        this.environment = environment;
        // With a null key the error is reported and FlurryAgent.init is skipped, but the store is
        // still constructed.
        if (flurryAPIKey == null) {
            SnoopyUtils.reportError(new IllegalArgumentException("Cannot initialize without API key"), environment);
        } else {
            // Logging is on for any level whose value is at or above the basic level, and off
            // below it.
            if (logLevel.value >= YSNLogLevel.YSNLogLevelBasic.value) {
                FlurryAgent.setLogEnabled(true);
            } else {
                FlurryAgent.setLogEnabled(false);
            }

            // A false flag leaves Flurry's pulse setting as it is rather than turning it off.
            if (auto_pulse) {
                FlurryAgent.setPulseEnabled(true);
            }

            FlurryAgent.init(context, flurryAPIKey);
        }
    }

    private boolean isTooManyParams(Map<String, String> map) {
        boolean tooMany = false;
        // Eleven or more entries are reported and the event is skipped; a null map counts as zero
        // entries and passes.
        if (map != null && map.size() > 10) {
            SnoopyUtils.reportError(new IllegalArgumentException("Flurry does not accept more than 10 parameters"),
                    environment);
            tooMany = true;
        }
        return tooMany;
    }

    @Override
    public final void logEvent(YSNEvent event) {
        Map<String, String> stringParams = SnoopyUtils.toStringMap(event.params);
        switch (event.eventType) {
            case STANDARD:
                if (!isTooManyParams(stringParams)) {
                    FlurryAgent.logEvent(event.name, stringParams);
                }
                break;
            case TIMED_START:
                // A TIMED_START that is not a YSNTimedEvent is dropped without a report; for one
                // that is, the sampled flag becomes Flurry's timed argument.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = ((YSNTimedEvent) event);
                    if (!isTooManyParams(stringParams)) {
                        FlurryAgent.logEvent(event.name, stringParams, timedEvent.sampled);
                    }
                }
                break;
            case TIMED_END:
                if (!isTooManyParams(stringParams)) {
                    FlurryAgent.endTimedEvent(event.name, stringParams);
                }
                break;
            case SCREENVIEW:
                Map<String, String> map = stringParams;
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                // screen_name is added before the size check, so a screen view arriving with ten
                // params has eleven and is not logged.
                map.put("screen_name", event.name);
                if (!isTooManyParams(map)) {
                    FlurryAgent.logEvent("ScreenView", map);
                }
                break;
            // LIFECYCLE and any other type not listed above are not forwarded to Flurry.
            default:
                break;
        }
    }
    
    @Override
    public final void recordBatchString(String key, String value) {
        Map<String, String> map = null;
        // A null value sends GlobalParam with a null map, so the key is not sent at all.
        if (value != null) {
            map = new HashMap<String, String>();
            map.put(key, value);
        }
        FlurryAgent.logEvent("GlobalParam", map); // use a special "GlobalParam" event with only 1 param for flurry
    }

    @Override
    public final void recordBatchInteger(String key, Integer value) {
        Map<String, String> map = null;
        if (value != null) {
            map = new HashMap<String, String>();
            map.put(key, String.valueOf(value));
        }
        FlurryAgent.logEvent("GlobalParam", map); // use a special "GlobalParam" event with only 1 param for flurry
    }

    @Override
    public final int getStoreType() {
        // The Flurry destination bit of the callers' masks.
        return 1;
    }

    @Override
    public final int getPriority() {
        return 1;
    }

}
