/*
 * Holds the shared action, extra, key, error-code and permission strings of the push agent
 * protocol, plus the entry points apps call. startPushAgent and stopPushAgent send
 * permission-restricted broadcasts that name the calling package, and they flip the process-wide
 * sHasStart flag. getAppTopken checks its arguments, the network and that flag before sending a
 * token request tagged with a fresh request ID. It returns that ID to the caller. The ID counter
 * is shared static state updated under reqLock.
 */
package com.yahoo.platform.mobile.push;

import android.content.Context;
import android.content.Intent;

/**
 * Serve as basic API and constants use in SDK
 * 
 */
public class YSNPAPI {

    /***
     * YSNPAPI.java log tag
     */
    private static final String TAG = "YSNPAPI";

    /**
     * protected actions of push agent.
     */
    static final String ACTION_ROOT_ELECT = "com.yahoo.snp.android.ROOT_ELECTION";
    static final String ACTION_ROOT_ELECT_OVER = "com.yahoo.snp.android.ROOT_ELECTION_OVER";
    static final String ACTION_SYNC_AGENT_REQ = "com.yahoo.snp.android.SYNC_AGENT_REQ";
    static final String ACTION_SYNC_AGENT_COMPLETE = "com.yahoo.snp.android.SYNC_AGENT_COMPLETE";
    static final String ACTION_NEGOTIATION_COMPLETE = "com.yahoo.snp.android.NEGOTIATION_COMPLETE";
    static final String ACTION_CONNECTIVITY_CHANGE = "com.yahoo.snp.android.connectivity.change";
    static final String ACTION_CHECK_APPTOKEN_IND = "com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND";
    static final String ACTION_QUERY_DEVICEID_REQ = "com.yahoo.snp.android.QUERY_DEVICEID_REQ";
    static final String ACTION_QUERY_DEVICEID_COMPLETE = "com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE";
    static final String ACTION_GET_APP_TOKEN_REQ = "com.yahoo.snp.android.GET_APP_TOKEN_REQ";
    static final String ACTION_FETCH_TRACK_LOG = "com.yahoo.snp.android.FETCH_TRACK_LOG";
    static final String ACTION_TRACK_LOG_LEVEL_CHANGED = "com.yahoo.snp.android.TRACK_LOG_LEVEL_CHANGED";

    /**
     * Broadcasts from or to Agent
     */
    public static final String ACTION_GET_CONFIG_RESULT = "com.yahoo.snp.android.GET_CONFIG_RESULT";
    public static final String ACTION_GET_DEVICEID_RESULT = "com.yahoo.snp.android.GET_DEVICEID_RESULT";
    public static final String ACTION_PUSH_AGENT_EVENT_IND = "com.yahoo.snp.android.EVENT.IND";
    static final String ACTION_START_PUSH_AGENT = "com.yahoo.snp.android.START_PUSH_AGENT";
    static final String ACTION_START_PUSH_AGENT_SERVICE = "com.yahoo.snp.android.START_SERVICE";
    static final String ACTION_STOP_PUSH_AGENT = "com.yahoo.snp.android.STOP_PUSH_AGENT";
    static final String ACTION_STOP_PUSH_AGENT_SERVICE = "com.yahoo.snp.android.STOP_SERVICE";
    public static final String ACTION_GET_APPTOKEN_RSP = "com.yahoo.snp.android.GET_APP_TOKEN_RSP";
    public static final String ACTION_FECTCH_TRACK_LOG_RSP = "com.yahoo.snp.android.FETCH_TRACK_LOG_RSP";
    public static final String ACTION_RESTART_PUSH_AGENT_SERVICE = "com.yahoo.snp.android.RESTART_PUSH_AGENT";
    public static final String ACTION_NOTIF_RESET = "com.yahoo.snp.android.RESET";
    public static final String ACTION_LATEST_MSG_ID_CHANGE = "com.yahoo.snp.android.LATEST.MSGID.CHANGE";

