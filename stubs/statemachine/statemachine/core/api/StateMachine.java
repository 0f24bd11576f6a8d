package statemachine.core.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the maker's state-machine library (not served): runs each state it moves to on
 * its own thread, off the caller's, one state at a time in the order asked.
 */
public final class StateMachine {
    private final Services services;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "statemachine");
            t.setDaemon(true);
            return t;
        }
    });

    StateMachine(Services services) {
        this.services = services;
    }

    public Services getServices() {
        return services;
    }

    /** Moves to a new instance of the state class, which then handles the input. */
    public void transitionTo(final Class<? extends State> stateClass, final Object input) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                State state;
                try {
                    state = stateClass.newInstance();
                } catch (InstantiationException e) {
                    throw new IllegalStateException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                state.handle(input, StateMachine.this);
            }
        });
    }
}
