/*
 * Schedules the next fetch attempt after a failure, moving one RefreshInterval further for each
 * consecutive failure. The RefreshTimer stored in the ConfigState holds the current step, and
 * StartingState resets it. Reaching ABANDON ends the run in DoneState. Any other interval hands
 * ConfigPreferences a TimerTask that sends the same ConfigState back to FetchingState.
 */
package com.yahoo.android.yconfig.internal.states;

import com.yahoo.android.yconfig.internal.ConfigPreferences;
import com.yahoo.android.yconfig.internal.ConfigState;
import com.yahoo.android.yconfig.internal.RefreshInterval;
import com.yahoo.android.yconfig.internal.RefreshTimer;

import java.util.TimerTask;

public class WaitingNextRetryState implements statemachine.core.api.State {

    @Override
    public final Object handle(final Object o, final statemachine.core.api.StateMachine context) {

        if (o instanceof ConfigState) {
            ConfigState state = ConfigState.class.cast(o);

            // Get next retry timer; the last interval is kept once reached
            if (state.timer == null) {
                state.timer = new RefreshTimer(RefreshInterval.values()[0]);
            } else {
                RefreshInterval interval = state.timer.interval;
                state.timer =
                        new RefreshTimer(interval.ordinal() != RefreshInterval.values().length - 1
                                ? RefreshInterval.values()[interval.ordinal() + 1]
                                : interval);
            }

            // If already ABORT
            if (state.timer.interval == RefreshInterval.ABANDON) {
                context.transitionTo(DoneState.class, state);
            } else {
                final RefreshTimer timer = state.timer;
                // The RefreshTimer values are in seconds, and multiplying by 1000 turns the
                // difference into the millisecond delay passed to scheduleRetry.
                long nextTimeout =
                        (timer.expiresAt + timer.interval.seconds
                                - RefreshTimer.currentTimeSeconds()) * 1000L;
                ConfigPreferences prefs = context.getServices().get(ConfigPreferences.class);
                prefs.scheduleRetry(new TimerTask() {
                    @Override
                    public void run() {
                        // The task captures the original ConfigState, so the retried fetch
                        // continues the same run and its timer.
                        context.transitionTo(FetchingState.class, o);
                    }
                }, nextTimeout);

            }

        }
        return null;
    }

    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
