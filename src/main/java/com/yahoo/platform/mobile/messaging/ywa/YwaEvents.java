/*
 * Reports messaging analytics through the YSNSnoopy singleton: notification enabled or disabled
 * events, topic subscribe and unsubscribe events, and receive or read events built from a
 * NotificationYwaParams. getParamsForNotification turns those params into an EventParams, passing
 * each text value through NotificationYwaHelper.replaceControlChars, and logReadNotification and
 * the topic methods hand the result to sendEvent. The values msg_enab and msg_bkt are set as
 * global parameters on the YSNSnoopy instance rather than per event. Debug and warning output is
 * produced only when Log.sLevel is at or below the matching level, which also skips building the
 * message strings otherwise.
 */
package com.yahoo.platform.mobile.messaging.ywa;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.platform.mobile.push.Log;

public final class YwaEvents {

    /**
     * msg_enab is stored as a global parameter, not in any single event's params; true maps to
     * "enabled" and false to "disabled".
     */
    public static void logEnabledState(boolean enabled) {
        if (enabled) {
            YSNSnoopy.getInstance().setGlobalParam("msg_enab", "enabled");
        } else {
            YSNSnoopy.getInstance().setGlobalParam("msg_enab", "disabled");
        }
    }

    /**
     * The event is tracked before the global msg_enab value is updated.
     */
    public static void logNotificationEnabled() {
        // log YWA event
        logEvent("msgsdk_app_notifications_enabled");
        logEnabledState(true);

        if (Log.sLevel <= Log.DEBUG)
            Log.d("MessagingYWA", "logNotificationEnabledEvent()");
    }

    /**
     * Mirrors logNotificationEnabled in the same order, with the disabled event name and msg_enab
     * set to disabled.
     */
    public static void logNotificationDisabled() {
        // log YWA event
        logEvent("msgsdk_app_notifications_disabled");
        logEnabledState(false);

        if (Log.sLevel <= Log.DEBUG)
            Log.d("MessagingYWA", "logNotificationDisabledEvent()");
    }

    /**
     * Fills all four fields directly because the chainable setters cannot set local;
     * samplingPercentage keeps its default of 10.
     */
    public static NotificationYwaParams createParams(String topic, String contentTitle, boolean isLocal, String messageId) {
        NotificationYwaParams params = new NotificationYwaParams();

        params.contentTitle = contentTitle;
        params.topic = topic;
        params.messageId = messageId;
        params.local = isLocal;

        return params;
    }

