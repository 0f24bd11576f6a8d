package stubs.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google's GCM servers, in process: hands out registration ids and delivers a
 * message sent to a registration id to its app as the GCM RECEIVE broadcast.
 */
public final class GcmCloud {
    private static final Map<String, Context> devices = new ConcurrentHashMap<String, Context>();
    private static final Map<String, String> senders = new ConcurrentHashMap<String, String>();

    private GcmCloud() {
    }

    /** The registration id of this app for these senders; the same on every call. */
    public static String register(Context context, String... senderIds) {
        String key = context.getPackageName() + "|" + String.join(",", senderIds);
        String regId = "gcm-" + Integer.toHexString(key.hashCode()) + "-" + context.getPackageName();
        devices.put(regId, context.getApplicationContext());
        senders.put(regId, senderIds[0]);
        return regId;
    }

    /**
     * Delivers data to the app registered under regId, on its main thread. False when no app is
     * registered under it.
     */
    public static boolean deliver(String regId, final Map<String, String> data) {
        final Context context = devices.get(regId);
        if (context == null) {
            return false;
        }
        final Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra("from", senders.get(regId));
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
        return true;
    }
}
