package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import stubs.gcm.GcmCloud;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (play-services-gcm is not served): the
 * members the messaging SDK calls. Registration goes to the GcmCloud stand-in (Google's servers),
 * and a message it delivers reaches the app as the GCM RECEIVE broadcast.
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
    public String register(final String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        return GcmCloud.register(context.getPackageName(), senderIds, new Consumer<Map<String, String>>() {
            @Override
            public void accept(Map<String, String> data) {
                // The device's current instance receives, as the app's process may be a newer one.
                GoogleCloudMessaging current = instance;
                (current != null ? current : GoogleCloudMessaging.this).receive(senderIds[0], data);
            }
        });
    }

    /** A message from GCM reaches the app as the RECEIVE broadcast, on its main thread. */
    private void receive(String from, Map<String, String> data) {
        final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("from", from);
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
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