    /**
     * Call this method to log receive notification event.
     *
     * @param param all required values for receive notification YWA event
     */
    public static void logReceiveNotification(NotificationYwaParams param) {
        // only warns about an invalid sampling percentage, the event is always logged
        int percentage = param.samplingPercentage;
        // The accepted range is 0 to 100 inclusive, so both 0 and 100 pass without a warning.
        if (percentage < 0 || percentage > 100) {
            if (Log.sLevel <= Log.WARN)
                Log.w("MessagingYWA", "invalid sampling percentage " + percentage);
        }
        // Uses logDirect instead of sendEvent, so receive events skip the trackEvent path and its
        // userInteraction flag that the other events use.
        YSNSnoopy.getInstance().logDirect("msgsdk_received_notification", getParamsForNotification(param));
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("MessagingYWA", "logReceiveNotificationEvent(), sampling percentage is " + 100);
        }
    }

    /**
     * Call this method to log read notification event
     *
     * @param param all required values for read notification YWA event
     */
    public static void logReadNotification(NotificationYwaParams param) {
        // Read events go through sendEvent with userInteraction true, unlike receive events, which
        // use logDirect.
        sendEvent("msgsdk_read_notification", true, getParamsForNotification(param));
        if (Log.sLevel <= Log.DEBUG)
            Log.d("MessagingYWA", "logReadNotificationEvent()");
    }

    /**
     * msg_type is always set, the other three keys only when their field is non-null, so params
     * with only local set yield a single entry.
     */
    public static EventParams getParamsForNotification(NotificationYwaParams notificationParams) {
        EventParams params = new EventParams();
        if (notificationParams.local) {
            params.put("msg_type", "local");
            if (Log.sLevel <= Log.DEBUG)
                Log.d("MessagingYWA", "getParamsForNotificationYWA(), local notification");
        } else {
            params.put("msg_type", "remote");
            if (Log.sLevel <= Log.DEBUG)
                Log.d("MessagingYWA", "getParamsForNotificationYWA(), remote notification");
        }

        if (notificationParams.contentTitle != null) {
            // Characters 0x00 to 0x1F become spaces before storing, e.g. a title with a newline
            // between Hi and there is sent as "Hi there"; the debug line logs the raw title.
            params.put("msg_txt", NotificationYwaHelper.replaceControlChars(notificationParams.contentTitle));
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("MessagingYWA", "getParamsForNotificationYWA(), contentTitle is " + notificationParams.contentTitle);
            }
        }

        if (notificationParams.topic != null) {
            // The topic gets the same replacement; characters from 0x20 upward, including 0x7F,
            // pass unchanged.
            params.put("msg_topc", NotificationYwaHelper.replaceControlChars(notificationParams.topic));
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("MessagingYWA", "getParamsForNotificationYWA(), topic is " + notificationParams.topic);
            }
        }

        if (notificationParams.messageId != null) {
            // The message id is cleaned the same way, while the debug line shows it unreplaced.
            params.put("msg_id", NotificationYwaHelper.replaceControlChars(notificationParams.messageId));
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("MessagingYWA", "getParamsForNotificationYWA(), message id is " + notificationParams.messageId);
            }
        }

        return params;
    }

    public static void logSubscribe(String topic) {
        // Topic events are sent with userInteraction true and a params object holding only
        // msg_topc.
        sendEvent("msgsdk_topic_notifications_enabled", true, getParamsForTopic(topic));
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("MessagingYWA", "logSubscribeEvent(), topic is " + topic);
        }
    }

    public static void logUnsubscribe(String topic) {
        // Same as logSubscribe apart from the disabled event name.
        sendEvent("msgsdk_topic_notifications_disabled", true, getParamsForTopic(topic));
        if (Log.sLevel <= Log.DEBUG) {
            Log.d("MessagingYWA", "logUnsubscribeEvent(), topic is " + topic);
        }
    }

    /**
     * Unlike getParamsForNotification, no null check precedes the put; replaceControlChars maps a
     * null topic to null, so msg_topc is then put with a null value.
     */
    private static EventParams getParamsForTopic(String topic) {
        EventParams params = new EventParams();
        params.put("msg_topc", NotificationYwaHelper.replaceControlChars(topic));
        return params;
    }

    /**
     * Sets the bucket parameter.
     */
    public static void setBucket(int bucket) {
        // Any int is accepted without a range check and set globally through setGlobalIntParam
        // after boxing with Integer.valueOf.
        YSNSnoopy.getInstance().setGlobalIntParam("msg_bkt", Integer.valueOf(bucket));

        if (Log.sLevel <= Log.DEBUG) {
            Log.d("MessagingYWA", "setBucketParameter: bucket is " + bucket);
        }
    }


    /**
     * Private; called only by logNotificationEnabled and logNotificationDisabled, so those events
     * carry no params and always pass userInteraction true.
     */
    private static void logEvent(String eventName) {
        // send event to YWA
        YSNSnoopy.getInstance().trackEvent(eventName, true, null, 3);
    }

    /**
     * Shared path for read and topic events; it forwards to trackEvent with the same final
     * argument 3 as logEvent, so changing it here leaves the enabled and disabled events
     * unchanged.
     */
    public static void sendEvent(String eventName, boolean userInteraction, com.yahoo.mobile.client.android.snoopy.EventParams params)
    {
        com.yahoo.mobile.client.android.snoopy.YSNSnoopy.getInstance().trackEvent(eventName, userInteraction, params, 3);
    }
}
