/*
 * Gathers a diagnostic snapshot of the push worker for support staff. getStatus sends an ordered
 * state-query broadcast with a DiagnotorReceiver as its final receiver. It then polls the shared
 * volatile flag sWait until the receiver clears it or about two seconds pass, and marks the
 * receiver expired. Next it replaces the reported port with matching netstat lines. Unless the
 * caller's package name contains "messagingdoctor", it then fills keys the worker left out from
 * local sources. Two further helpers scan installed packages and running services for class names
 * that contain the PushAgentService class name.
 */
package com.yahoo.platform.mobile.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a diagnotor utility to have debug information for support.
 */
public class PushDiagnotor {
    private static final String TAG = "PushDiagnotor";
    /**
     * Substring of the caller's package name that turns off the local fallbacks in getStatus, so
     * the result then holds only what the worker reported.
     */
    private static final String MESSAGING_DOCTOR = "messagingdoctor";

    // The keys of result JSON object.
    public static final String KEY_STATE = "state";
    public static final String KEY_VERSION = "version";
    public static final String KEY_WORKER = "worker";
    public static final String KEY_APPTOKEN = "appToken";
    public static final String KEY_IS_NEGOTIATING = "isNegotiating";
    public static final String KEY_SOCKET = "socket";
    public static final String KEY_DEVICE_ID = "deviceID";
    public static final String KEY_LAST_NOTIF = "lastNotif";
    public static final String KEY_RUNNING_APP = "runningApp";

    /**
     * Action of the ordered broadcast sent by getStatus; DiagnotorReceiver, as the final receiver,
     * gets this same intent back and ignores any other action.
     */
    static final String ACTION_STATE_QUERY_REQ = "com.yahoo.snp.android.STATE_QUERY_REQ";
    /**
     * Bundle key for the worker's listening port; getStatus uses it only to choose netstat lines
     * and removes it before returning.
     */
    static final String KEY_SVR_PORT = "port";

    /**
     * Indices into the state-name array in DiagnotorReceiver; any value outside 0..3 is reported
     * as "invalid state".
     */
    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZING = 1;
    static final int STATE_WORKING = 2;
    static final int STATE_STOPPING = 3;

    /**
     * Set true at the start of each getStatus call and cleared by DiagnotorReceiver after a reply
     * is written; volatile so the waiting thread sees the receiver thread's write.
     */
    static volatile boolean sWait = false;

    /**
     * Get push status of worker. The returned JSONObject instance may have following keys:
     * <ul>
     * <li>KEY_STATE: {idle | initializing | working | stopping | invalid state}</li>
     * <li>KEY_VERSION</li>
     * <li>KEY_WORKER</li>
     * <li>KEY_APPTOKEN</li>
     * <li>KEY_IS_NEGOTIATING: {true | false}</li>
     * <li>KEY_SOCKET</li>
     * <li>KEY_DEVICE_ID</li>
     * <li>KEY_LAST_NOTIF</li>
     * <li>KEY_RUNNING_APP: pkgName1;pkgName2;...</li>
     * </ul>
     *
     * @param context The host app's context
     * @return The JSONObject contains worker's status
     */
    public static synchronized JSONObject getStatus(Context context) {
        // Raised before the broadcast goes out, so a fast reply that clears it is not overwritten
        // afterwards; the method is synchronized, so only one call at a time polls this flag.
        sWait = true;
        final JSONObject result = new JSONObject();

        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(ACTION_STATE_QUERY_REQ);

        final DiagnotorReceiver receiver = new DiagnotorReceiver(result);
        // Only holders of YSNPAPI.PERMISSION receive the query, and the receiver reads the result
        // extras they set. With a null scheduler onReceive runs on appContext's main thread, so if
        // getStatus runs on that thread, the reply can only arrive after the wait ends and is then
        // dropped as expired.
        appContext.sendOrderedBroadcast(intent,
                YSNPAPI.PERMISSION, receiver,
                null, 0, null, null);

        // Wait for the DiagnotorReceiver to get the information from worker, at most 20 * 100 ms.
        int i = 0;
        final int max = 20;
        // Ends when the receiver clears sWait or after 20 sleeps of 100 ms, about 2000 ms in all;
        // an interrupt only cuts one sleep short and still counts as a pass.
        while (sWait && i < max) {
            ++i;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Ignore.
            }
        }

        // A reply that comes later is dropped, so it neither changes result nor clears the next
        // call's wait flag.
        synchronized (receiver) {
            // onReceive is synchronized on this same receiver, so the flag cannot flip while a
            // reply is half written into result.
            receiver.mExpired = true;
        }

