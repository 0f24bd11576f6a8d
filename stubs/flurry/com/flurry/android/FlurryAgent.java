package com.flurry.android;

import android.content.Context;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the Flurry analytics SDK's FlurryAgent (not served by any registry): the members
 * that the app calls. After init, each session start/end and each event (plain, timed start, timed
 * end) is posted as one JSON object, off the caller's thread, to the Flurry server, whose address
 * is the path /flurry of the base URL in the system property {@code ecstore.collector} (the local
 * collector by default).
 */
public final class FlurryAgent {
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static final Map<String, Long> timedEvents = new HashMap<String, Long>();
    private static String apiKey;
    private static boolean logEnabled;
    private static boolean pulseEnabled;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        apiKey = key;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setPulseEnabled(boolean enabled) {
        pulseEnabled = enabled;
    }

    public static void onStartSession(Context context) {
        post("session_start", null, null);
    }

    public static void onEndSession(Context context) {
        post("session_end", null, null);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        post("event", eventName, params);
    }

    public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
        if (timed) {
            synchronized (timedEvents) {
                timedEvents.put(eventName, System.currentTimeMillis());
            }
        }
        post(timed ? "timed_start" : "event", eventName, params);
    }

    public static void endTimedEvent(String eventName, Map<String, String> params) {
        Long start;
        synchronized (timedEvents) {
            start = timedEvents.remove(eventName);
        }
        if (start != null) {
            Map<String, String> all = new HashMap<String, String>();
            if (params != null) {
                all.putAll(params);
            }
            all.put("duration_ms", String.valueOf(System.currentTimeMillis() - start));
            post("timed_end", eventName, all);
        }
    }

    private static void post(String kind, String name, Map<String, String> params) {
        final String key = apiKey;
        if (key == null) {
            return;
        }
        final JSONObject event = new JSONObject();
        try {
            event.put("apiKey", key).put("kind", kind).put("name", name).put("ts", System.currentTimeMillis())
                    .put("pulse", pulseEnabled).put("params", params == null ? null : new JSONObject(params));
        } catch (Exception e) {
            return;
        }
        if (logEnabled) {
            android.util.Log.d("FlurryAgent", event.toString());
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(
                            System.getProperty("ecstore.collector", "http://127.0.0.1:8091") + "/flurry").openConnection();
                    c.setDoOutput(true);
                    c.setConnectTimeout(5000);
                    c.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = c.getOutputStream();
                    out.write(event.toString().getBytes("UTF-8"));
                    out.close();
                    c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    // an unreachable server loses the event, as a dropped upload would
                }
            }
        });
    }
}
