package com.yahoo.platform.mobile.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
* PushAgent Receiver
*
*/
public class PushAgentReceiver extends BroadcastReceiver {
	private static String TAG = null;
	private static ArrayList<String> startAgentReqs = new ArrayList<String>();
	private static boolean isElectOngoing = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (TAG == null) {
			TAG = "PushAgentReceiver@" + context.getPackageName();
		}
		
		if (intent == null) {
			return;
		}
		
		final String action = intent.getAction();
		
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onReceive() - action : " + action);
		
		if (action == null) {
			return;
		}
		
		if (action.equals("android.intent.action.ACTION_SHUTDOWN")) {
			onSysShutDown(context);
		} else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {
			dealWithRootElect(context, intent);
		} else if (action.equals("com.yahoo.snp.android.START_PUSH_AGENT")) {
			handleStartPushAgent(context, intent);
		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			dealWithPackageRemove(context, intent);
		} else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
			dealWithPackageReplaced(context, intent);
		} else if (action.equals("com.yahoo.snp.android.STOP_PUSH_AGENT")) {
			handleStopPushAgent(context, intent);
		} else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_REQ")) {
			handleQueryDeviceID(context, intent);
		} else if (action.equals("com.yahoo.snp.android.GET_DEVICEID_RESULT")) {
			onGetDeviceIDResult(context, intent);
		} else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_REQ")) {
			handleSyncAgentReq(context, intent);
		} else if (action.equals("com.yahoo.snp.android.GET_CONFIG_RESULT")) {
			onGetConfig(context, intent);
		} else if (action.equals("com.yahoo.snp.android.GET_APP_TOKEN_REQ")) {
			handleGetAppTokenReq(context, intent);
		} else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") ||
				action.equals("android.net.conn.BACKGROUND_DATA_SETTING_CHANGED")) {
			onNetworkChange(context);
		} else if (action.equals("com.yahoo.snp.android.LATEST.MSGID.CHANGE")) {
			onLatestMsgIDChange(context, intent);
		} else if (action.equals("com.yahoo.snp.android.RESTART_PUSH_AGENT")) {
			handleRelaunchPushAgentService(context, intent);
		} else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION_OVER")) {
			handleRootElectOver(context);
		}
	}
	
	/** System Shut Down */
	private void onSysShutDown(Context context) {
		new AgentStateRecorder(context).removeRecord((String) null);
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onSysShutDown() - clear running state recorder when system power off");
	}

	/**
	* Deal with this intent "android.intent.action.PACKAGE_REMOVED"
	*
	*
	*/
	private boolean dealWithPackageRemove(Context context, Intent intent) {
		String pkg = intent.getDataString();
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "dealWithPackageRemove() - remove: " + pkg);
		pkg = Util.removePrefix(pkg, "package:");
		
		// if the removed package is itself, nothing to do, because itself will be removed
		if (Util.getAppInfo(context).mAppID.equals(pkg)) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "dealWithPackageRemove() - remove self, do nothing!");
			return true;
		}
		
		AgentDB db = null;
		try {
			db = AgentDB.getAgentDB(context);
			if (db == null) {
				return false;
			}
			
			// remove from appToken set
			new CmdQueue(context).removeAppTokenReq(pkg);
			AgentStateRecorder stateRecorder = new AgentStateRecorder(context);
			stateRecorder.removeRecord(pkg);
			
			// if worker is the removed app, clear it, then re-elect worker
			AppInfo worker = db.getWorker();
			if (worker != null && worker.mAppID.equals(pkg)) {
				db.setWorker(null);
				if (stateRecorder.isExist(context.getPackageName())) {
					startIntentRootElect(context);
					
					if (Log.sLevel <= Log.INFO)
						Log.i(TAG, "dealWithPackageRemove() ... start to re-elect worker");
				}
			}
			
			return true;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	private boolean dealWithPackageReplaced(Context context, Intent intent) {
		
		if (new AgentStateRecorder(context).isExist(context.getPackageName())) {
			//send brocast to start PushAgent
			Intent ibr = new Intent("com.yahoo.snp.android.START_PUSH_AGENT");
			ibr.putExtra("appID", context.getPackageName());
			//send start PushAgent broadcast, and only the app owning the permission will receive the intent
			context.sendBroadcast(ibr, "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
			
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG, "dealWithPackageReplaced() ... send start PushAgent broadcast");
		}
		return true;
	}
	
	private void dealWithRootElect(Context context, Intent intent) { 
		AppInfo sndrApp = Util.getIntentSender(intent, TAG);
		if (sndrApp == null)
			return;

		//get current worker
		AppInfo worker = Util.getIntentWorker(this, TAG);
		if (worker == null)
			return;
		
		AppInfo myApp = Util.getAppInfo(context);
		if (!sndrApp.mAppID.equals(myApp.mAppID)) {
			
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "dealWithRootElect() - myapp: " + myApp.mAppID + " sapp: " + sndrApp.mAppID + " wapp: " + worker.mAppID);
			
			//if the local App has higher version, we put the local App into
			//the intent and continue to broadcast it to the next receiver.
			if (myApp.higherVersion(worker)) {
				setResultData(myApp.serialize());
				
				if (Log.sLevel <= Log.DEBUG)
					Log.d(TAG, "dealWithRootElect() - put " + myApp.mAppID + " into intent from" + sndrApp.mAppID);
			}
			if (!isElectOngoing) {
				responseIntentRootElect(context, worker);
			}
		}
	}
	
	private void responseIntentRootElect(Context context, AppInfo worker) { // worker from intent
		AgentDB db = null;
		boolean elect = false;
		AppInfo localWorker = null;
		try {
			db = AgentDB.getAgentDB(context);
			if (db == null) {
				return;
			}
			localWorker = db.getWorker();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		if (localWorker == null) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "responseIntentRootElect() - no worker inform in local");
			elect = true;
		}else if (worker.higherVersion(localWorker)) {
			if (Log.sLevel <= Log.DEBUG) 
				Log.d(TAG, "responseIntentRootElect() - local worker: " + localWorker.serialize()
						+ ", current worker: " + worker.serialize());
			elect = true;
		}
		
		if (elect) {
			isElectOngoing = true;
			Util.sendActionToAgentService(context, "com.yahoo.snp.android.ROOT_ELECTION");
		}
	}

	private void updateCfg(Context context, Intent intent) {
		String cfgStr = intent.getStringExtra("configure");
		
		if (cfgStr != null && cfgStr.length() > 0) {
			Config cfg = new Config(cfgStr);
			SNPConfig snpCfg = new SNPConfig(context);
			snpCfg.setConfig(cfg);
			
			int mask = cfg.getMask();
			
			// log level mask
			if ((mask & Config.LOG_LEVEL) != 0) {
				Log.setLevel(cfg.getLogLevel());
			}
			
			// save log mask
			if ((mask & Config.SAVE_LOG) != 0) {
				if (cfg.getIfSaveLog()) {
					Log.enableLogStore(context);
				} else {
					Log.disableLogStore();
				}
			}
		}
	}
	
	/**
	* Start PushAgent When receive this intent "com.yahoo.snp.android.START_PUSH_AGENT"
	*
	* 1.put starting appid into array list startAgentReqs
	* 2.test whether election is on going, if not, start election process
	*/
	private void handleStartPushAgent(Context context, Intent intent) {
		String whoStart = intent.getStringExtra("appID");
		
		if (whoStart == null) {
			return;
		}
		
		updateCfg(context, intent);
		
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "handleStartPushAgent() - isElectOngoing:" + isElectOngoing + " whoStart:" + whoStart); 

		startAgentReqs.add(whoStart);
				
		//test if election is on going, not going, do election, then pop up one agent.
		if (!isElectOngoing) {
			//pop up a StartAgentReq
			String start = startAgentReqs.remove(0);
			handleStartPushAgentRequest(context, start);
		}
		
	}
	
	/**
	* deal with this action
	*
	* 1.election is over
	* 2.pop up an app and elect.
	*/
	private void handleRootElectOver(Context context) { 
		isElectOngoing = false;
		
		while (startAgentReqs != null && startAgentReqs.size() > 0 && startAgentReqs.size() > 0) {
			//pop up first start request. and do election
			String starter = startAgentReqs.remove(0);
		
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "handleRootElectOver() - isElectOngoing:" + isElectOngoing + " starter:" + starter);
			
			if (starter != null) {
				handleStartPushAgentRequest(context, starter);
			}
			
			if (isElectOngoing == true) {
				break;
			}
		}
	}
	
	/**
	* deal with start PushAgent request
	*
	* 1.add this appid to start agent list
	* 2.launch election
	*/
	private void handleStartPushAgentRequest(Context context, String start) {
		//add this app to start agent list for following app termination monitor
		new AgentStateRecorder(context).addRecord(start);

		startIntentRootElect(context);
	}
	
	/** Start Intent for root election */
	private void startIntentRootElect(Context context) {
		AppInfo worker = null;
		AgentDB db = null;
		boolean elect = false;
		
		try {
			db = AgentDB.getAgentDB(context);
			if (db == null) {
				return;
			}
			worker = db.getWorker();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		
		AppInfo myApp = Util.getAppInfo(context);
				
		if (worker == null) {
			elect = true;
		} else if (myApp.higherVersion(worker)) {
			elect = true;
		} else if (myApp.sameVersion(worker)) {
			Util.sendActionToAgentService(context, "com.yahoo.snp.android.START_SERVICE");
		}
		
		if (Log.sLevel <= Log.DEBUG) {
			Log.d(TAG, "startIntentRootElect() - if elect : " + elect + ", local Worker: " 
						+ ((worker != null) ? worker.serialize() : "null"));
		}

		if (elect) { //send intent to do election
			isElectOngoing = true;
			Util.sendActionToAgentService(context, "com.yahoo.snp.android.ROOT_ELECTION");
		}
	}

	/**
	* Stop PushAgent When receive this intent "com.yahoo.snp.android.STOP_PUSH_AGENT"
	*
	* 1.clear startAgentReqs
	* 2.remove the leaving agent from agent record
	* 3.if I'm worker, notify worker to stop this Appid
	*/
	private void handleStopPushAgent(Context context, Intent intent) {
		final String appID = intent.getStringExtra("appID");
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "handleStopPushAgent() - appID : " + appID);
			
		startAgentReqs.remove(appID);

		new AgentStateRecorder(context).removeRecord(appID);
		
		AgentDB db = null;
		AppInfo worker = null;
		try {
			db = AgentDB.getAgentDB(context);
			if (db == null) {
				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG, "handleStopPushAgent() open AgentDB failed");
				return;
			}
			worker = db.getWorker();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		AppInfo myApp = Util.getAppInfo(context);

		if (worker != null && myApp.sameVersion(worker)) {
			Intent i = new Intent(context, PushAgentService.class);
			i.putExtra("appID", appID);
			i.setAction("com.yahoo.snp.android.STOP_SERVICE");
			context.startService(i);
		}
	}

	private void setQueryDeviceIDResult(String deviceID) {
		Bundle ext = new Bundle();
		ext.putInt("agentVersion", YSNPAPI.VERSION);
		setResultExtras(ext);
		setResultData(deviceID);
	}

	private void handleQueryDeviceID(Context context, Intent intent) {
		SNPConfig sCfg = new SNPConfig(context);
		Config cfg = sCfg.getConfig(Config.DEVICE_ID);

		String id = cfg.getDeviceID();
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "handleQueryDeviceID id=" + id + " resultData" + getResultData());

		if (id != null && id.length() > 8) {
			if (getResultData() == null) {
				// Receiver chain start with this receiver and this agent is the first one in the chain!

				setQueryDeviceIDResult(id);
			} else {
				Bundle ext = getResultExtras(false /* 'false' will do nothing if getResultExtras() is null */);
				if (ext != null) {
					// In previous receiver (brocast with permission check must be install before), it has set result extras!

					final int myVersion = YSNPAPI.VERSION;
					int preVersion = ext.getInt("agentVersion", 0);

					if (myVersion > preVersion) { // My version is higher
						setQueryDeviceIDResult(id);					
					}
				} else {
					if (Log.sLevel <= Log.ERROR)
						Log.e(TAG, "handleQueryDeviceID() - go to abnormal case!!!");
				}
			}
		}
	}

	/**
	* when receive config result from other apps
	*/
	private void onGetConfig(Context context, Intent intent) { 
		String myAppID = context.getPackageName();
		String appID = intent.getStringExtra("appID");
		
		if (myAppID == null || myAppID.equals(appID))
			return; //do nothing for myself
		
		Config cfg = null;
		String cfgStr = intent.getStringExtra("configure");
		if (cfgStr != null && cfgStr.length() > 0) {
			cfg = new Config(cfgStr);
			int mask = cfg.getMask();
			if (mask != 0) {
				SNPConfig sCfg = new SNPConfig(context);
				cfg.setCfgTimestamp(System.currentTimeMillis());
				sCfg.setConfig(cfg);
			}
		}

		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onGetConfig() : cfg = " + cfg);
	}

	/** get deviceID from other apps */
	private void onGetDeviceIDResult(Context context, Intent intent) {
		String myAppID = context.getPackageName();
		String appID = intent.getStringExtra("appID");
		
		if (myAppID == null || myAppID.equals(appID))
			return; //do nothing for myself
		
		String id = intent.getStringExtra("devID");
		if (id != null && id.length() > 8) {
			SNPConfig sCfg = new SNPConfig(context);
			Config cfg = new Config(Config.DEVICE_ID);
			cfg.setDeviceID(id);
			sCfg.setConfig(cfg);
		}
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "onGetDeviceID() - device id = " + id);
	}

	private void handleSyncAgentReq(Context context, Intent intent) {
		handleQueryAgentStateReq(context, intent);
		handleQueryGetAppTokenReq(context, intent);
	}

	private void handleQueryAgentStateReq(Context context, Intent intent) {
		AgentStateRecorder agentStateRecord = new AgentStateRecorder(context);
		String myAppID = context.getPackageName();
		if (agentStateRecord.isExist(myAppID)) {
			int idx = getResultCode() + 1;
			setResultCode(idx);
			Bundle ext = getResultExtras(true /* true will init if getResultExtras() is null */);
			ext.putString("agentState" + Integer.toString(idx), myAppID);
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG, "handleAgentStateQueryReq() - my name is : " + myAppID + ", i'm running");
		} else {
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG, "handleAgentStateQueryReq() - my name is : " + myAppID + ", i'm not running");
		}
	}

	private void handleQueryGetAppTokenReq(Context context, Intent intent) {
		CmdQueue cmdQueue = new CmdQueue(context);
		List<GetAppTokenReq> reqs = new ArrayList<GetAppTokenReq>();
		int size = cmdQueue.getGetAppTokenReq(reqs, -1 /* -1 return all the reqs */);
		if (size > 0) {
			int idx = getResultCode() + 1;
			setResultCode(idx);

			// Copy requests data to arrays
			int[] reqID = new int[size];
			String[] appID = new String[size];
			boolean[] isBackground = new boolean[size];
			long[] expire = new long[size];
			int[] tryCount = new int[size];
			GetAppTokenReq req;
			for (int i = 0; i < size; ++i) {
				req = reqs.get(i);
				reqID[i] = req.getReqID();
				appID[i] = req.getAppID();
				isBackground[i] = req.getIsBackground();
				expire[i] = req.getExpire();
				tryCount[i] = req.getTryCount();
			}

			cmdQueue.removeAppTokenReq((GetAppTokenReq) null);

			Bundle data = new Bundle();
			data.putIntArray("reqID", reqID);
			data.putStringArray("appID", appID);
			data.putBooleanArray("isBackground", isBackground);
			data.putLongArray("expire", expire);
			data.putIntArray("tryCount", tryCount);

			Bundle ext = getResultExtras(true /* true will init if getResultExtras() is null */);
			ext.putBundle("getAppToken" + Integer.toString(idx), data);
		}
	}

	/** getAppToken is queued here, only worker run getToken thread.
	 *
	 * @return return true to indicate this GetAppTokenReq requested by me which will to be consumed by PushAgentService, return false: requested from other apps, and ignored by PushAgentService
	 */
	private boolean handleGetAppTokenReq(Context context, Intent intent) {
		boolean ret = false;
		int reqID = intent.getIntExtra("reqID", 0);
		String appID = intent.getStringExtra("appID");
		long expire = intent.getIntExtra("expire",0);
		boolean isBackground = intent.getBooleanExtra("isBackground",true);
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "handleGetAppTokenReq() - reqID : " + reqID + ", appID : " + appID);
		if (appID != null) {
			// Put to cmd queue in order to start monitor thread in worker
			CmdQueue cmdQueue = new CmdQueue(context);
			AppInfo worker = Util.getWorker(context);
			if (worker == null) {
				if (Log.sLevel <= Log.INFO)
					Log.d(TAG, "handleGetAppTokenReq() - no worker, retain in " + appID);
				if (context.getPackageName().equals(appID)) {
					ret = cmdQueue.addGetAppTokenReq(new GetAppTokenReq(reqID, appID, expire, isBackground, 0, null));
				}
			} else {
				if (Util.isWorker(context, worker)) {
					if (Log.sLevel <= Log.INFO)
						Log.d(TAG, "handleGetAppTokenReq() - retain in worker:" + worker.mAppID);
					ret = cmdQueue.addGetAppTokenReq(new GetAppTokenReq(reqID, appID, expire, isBackground, 0, null));
				}
				if (ret && Util.isAgentRunning(context)) { // Add cmd to cmdQueue in worker, then notificate worker to run monitor getAppToken thread
					if (Log.sLevel <= Log.INFO)
						Log.d(TAG, "handleGetAppTokenReq() - handle app token req in worker:" + worker.mAppID);
					Util.sendActionToAgentService(context, "com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
				}
			}
		}
		return ret;
	}

	private void onNetworkChange(Context context) {
		// step 1: only worker care this
		if (!Util.isWorker(context) || (!Util.isAgentRunning(context)))
			return;

		// step 2: check network change
		if (NetworkHelper.checkNetworkChange(context, false)) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "onNetworkChange: this network change is valid!");

			// step 3: notify worker Service
			Util.sendActionToAgentService(context, "com.yahoo.snp.android.connectivity.change");
		} else {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "onNetworkChange: this network change is invalid!");
		}
	}

	/**
	 * Worker got new message indicator, set msgID into config.
	 */
	private void onLatestMsgIDChange(Context context, Intent intent) {
		int msgID = intent.getIntExtra("msgID", 0);
		// set msgID into cfg
		SNPConfig sCfg = new SNPConfig(context);
		Config cfg = new Config(Config.LATEST_MSG_ID);
		cfg.setLatestMsgID(msgID);
		sCfg.setConfig(cfg);
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "onLatestMsgIDChange() - new msgID = " + msgID);
	}

	public void handleRelaunchPushAgentService(Context context, Intent intent) {
		int processID = intent.getIntExtra("processID", 0);
		if ( processID > 1) {
			if (Log.sLevel <= Log.DEBUG) {
				Log.d(TAG, "handleRelaunchPushAgentService(): kill agent service process:" + processID + " for restarting service");
			}
			android.os.Process.killProcess(processID);

			if (Log.sLevel <= Log.DEBUG) {
				Log.d(TAG, "handleRelaunchPushAgentService(): after kill process:" + processID);
			}
			Intent i = new Intent(context, PushAgentService.class);
			context.startService(i);
		}
	}
}
