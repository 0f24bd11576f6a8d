package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the agent's receiver and service.
 */
public class Util {
    private Util() {
    }

    /** This app and the agent version it carries. */
    public static AppInfo getAppInfo(Context context) {
        return new AppInfo(context.getPackageName(), YSNPAPI.VERSION);
    }

    /** The elected worker, or null when none is recorded. */
    public static AppInfo getWorker(Context context) {
        AgentDB db = AgentDB.getAgentDB(context);
        if (db == null) {
            return null;
        }
        try {
            return db.getWorker();
        } finally {
            db.close();
        }
    }

    public static boolean isWorker(Context context) {
        AppInfo worker = getWorker(context);
        return worker != null && isWorker(context, worker);
    }

    public static boolean isWorker(Context context, AppInfo worker) {
        return getAppInfo(context).sameVersion(worker);
    }

    /** Some app has started the agent and not stopped it. */
    public static boolean isAgentRunning(Context context) {
        return new AgentStateRecorder(context).getCount() > 0;
    }

    public static void sendActionToAgentService(Context context, String action) {
        Intent intent = new Intent(context, PushAgentService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /** The app that sent an election broadcast. */
    public static AppInfo getIntentSender(Intent intent, String tag) {
        AppInfo sender = AppInfo.parse(intent.getStringExtra("sender"));
        if (sender == null && Log.sLevel <= Log.ERROR) {
            Log.e(tag, "getIntentSender() : no sender in " + intent);
        }
        return sender;
    }

    /** The worker chosen so far in the ordered election broadcast that the receiver is handling. */
    public static AppInfo getIntentWorker(BroadcastReceiver receiver, String tag) {
        AppInfo worker = AppInfo.parse(receiver.getResultData());
        if (worker == null && Log.sLevel <= Log.ERROR) {
            Log.e(tag, "getIntentWorker() : no worker in the election result");
        }
        return worker;
    }

    public static boolean isValidDeviceID(String deviceID) {
        return deviceID != null && deviceID.length() >= YSNPAPI.DEVICEID_MIN_LEN;
    }

    public static String removePrefix(String text, String prefix) {
        return text != null && text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }
}