        // Get the listenning port then fill the socket info.
        int port = result.optInt(KEY_SVR_PORT);
        // optInt gives 0 when the worker sent no port or no reply arrived, so netstat is then
        // filtered on the fixed port 8996.
        if (0 == port) {
            port = 8996;
        }
        // The raw port is not one of the documented result keys, so it is dropped before
        // returning.
        result.remove(KEY_SVR_PORT);
        // Example: with port 8996 every netstat line containing ":8996" is kept, and the lines are
        // joined by " || ".
        String socketInfo = getSocketInfo(context, port);

        // One try covers every put below, so a JSONException skips all later fallbacks, yet
        // whatever was filled so far is still returned.
        try {
            result.put(KEY_SOCKET, socketInfo);

            // Fill in missing values locally, except when running inside the messaging doctor.
            if (!context.getPackageName().contains(MESSAGING_DOCTOR)) {
                // The worker lookup is done at most once and reused by both the worker and the
                // version fallback.
                AppInfo myWorker = null;

                if (!result.has(KEY_WORKER)) {
                    myWorker = Util.getWorker(appContext);
                    if (myWorker != null && myWorker.mAppID != null) {
                        result.put(KEY_WORKER, myWorker.mAppID);
                    }
                }

                if (!result.has(KEY_DEVICE_ID)) {
                    SNPConfig prefer = new SNPConfig(context);
                    Config config = prefer.getConfig(Config.DEVICE_ID);
                    if (config != null && config.getDeviceID() != null) {
                        result.put(KEY_DEVICE_ID, config.getDeviceID());
                    }
                }

                // Version falls back to mVersion of the local worker, reusing myWorker if the
                // worker fallback already looked it up.
                if (!result.has(KEY_VERSION)) {
                    if (myWorker == null) {
                        myWorker = Util.getWorker(appContext);
                    }

                    if (myWorker != null) {
                        result.put(KEY_VERSION, myWorker.mVersion);
                    }
                }

                if (!result.has(KEY_APPTOKEN)) {
                    String myAppID = context.getPackageName();
                    String prefName = "pref_message_sdk_app_" + myAppID;
                    String prefKey = "key_message_sdk_app_token_" + myAppID;
                    // The token is read from a per-package preference file and key. Example:
                    // package a.b with token t is reported as "{a.b:t}".
                    SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    String appToken = pref.getString(prefKey, null);

                    if (appToken != null) {
                        result.put(KEY_APPTOKEN, "{" + myAppID + ":" + appToken + "}");
                    }
                }

                // Running apps fall back to the local recorder's list, joined as "pkg1;pkg2;" with
                // a trailing semicolon; an empty list gives "".
                if (!result.has(KEY_RUNNING_APP)) {
                    AgentStateRecorder recorder = new AgentStateRecorder(appContext);
                    List<String> runningApp = recorder.getRunningApp();

                    StringBuilder sb = new StringBuilder();
                    for (String app : runningApp) {
                        sb.append(app).append(";");
                    }
                    result.put(KEY_RUNNING_APP, sb.toString());
                }
            }
        } catch (JSONException e) {
            // Ignore.
        }

