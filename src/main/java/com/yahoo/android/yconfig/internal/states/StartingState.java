/*
 * Entry state of a configuration run: it stamps the start time, resets retry state and decides
 * whether a fetch is needed. A pending request always goes to FetchingState. Otherwise a fetch
 * happens when no cached file exists, when the stored app version is older than the current one,
 * or when more than cacheDuration milliseconds have passed since lastFetch. When none of these
 * holds, the run ends in DoneState.
 */
package com.yahoo.android.yconfig.internal.states;

import com.yahoo.android.yconfig.internal.ConfigPreferences;
import com.yahoo.android.yconfig.internal.ConfigState;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.mobile.client.share.logging.Log;

public class StartingState implements statemachine.core.api.State {

    @Override
    public final Object handle(Object o, statemachine.core.api.StateMachine context) {

        if (o instanceof ConfigState) {
            ConfigState state = ConfigState.class.cast(o);
            boolean updateNeeded = false;
            // Later states measure fetch duration for metrics from this time.
            state.timestamp = System.currentTimeMillis();

            // Dropping the timer makes WaitingNextRetryState restart from the first interval after
            // a new failure.
            if (state.timer != null) {
                state.timer = null;
            }

            ConfigPreferences prefs = context.getServices().get(ConfigPreferences.class);
            // init
            prefs.clearRetry();

            if (!state.pending) {
                if (!IOUtils.doesCachedFileExist()) {
                    updateNeeded = true;
                } else {
                    if (prefs.debugEnabled) {
                        Log.debug(
                                "YCONFIG",
                                "Compare version: current=" + prefs.appVersion + ", recorded="
                                        + prefs.getStoredAppVersion());
                    }
                    // compare and cacheDuration
                    if (prefs.getStoredAppVersion() < prefs.appVersion) {
                        updateNeeded = true;
                    } else {
                        long lastFetch = 0;
                        // Without a preferences store lastFetch stays 0, so the elapsed time
                        // equals the whole clock value and exceeds any ordinary cacheDuration.
                        if (prefs.prefs != null) {
                            lastFetch = prefs.prefs.getLong("lastFetch", 0);
                        }

                        // Example: with cacheDuration 3600000 and a last fetch two hours ago,
                        // 7200000 > 3600000, so a fetch is needed.
                        if ((System.currentTimeMillis() - lastFetch) > prefs.cacheDuration) {
                            updateNeeded = true;
                        } else {
                            if (prefs.debugEnabled)
                                Log.debug("YCONFIG", "It does not meet any criterias for data fetch.");
                            updateNeeded = false;
                        }
                    }
                }
                if (!updateNeeded) {
                    context.transitionTo(DoneState.class, state);
                    return null;
                }
            }

            // transit to next
            context.transitionTo(FetchingState.class, state);
        }
        return null;
    }

    @Override
    public String toString() {
        return "STARTING";
    }
}
