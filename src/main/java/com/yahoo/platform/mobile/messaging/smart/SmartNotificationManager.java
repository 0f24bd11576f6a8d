package com.yahoo.platform.mobile.messaging.smart;

import android.content.Context;

import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.push.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that owns the pipeline: store, pre-handle, resolve, then schedule or
 * post. Each stage passes work to the next by queuing a task through asyncExecute.
 */
public final class SmartNotificationManager extends Component {

    private static SmartNotificationManager instance;

    /**
     * Synchronized so that concurrent first callers build only one instance. Only the application
     * context is kept, so no Activity is held for the life of the process.
     */
    public static synchronized SmartNotificationManager getInstance(Context context) {
        if (instance == null)
            instance = new SmartNotificationManager(context.getApplicationContext());
        return instance;
    }

    Context context;
    NotificationDispatcher dispatcher;
    NotificationResolver processor;
    final PreHandleListener preHandleListener;
    final SmartNotificationListener postHandler;
    final ProcessListener processListener;
    final NotificationStorage storage;

    /**
     * The listeners get this instance before the constructor finishes; here they only store the
     * reference.
     */
    private SmartNotificationManager(Context context) {
        this.context = context;
        dispatcher = new DefaultDispatcher();
        processor = new TriggerInfoResolver();
        preHandleListener = new PreHandleListenerImpl(this);
        postHandler = new PostNotificationHandler(this);
        processListener = new ProcessListenerImpl(this);
        storage = new PreferenceNotificationStorage(context);
    }

    /**
     * Check if a payload contains smart notification info.
     *
     * @param payload the payload which might contains smart notification info
     * @return true if a payload contains smart notification info, otherwise
     * false will be returned.
     */
    public static boolean isSmartNotification(JSONObject payload) {
        // A payload counts as smart only when meta.smart and spsh.alert.body are both present
        // strings. A null payload gives false rather than an exception.
        boolean isSmartNotification = false;
        if (payload != null && getSmartNotificationInfo(payload) != null && getSmartNotificationAlertBody(payload) != null)
            isSmartNotification = true;
        if (Log.sLevel <= Log.DEBUG)
            Log.d("YSmartNotificationManager", "isSmartNotification(), " + isSmartNotification);
        return isSmartNotification;
    }

    /**
     * Get smart notification info string from the given JSON object. If parsing
     * of the JSON object fails, null will be returned.
     *
     * @param payload The JSON object which might contains smart notification
     *            info.
     * @return The corresponding smart notification info will be returned. If a
     *         payload doesn't contain smart notification info or parsing fails,
     *         null will be returned.
     */
    private static String getSmartNotificationInfo(JSONObject payload) {
        // A missing key or a value of the wrong type gives null instead of throwing.
        String smartNotification = null;
        try {
            JSONObject metaObject = payload.getJSONObject("meta");
            smartNotification = metaObject.getString("smart");
        } catch (JSONException e) {
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "getSmartNotificationInfo(), JSONException");
        }
        return smartNotification;
    }

    /**
     * Get alert body of smart notification
     *
     * @param payload payload which calling this function should have smart
     *            notification info
     * @return the alert body, or null if parsing fails
     */
    static String getSmartNotificationAlertBody(JSONObject payload) {
        // Also called when posting, where a null result falls back to a placeholder title.
        String alertBody = null;
        try {
            JSONObject sphShObject = payload.getJSONObject("spsh");
            JSONObject alertObj = sphShObject.getJSONObject("alert");
            alertBody = alertObj.getString("body");
        } catch (JSONException e) {
            if (Log.sLevel <= Log.DEBUG)
                Log.d("YSmartNotificationManager", "getSmartNotificationAlertBody(), JSONException");
        }
        return alertBody;
    }
}