        return result;
    }

    /**
     * Collect the netstat lines which mention the given port.
     */
    private static String getSocketInfo(Context context, int port) {
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            String cmdLine = "netstat";
            // Runs netstat and reads its standard output line by line in the platform default
            // charset.
            Process process = Runtime.getRuntime().exec(new String[]{cmdLine});
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Plain substring test: port 899 would also keep lines containing ":8996".
                if (line.contains(":" + port)) {
                    sb.append(line).append(" || ");
                }

            }
            return sb.toString();
        } catch (java.io.IOException e) {
            // If netstat cannot be started or read, the error is logged and "" is returned; the
            // reader is closed on both paths.
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "Error running netstat:" + e);
            }
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }

        return "";
    }

    /**
     * Get the installed apps which declare a service whose class name contains PushAgentService.
     * @param context
     * @return the matching packages, possibly empty
     */
    public static Set<PackageInfo> getAppsUsingMsgSDK(Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_SERVICES fills PackageInfo.services, which is null for packages that declare no
        // service; hence the null check below.
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SERVICES);
        Set<PackageInfo> set = new HashSet<PackageInfo>();

        for (PackageInfo app : apps) {
            ServiceInfo[] services = app.services;
            if (services != null) {
                for (int i =0; i< services.length; ++i) {
                    // Service component name class contains PushAgentService
                    if(services[i].name.contains(PushAgentService.class.getName())) {
                        set.add(app);
                        break;
                    }
                }
            }
        }

        return set;
    }

    /**
     * Return the running services whose class name contains PushAgentService.
     * The package name marked in ComponentName may be 3rd party's app.
     * @param context
     * @return the matching components, possibly empty
     */
    public static Set<ComponentName> getRunningPushAgentService(Context context) {
        ActivityManager am = (ActivityManager)(context.getSystemService(Context.ACTIVITY_SERVICE));
        // Looks at no more than 1000 running services; a ComponentName's package may belong to
        // another app.
        List<ActivityManager.RunningServiceInfo> result = am.getRunningServices(1000);
        Set<ComponentName> set = new HashSet<ComponentName>();

        for (ActivityManager.RunningServiceInfo st : result) {
            ComponentName component = st.service ;
            if (component != null) {
                if (component.getClassName().contains(PushAgentService.class.getName())) {
                    set.add(component);
                }
            }
        }

        return set;
    }

    /**
     * A receiver to get the internal data from worker.
     */
    static class DiagnotorReceiver extends BroadcastReceiver {
        /**
         * The same object getStatus returns; it is written here on the broadcast thread and read
         * by getStatus after the wait.
         */
        JSONObject status;
        /**
         * Set by getStatus under this receiver's lock once it stops waiting; a reply that arrives
         * afterwards is ignored.
         */
        boolean mExpired;

        DiagnotorReceiver(JSONObject status) {
            this.status = status;
        }

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (mExpired) {
                return;
            }
            String action = intent.getAction();
            if (PushDiagnotor.ACTION_STATE_QUERY_REQ.equals(action)) {
                String[] stateName = {"idle", "initializing", "working", "stopping", "invalid state"};
                // getResultExtras(true) gives an empty bundle instead of null when no receiver set
                // extras, so each get falls back to its default.
                Bundle bundle = getResultExtras(true);
                int index = bundle.getInt(PushDiagnotor.KEY_STATE, -1);

                // Example: worker state 2 is reported as "working", while 7 or a missing state
                // (-1) is reported as "invalid state".
                if ((index < PushDiagnotor.STATE_IDLE) ||
                        (index > PushDiagnotor.STATE_STOPPING)) {
                    index = 4;
                }

                try {
                    // JSONObject.put with a null value removes the key, so any string the worker
                    // left out stays absent and getStatus can fill it locally.
                    status.put(PushDiagnotor.KEY_WORKER,
                            bundle.getString(PushDiagnotor.KEY_WORKER));
                    status.put(PushDiagnotor.KEY_APPTOKEN,
                            bundle.getString(PushDiagnotor.KEY_APPTOKEN));
                    status.put(PushDiagnotor.KEY_LAST_NOTIF,
                            bundle.getString(PushDiagnotor.KEY_LAST_NOTIF));
                    status.put(PushDiagnotor.KEY_DEVICE_ID,
                            bundle.getString(PushDiagnotor.KEY_DEVICE_ID));
                    status.put(PushDiagnotor.KEY_RUNNING_APP,
                            bundle.getString(PushDiagnotor.KEY_RUNNING_APP));
                    status.put(PushDiagnotor.KEY_STATE, stateName[index]);

                    if (bundle.containsKey(PushDiagnotor.KEY_SVR_PORT)) {
                        // bundle.get keeps the type the worker used; getStatus reads it with
                        // optInt, which also accepts a numeric string.
                        status.put(PushDiagnotor.KEY_SVR_PORT,
                                bundle.get(PushDiagnotor.KEY_SVR_PORT));
                    }

                    if (bundle.containsKey(PushDiagnotor.KEY_VERSION)) {
                        status.put(PushDiagnotor.KEY_VERSION,
                                bundle.getInt(PushDiagnotor.KEY_VERSION));
                    }

                    if (bundle.containsKey(PushDiagnotor.KEY_IS_NEGOTIATING)) {
                        status.put(PushDiagnotor.KEY_IS_NEGOTIATING,
                                bundle.getBoolean(PushDiagnotor.KEY_IS_NEGOTIATING));
                    }
                } catch (JSONException e) {
                    // Ignore
                }

                // Cleared only after all keys are written, so getStatus never stops waiting before
                // result is filled; a reply with another action leaves getStatus waiting until
                // timeout.
                PushDiagnotor.sWait = false;
            }
        }
    }
}
