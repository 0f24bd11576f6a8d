/*
 * Final state of a configuration run: it tells the ConfigState's listener, if one is set, that
 * fetching has finished, and moves nowhere else.
 */
package com.yahoo.android.yconfig.internal.states;

import com.yahoo.android.yconfig.internal.ConfigState;

public class DoneState implements statemachine.core.api.State {

    @Override
    public final Object handle(Object o, statemachine.core.api.StateMachine context) {
        if (o instanceof ConfigState) {
            ConfigState state = ConfigState.class.cast(o);
            if (state.listener != null) {
                state.listener.onFetchFinished();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
