package stubs.gcm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Stand-in for Google's GCM servers: hands out registration ids and delivers a message sent to a
 * registration id to the device that registered it. Plain Java, so one instance serves every test
 * sandbox (the device side, GoogleCloudMessaging, turns a message into the GCM RECEIVE broadcast).
 */
public final class GcmCloud {
    private static final Map<String, Consumer<Map<String, String>>> devices =
            new ConcurrentHashMap<String, Consumer<Map<String, String>>>();

    private GcmCloud() {
    }

    private static final AtomicInteger registrations = new AtomicInteger();

    /**
     * Registers an app for messages from the given senders; returns a new registration id (the
     * app's process keeps it), so an earlier process of the app, in another test, keeps its own.
     */
    public static String register(String appId, String[] senderIds, Consumer<Map<String, String>> device) {
        String key = appId + "|" + String.join(",", senderIds);
        String regId = "gcm-" + Integer.toHexString(key.hashCode()) + "-" + registrations.incrementAndGet() + "-" + appId;
        devices.put(regId, device);
        return regId;
    }

    /** Hands data to the device registered under regId; false when none is. */
    public static boolean deliver(String regId, Map<String, String> data) {
        Consumer<Map<String, String>> device = devices.get(regId);
        if (device == null) {
            return false;
        }
        device.accept(data);
        return true;
    }
}
