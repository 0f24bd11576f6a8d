package statemachine.core.api;

import android.content.Context;

/**
 * Stand-in for the maker's state-machine library (not served): collects the services and holds
 * the machine that shares them.
 */
public final class StateMachineBuilder {
    private final Services services = new Services();
    public final StateMachine machine = new StateMachine(services);

    private StateMachineBuilder() {
    }

    public static StateMachineBuilder create(Context context) {
        return new StateMachineBuilder();
    }

    /** Registers a service under its class. */
    public void addService(Object service) {
        services.add(service);
    }
}
