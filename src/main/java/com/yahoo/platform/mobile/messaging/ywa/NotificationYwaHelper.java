package com.yahoo.platform.mobile.messaging.ywa;

import android.content.Intent;

import com.yahoo.platform.mobile.push.Log;

/**
 * This is a helper class. The usage of this class is to receive and log YWA Notification Events
 * inside your application's activity
 */
public final class NotificationYwaHelper {

    /**
     * These keys are shared by the writer and the reader of the intent. Changing one stops intents
     * built with the old key from being read back.
     */
    public static final String LOG_READ_NOTIFICATION_EVENT = "com.yahoo.platform.mobile.crt.service.push.LOG_READ_NOTIFICATION_EVENT";
    public static final String YWA_PARAMS_TOPIC = "com.yahoo.platform.mobile.crt.service.push.YWA_PARAMS_TOPIC";
    public static final String YWA_PARAMS_MESSAGE_ID = "com.yahoo.platform.mobile.crt.service.push.YWA_PARAMS_MESSAGE_ID";
    public static final String YWA_PARAMS_LOCAL = "com.yahoo.platform.mobile.crt.service.push.YWA_PARAMS_LOCAL";
    public static final String YWA_PARAMS_CONTENT_TITLE = "com.yahoo.platform.mobile.crt.service.push.YWA_PARAMS_CONTENT_TITLE";
    /**
     * Puts the notification YWA values into the intent.
     *
     * @param intent is intent to put the extras into
     * @param param  all required values for receive notification YWA event
     */
    public static void putExtrasForReceiveNotification(Intent intent, NotificationYwaParams param) {
        // marks the intent so that the read notification event gets logged
        intent.putExtra(LOG_READ_NOTIFICATION_EVENT, true);

        // Only non-null values are written. On the read side, the hasExtra checks then leave
        // absent fields null.
        if (null != param.contentTitle) {
            intent.putExtra(YWA_PARAMS_CONTENT_TITLE, param.contentTitle);
        }

        if (null != param.topic) {
            intent.putExtra(YWA_PARAMS_TOPIC, param.topic);
        }

        if (null != param.messageId) {
            intent.putExtra(YWA_PARAMS_MESSAGE_ID, param.messageId);
        }

        // local is written only when true. A missing extra reads back as false, which matches the
        // default.
        if (param.local) {
            intent.putExtra(YWA_PARAMS_LOCAL, true);
        }

        if (Log.sLevel <= Log.DEBUG) {
            Log.d("NotificationYWAHelper", "putExtraForReceiveNotificationEvent()");
        }
    }

    /**
     * Logs the read notification event if the intent is marked for it.
     *
     * @param intent is intent
     */
    public static void logReadNotificationFromIntent(Intent intent) {
        // A null intent, or one without the marker extra, logs nothing.
        if (null != intent && intent.getBooleanExtra(LOG_READ_NOTIFICATION_EVENT, false)) {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("NotificationYWAHelper", "logReadNotificationEvent(), should log read notification event");
            }
            NotificationYwaParams param = new NotificationYwaParams();

            if (intent.hasExtra(YWA_PARAMS_CONTENT_TITLE)) {
                param.contentTitle = intent.getStringExtra(YWA_PARAMS_CONTENT_TITLE);
            }

            if (intent.hasExtra(YWA_PARAMS_TOPIC)) {
                param.topic = intent.getStringExtra(YWA_PARAMS_TOPIC);
            }

            if (intent.hasExtra(YWA_PARAMS_MESSAGE_ID)) {
                param.messageId = intent.getStringExtra(YWA_PARAMS_MESSAGE_ID);
            }

            if (intent.hasExtra(YWA_PARAMS_LOCAL)) {
                param.local = intent.getBooleanExtra(YWA_PARAMS_LOCAL, false);
            }

            YwaEvents.logReadNotification(param);
        } else {
            if (Log.sLevel <= Log.DEBUG) {
                Log.d("NotificationYWAHelper", "logReadNotificationEvent(), should NOT log read notification event");
            }
        }
    }

    /**
     * Each char from 0x00 to 0x1F becomes one space, so the length is unchanged. For example,
     * "a\tb\n" becomes "a b ". Null input returns null.
     */
    static String replaceControlChars(String fragment) {
        if (null == fragment) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            int fragmentLength = fragment.length();
            for (int i=0; i<fragmentLength; i++) {
                char temp = fragment.charAt(i);
                if ((temp >= (char)0x00) && (temp <= (char)0x1F)) {
                    builder.append(" ");
                } else {
                    builder.append(temp);
                }
            }
            return builder.toString();
        }
    }
}
