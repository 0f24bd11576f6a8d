/*
 * Builds each event as a flat JSON object and posts it in a single blocking HTTP request, so every
 * log method costs a network round trip on the calling thread. The public methods only choose the
 * kind (timed, event or context) and list name and value pairs; send adds the common keys, drops
 * null values, posts, and logs rather than throws on failure.
 */
package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends telemetry events to the telemetry server, one JSON object per POST, on the caller's thread
 * (TelemetryLog calls it from its executor), to the path /telemetry of the base URL that the system
 * property ecstore.collector gives (the local collector by default). Each event carries its kind,
 * name and the origin.
 */
public final class Telemetry {
    private static final String TAG = "Telemetry";
    /**
     * Read once when the class loads; later changes to the property have no effect. The suffix is
     * appended verbatim, so a base ending in a slash yields a double slash.
     */
    static final String server = System.getProperty("ecstore.collector", "http://127.0.0.1:8091") + "/telemetry";

    private Telemetry() {
    }

    /** The origin of the reported data: the app's package. */
    public static String getOrigin(Context context) {
        return context.getPackageName();
    }

    public static void logTimedEvent(String category, long startTime, long loadTime, String eventName, long saveData,
            String source, int responseId, String errorLabel) {
        send("timed", eventName, "category", category, "start", startTime, "load", loadTime, "save", saveData,
                "source", source, "response", responseId, "error", errorLabel);
    }

    public static void logDetailedTimedEvent(String category, String subCategory, String detail, long startTime,
            long loadTime, String eventName, long saveData, String source, int responseId, String errorLabel) {
        send("timed", eventName, "category", category, "subcategory", subCategory, "detail", detail, "start", startTime,
                "load", loadTime, "save", saveData, "source", source, "response", responseId, "error", errorLabel);
    }

    public static void logExtendedTimedEvent(String category, long startTime, long loadTime, String eventName,
            long saveData, long cacheData, long networkData, String source, int responseCode, String errorLabel,
            long appStartToLoadTime, long requestGapTime, long dnsTime, long responseTime) {
        // Passes null subcategory and detail, which send then leaves out, so the event matches the
        // detailed one without those keys.
        logExtendedDetailedTimedEvent(category, null, null, startTime, loadTime, eventName, saveData, cacheData,
                networkData, source, responseCode, errorLabel, appStartToLoadTime, requestGapTime, dnsTime, responseTime);
    }

    public static void logExtendedDetailedTimedEvent(String category, String subCategory, String detail,
            long startTime, long loadTime, String eventName, long saveData, long cacheData, long networkData,
            String source, int responseCode, String errorLabel, long appStartToLoadTime, long requestGapTime,
            long dnsTime, long responseTime) {
        send("timed", eventName, "category", category, "subcategory", subCategory, "detail", detail, "start", startTime,
                "load", loadTime, "save", saveData, "cache", cacheData, "network", networkData, "source", source,
                "response", responseCode, "error", errorLabel, "appstart", appStartToLoadTime, "gap", requestGapTime,
                "dns", dnsTime, "responsetime", responseTime);
    }

    public static void logEvent(String eventName, long value, String errorLabel, Map<String, String> params) {
        // The params map becomes a nested JSON object under one key rather than top-level fields.
        send("event", eventName, "value", value, "error", errorLabel, "params", params == null ? null : new JSONObject(params));
    }

    public static void logParamsEvent(String eventName, Map<String, String> params) {
        send("event", eventName, "params", params == null ? null : new JSONObject(params));
    }

    /** An event with the device's make, model and OS version. */
    public static void logContextEvent(String eventName, Context context) {
        send("context", eventName, "package", context.getPackageName(), "model", Build.MODEL, "os", Build.VERSION.RELEASE);
    }

    /** fields are name, value pairs; null values are left out. */
    private static void send(String kind, String eventName, Object... fields) {
        // Declared outside the try so the finally block can disconnect it whatever path ends the
        // call.
        HttpURLConnection c = null;
        try {
            JSONObject event = new JSONObject();
            event.put("kind", kind).put("name", eventName).put("origin", TelemetryLog.getInstance().origin);
            // Steps by two over the varargs: each even index is a key and the next index its
            // value, so send(k, n, "load", 5L) adds load: 5.
            for (int i = 0; i < fields.length; i += 2) {
                event.putOpt((String) fields[i], fields[i + 1]);
            }
            c = (HttpURLConnection) new URL(server).openConnection();
            c.setDoOutput(true);
            // Bounds only connecting, at 20000 ms, that is 20 seconds.
            c.setConnectTimeout(20000);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            // The body is the event's JSON text as UTF-8 bytes; closing the stream before asking
            // for the response code completes the request.
            out.write(event.toString().getBytes("UTF-8"));
            out.close();
            // Integer division keeps the hundreds digit: 204 / 100 is 2 and passes, 404 / 100 is 4
            // and is warned about, when the log level lets warnings through.
            if (c.getResponseCode() / 100 != 2 && Log.level <= android.util.Log.WARN) {
                Log.warning(TAG, "Telemetry server answered " + c.getResponseCode());
            }
        } catch (JSONException e) {
            // A JSON error is logged with its stack trace; any other failure, such as no network,
            // is only a one-line warning.
            Log.errorWithStackTrace(TAG, e);
        } catch (Exception e) {
            if (Log.level <= android.util.Log.WARN) {
                Log.warning(TAG, "Telemetry not sent: " + e);
            }
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