    public static final String ACTION_NOTIF_ACTION_PREFIX = "com.yahoo.snp.android.notif.";

    /**
     * categories from or to Agent
     */
    public static final String CATEGORY_NOTIFICATION = "com.yahoo.snp.android.NOTIFICATION_SERVICE";
    public static final String CATEGORY_SUBSCRIPTION = "com.yahoo.snp.android.SUBSCRIBE_SERVICE";

    /**
     * Version of the Agent
     */
    public static final int VERSION = 0x0000001a;

    /**
     * @return int The version of the Agent
     */
    public static final int getVersion() {
        // Returns the same constant as VERSION.
        return VERSION;
    }

    /**
     * Permission string for the push agent.
     */
    public static final String PERMISSION = "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT";

    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * extra definition
     */
    public static final String EXTRA_EXPIRE = "expire";
    public static final String EXTRA_APP_ID = "appID";
    public static final String EXTRA_PROCESS_ID = "processID";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_APP_TOKEN = "appToken";
    public static final String EXTRA_REQ_ID = "reqID";
    public static final String EXTRA_EVENT_TYPE = "eventType";
    public static final String EXTRA_ERR_MSG = "errMsg";
    public static final String EXTRA_PRODUCER_ID = "prodID";
    public static final String EXTRA_TOPIC_ID = "topicID";
    public static final String EXTRA_MSG_ID = "msgID";
    public static final String EXTRA_VERSION = "agentVersion";
    static final String EXTRA_LOG_LEVEL = "logLevel";
    public static final String EXTRA_CONFIG = "configure";
    public static final String EXTRA_TRY_COUNT = "tryCount";
    static final String EXTRA_IS_BACKGROUND = "isBackground";
    static final String EXTRA_IS_WORKER = "isWorker";
    public static final String EXTRA_DEV_ID = "devID";
    public static final String EXTRA_LOG_DATA = "trackLogData";
    public static final String EXTRA_NOTIFICATION = "notification";

    /**
     * key definition
     */
    static final String KEY_EXPIRE = "expire";
    static final String KEY_APP_ID = "appID";
    static final String KEY_REQ_ID = "reqID";
    static final String KEY_AGENT_STATE_PREFIX = "agentState";
    static final String KEY_GET_APPTOKEN_REFIX = "getAppToken";
    static final String KEY_TRY_COUNT = "tryCount";
    static final String KEY_IS_BACKGROUND = "isBackground";

    /**
     * Error type definition
     */
    public static final int ERR_OK = 0;
    /**
     * Error codes are 0 or negative, while getAppTopken returns request IDs that are always
     * positive, so callers can tell the two apart by sign.
     */
    public static final int ERR_FAILURE = -1;
    public static final int ERR_GET_DEV_ID_FAILURE = -2;
    public static final int ERR_NOTIF_CONN_BROKEN = -3;
    public static final int ERR_AGENT_NOT_START = -4;
    public static final int ERR_GET_CONFIG_FAILURE = -5;

    /**
     * Event Type definition.
     */
    public static final String EVENT_TYPE_ERROR = "errorEvent";

    static final String SENDER = "sender";
    static final String SERVICE_PROCESS_ID = "processID";

    /***
     * Constants
     */
    static final String DATABASE_NAME = "ysnp.db";
    public static final int DEVICEID_MIN_LEN = 8;

    /**
     * Last request ID handed out; in this class it is changed only inside reqLock.
     */
    static int REQ_ID = 0;
    /**
     * Reflects only this process's start and stop calls, not whether the agent is running;
     * volatile so a read on any thread sees the latest call.
     */
    private static volatile boolean sHasStart = false;

    /**
     * Serializes the ID increment, the wrap check and the request broadcast in getAppTopken.
     */
    private static Object reqLock = new Object();

