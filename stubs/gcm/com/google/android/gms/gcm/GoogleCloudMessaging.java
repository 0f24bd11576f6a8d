package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

import stubs.gcm.GcmCloud;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served): the
 * members the messaging SDK calls. Registration is answered by the in-process GcmCloud stand-in,
 * which also delivers messages to the registered app as GCM RECEIVE broadcasts.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /**
     * Registers this app for messages from the given senders and returns its registration id.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        return GcmCloud.register(context, senderIds);
    }

    /**
     * The type of a received GCM intent: its message_type extra, MESSAGE_TYPE_MESSAGE for a plain
     * data message, or null for an intent that is not a GCM message.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
