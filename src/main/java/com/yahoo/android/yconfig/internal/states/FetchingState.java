/*
 * Runs one synchronous fetch on the ConfigState's source and branches on its error field. With no
 * error the run moves to HandlingFetchResultState. An error is logged, reported to metrics with
 * the time since StartingState stamped the run, and passed to the listener, and the run then goes
 * to WaitingNextRetryState for a delayed retry.
 */
package com.yahoo.android.yconfig.internal.states;

import com.yahoo.android.yconfig.ConfigError;
import com.yahoo.android.yconfig.internal.ConfigMetrics;
import com.yahoo.android.yconfig.internal.ConfigState;
import com.yahoo.mobile.client.share.logging.Log;

public class FetchingState implements statemachine.core.api.State {

    @Override
    public final Object handle(Object o, statemachine.core.api.StateMachine context) {

        if (o instanceof ConfigState) {
            ConfigState state = ConfigState.class.cast(o);

            // Fetch
            state.source.run(); // Sync fetch
            ConfigError err = state.source.error;
            if (err == null) {
                context.transitionTo(HandlingFetchResultState.class, state); // Success
            } else {
                Log.d("YCONFIG", "fetch error:" + err.toString());

                ConfigMetrics.logFetchResult(err.type.code,
                        System.currentTimeMillis() - state.timestamp, err.toString());
                if (state.listener != null) {
                    state.listener.onFetchFailed(err);
                }
                context.transitionTo(WaitingNextRetryState.class, state);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "FETCHING";
    }
}