    /**
     * Start push Agent which will enable push notification.
     * @param config initial configuration, null means no configuration
     */
    public static final void startPushAgent(Context ctx, Config config) {
        Intent intent = new Intent(ACTION_START_PUSH_AGENT);
        intent.putExtra(EXTRA_APP_ID, ctx.getPackageName());
        String cnf = null;
        if (config != null) {
            // The config is sent as JSON, and the extra is left out when serialization yields
            // null.
            cnf = config.getJSONString();
            if (cnf != null) {
                intent.putExtra(EXTRA_CONFIG, cnf);
            }

            // The log level is changed in this process only when its mask bit is set.
            if ((config.getMask() & Config.LOG_LEVEL) != 0){
                Log.setLevel(config.getLogLevel());
            }
        }
        // Only receivers holding PERMISSION get the broadcast; sHasStart is set right after
        // sending, without waiting for the agent to confirm.
        ctx.sendBroadcast(intent, PERMISSION);
        sHasStart = true;

        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "startPushagent() withc configure :" + cnf);
        }
    }

    /**
     * Start push Agent which will enable push notification.
     */
    public static final void startPushAgent(Context ctx) {
    	// Same as a null config: no config extra is sent and the log level is left unchanged.
    	startPushAgent(ctx, null);
    }

    /*
     * Stop push Agent.
     */
    public static final void stopPushAgent(Context ctx) {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "stopPushAgent() ...");
        }
        Intent intent = new Intent(ACTION_STOP_PUSH_AGENT);
        intent.putExtra(EXTRA_APP_ID, ctx.getPackageName());
        ctx.sendBroadcast(intent, PERMISSION);
        // After this, getAppTopken returns ERR_AGENT_NOT_START until startPushAgent is called
        // again in this process.
        sHasStart = false;
    }

    /**
     * Request an application authorized token which can be used to send message.
     * @param expire specified the app_token expire time
     * @param isBackground specified whether the request is made in background;
     *            it is used for the network check and passed to the Agent.
     * @return ERR_FAILURE (-1) on invalid arguments or unavailable network,
     *            ERR_AGENT_NOT_START if the Agent was not started,
     *            otherwise the reqID.
     */
    public static final int getAppTopken(int expire, boolean isBackground, Context ctx) {
        int result = 0;
        // Checks run in order: a negative expire, a null ctx or no network give -1 (ERR_FAILURE)
        // before the start flag is checked; expire 0 is accepted.
        if (expire < 0 || ctx == null || !NetworkHelper.networkAvailable(ctx, isBackground)) {
            result = -1;
            if (Log.sLevel <= Log.ERROR) {
                Log.e(TAG, "getAppToken() - return false.");
            }
        } else if (!sHasStart) {
        	result = ERR_AGENT_NOT_START;
        } else {
            synchronized (reqLock) {
                ++REQ_ID;
                // On overflow the counter wraps from Integer.MAX_VALUE to MIN_VALUE and is reset
                // to 1, so after 2147483647 the next ID is 1 and IDs stay clear of the negative
                // error codes.
                if (REQ_ID < 0) {
                    REQ_ID = 1;
                }

                if (Log.sLevel <= Log.INFO) {
                    Log.i(TAG, "getAppTopken() ...REQ_ID:" + REQ_ID);
                }
                result = REQ_ID;
                Intent intent = new Intent(ACTION_GET_APP_TOKEN_REQ);
                // The request carries CATEGORY_SUBSCRIPTION, the returned ID, the caller's
                // package, expire and isBackground, the same flag given to the network check.
                intent.addCategory(CATEGORY_SUBSCRIPTION);
                intent.putExtra(EXTRA_REQ_ID, REQ_ID);
                intent.putExtra(EXTRA_APP_ID, ctx.getPackageName());
                intent.putExtra(EXTRA_EXPIRE, expire);
                intent.putExtra(EXTRA_IS_BACKGROUND, isBackground);
                ctx.sendBroadcast(intent, PERMISSION);
            }
        }
        return result;
    }

}
