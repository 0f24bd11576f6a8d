package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The final receiver of the agent's ordered broadcasts (worker election, device id query, agent
 * sync): turns what the apps answered into a command for this app's PushAgentService.
 */
public class OrderReturnReceiver extends BroadcastReceiver {
    private static final String TAG = "OrderReturnReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent command = new Intent(context, PushAgentService.class);
        if ("com.yahoo.snp.android.ROOT_ELECTION".equals(action)) {
            // The result data holds the app with the highest version; with no answer, the sender.
            AppInfo worker = AppInfo.parse(getResultData());
            if (worker == null) {
                worker = Util.getIntentSender(intent, TAG);
            }
            AgentDB db = AgentDB.getAgentDB(context);
            if (db != null) {
                try {
                    db.setWorker(worker);
                } finally {
                    db.close();
                }
            }
            command.setAction("com.yahoo.snp.android.NEGOTIATION_COMPLETE");
            command.putExtra("isWorker", worker != null && Util.isWorker(context, worker));
        } else if ("com.yahoo.snp.android.QUERY_DEVICEID_REQ".equals(action)) {
            String devID = getResultData();
            command.setAction("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE");
            command.putExtra("result", Util.isValidDeviceID(devID) ? 0 : -1);
            command.putExtra("devID", devID);
        } else if ("com.yahoo.snp.android.SYNC_AGENT_REQ".equals(action)) {
            absorbSyncResult(context, getResultCode(), getResultExtras(true));
            command.setAction("com.yahoo.snp.android.SYNC_AGENT_COMPLETE");
        } else {
            return;
        }
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "onReceive() : " + action + " -> " + command.getAction());
        }
        context.startService(command);
    }

    /**
     * Takes over the running apps and queued token requests that each app put in the extras
     * under agentState&lt;i&gt; and getAppToken&lt;i&gt;, i = 1 .. count.
     */
    private static void absorbSyncResult(Context context, int count, Bundle extras) {
        AgentStateRecorder recorder = new AgentStateRecorder(context);
        CmdQueue queue = new CmdQueue(context);
        for (int i = 1; i <= count; i++) {
            String app = extras.getString("agentState" + i);
            if (app != null) {
                recorder.addRecord(app);
            }
            Bundle reqs = extras.getBundle("getAppToken" + i);
            if (reqs != null) {
                int[] reqID = reqs.getIntArray("reqID");
                String[] appID = reqs.getStringArray("appID");
                boolean[] isBackground = reqs.getBooleanArray("isBackground");
                long[] expire = reqs.getLongArray("expire");
                int[] tryCount = reqs.getIntArray("tryCount");
                for (int j = 0; j < reqID.length; j++) {
                    queue.addGetAppTokenReq(new GetAppTokenReq(reqID[j], appID[j], expire[j], isBackground[j],
                            tryCount[j], null));
                }
            }
        }
    }
}
