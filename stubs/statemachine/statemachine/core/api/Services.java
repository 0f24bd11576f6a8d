package statemachine.core.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's state-machine library (not served): the services that states share,
 * one per class.
 */
public final class Services {
    private final Map<Class<?>, Object> byType = new HashMap<Class<?>, Object>();

    public synchronized <T> T get(Class<T> type) {
        return type.cast(byType.get(type));
    }

    synchronized void add(Object service) {
        byType.put(service.getClass(), service);
    }
}
