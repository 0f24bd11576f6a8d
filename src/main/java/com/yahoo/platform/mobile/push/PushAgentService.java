/*
 * Runs a push agent as a started Android service that is driven by command intents: onStart and
 * onStartCommand both pass each intent to handleCmd, which dispatches on the action into a state
 * machine held in mStatus. Startup moves from syncing, where a device ID comes from peer agents or
 * RegisterHandler and a first-run sync broadcast goes out, to fetching config through
 * ConfigHandler when the stored config has expired, and then to started. In the started state the
 * notification handler runs, a config-expiry alarm is armed and queued subscription commands are
 * drained for app tokens. Several handler callbacks feed their results back by calling
 * startService with an internal action, so the work continues through handleCmd. A stop that
 * arrives mid-step is held as a STOP_* status and acted on when that step finishes, while a
 * repeating CHECK_ALIVE alarm and a persisted retry counter let the agent recover after failures
 * or process death.
 */
package com.yahoo.platform.mobile.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.platform.mobile.push.handler.ConfigHandler;
import com.yahoo.platform.mobile.push.handler.ConfigHandler.IConfigHandlerCB;
import com.yahoo.platform.mobile.push.handler.RegisterHandler;
import com.yahoo.platform.mobile.push.handler.RegisterHandler.IGetDeviceIDCB;
import com.yahoo.platform.mobile.push.handler.SubscribeHandler;
import com.yahoo.platform.mobile.push.handler.SubscribeHandler.ISubscribeCB;
import com.yahoo.platform.mobile.push.handler.notification.NotificationHandler;
import com.yahoo.platform.mobile.push.handler.notification.NotificationHandler.INotificationCB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the config, device-ID, subscribe and notification callbacks so the handlers it
 * creates report back to this one instance and its shared status fields.
 */
public class PushAgentService extends Service implements IConfigHandlerCB,
		IGetDeviceIDCB, ISubscribeCB, INotificationCB {
	/**
	 * Internal actions that this service sends to itself through startService or alarms, so
	 * asynchronous results are processed by handleCmd like any external command.
	 */
	private static final String ACTION_RECEIVE_NOTIF = "com.yahoo.snp.android.RECEIVE_NOTIF";
	private static final String ACTION_CHECK_ALIVE = "com.yahoo.snp.android.CHECK_ALIVE";
	private static final String ACTION_GET_CONFIG_COMPLETE = "com.yahoo.snp.android.GET_CONFIG_COMPLETE";
	private static final String ACTION_GET_DEV_ID_COMPLETE = "com.yahoo.snp.android.GET_DEV_ID_COMPLETE";
	private static final String ACTION_CONFIG_INVALID = "com.yahoo.snp.android.CONFIG_INVLIAD";
	/**
	 * Delay of 5 s before a failed subscription transaction is tried again, used together with the
	 * limit of 5 tries in onSubscribeComplete.
	 */
	private static final int APPTOKEN_TRY_TIMEOUT = 5 * 1000;
	private static final int APPTOKENT_TRY_COUNT_LIMIT = 5;
	private static final String EXTRA_APP_ID = "appID";
	/**
	 * Lower bound for the config-expiry alarm: when the config expires in less than 5 minutes or
	 * has already expired, the alarm is set 300,000 ms ahead instead.
	 */
	private static final long UPDATE_TIMER_GUARANTEE_INTERVAL = 5 * 60 * 1000; // 5
																				// minutes

	String TAG;
	private AlarmManager mAlarmManager;
	private SNPAlarm mConfigTimer;

	private NotificationHandler mNotifHandler;
	// add for get/query deviceID, registerHandler will handle this
	// request.
	volatile boolean mIsNegotiation = false;
	/**
	 * True while a peer query or registration for the device ID is outstanding; syncAgentData
	 * returns early while it is set, so a second request is not started.
	 */
	private boolean mIsGettingDevID = false;
	/**
	 * The peer query is sent at most once per service instance; after it, a missing ID is
	 * requested through RegisterHandler.
	 */
	private boolean mHasQueryDevID = false;
	/**
	 * Set while the first-run SYNC_AGENT_REQ broadcast is outstanding; during this window
	 * stopAgentService caches the app IDs of stop requests instead of discarding them.
	 */
	private boolean mIsSyncAgent = false;
	/**
	 * App IDs whose stop request arrived during the sync window; getSyncRunningState removes them
	 * from the running-app records before counting.
	 */
	private List<String> mStopReqCache = new ArrayList<String>();

	// for subscription
	private SubscribeHandler mSubscribeHandler;
	/**
	 * True while a SubscribeHandler transaction is in flight; it prevents a concurrent transaction
	 * and makes doStopAgent defer the stop until onSubscribeComplete.
	 */
	private boolean mIsGettingAppToken = false;
	/**
	 * One counter serves both config and device-ID retries. It is persisted through RetryUtil and
	 * reloaded in onCreate, so the retry budget survives recreation of the service.
	 */
	private int mCurrentRetryCounter;

	/**
	 * Set to null when onSubscribeComplete receives a null intent; checkAppTokenReq builds a new
	 * queue on its next call.
	 */
	private CmdQueue mSubCmdQueue;
	/**
	 * Registered lazily on the application context and unregistered in onDestroy.
	 */
	private StateQueryReceiver mStateQueryReceiver;

	/**
	 * Maps app ID to app token; mNotifKeyValue maps app ID to the GMT time of its last
	 * notification. Both are returned as JSON to state queries.
	 */
	KeyValueStore mTokenKeyValue;
	KeyValueStore mNotifKeyValue;

	/**
	 * Running config, replaced by initAgentConfig each time a new config is saved; device-ID and
	 * first-run changes are written back through SNPConfig.
	 */
	Config mAgentCfg;

	/**
	 * Created in the constructor, so it posts to the looper of the thread that constructed the
	 * service; it is used for delayed retries and passed to the handlers.
	 */
	Handler mHandler;

	/**
	 * Transitions run IDLE to SYNCING, then GETTING_CONFIG when needed, then STARTED and finally
	 * STOPPING; each STOP_* value marks a stop that is deferred until the current step ends, and
	 * startAgentService can revert it.
	 */
	int mStatus = STATUS_IDLE;
	final static int STATUS_IDLE = 0;
	final static int STATUS_SYNCING = 1;
	final static int STATUS_STOP_WHEN_SYNCING = 2;
	final static int STATUS_GETTING_CONFIG = 3;
	final static int STATUS_STOP_WHEN_GETTING_CONFIG = 4;
	final static int STATUS_STARTED = 5;
	final static int STATUS_STOP_AFTER_STARTED = 6;
	final static int STATUS_STOPPING = 7;
	/**
	 * Static, so it outlives service instances within one process: it is false in a fresh process
	 * and true after onDestroy. checkServiceCrash uses it to tell a new process apart from a
	 * normal re-creation.
	 */
	static boolean hasDestroyed = false;

	public PushAgentService() {
		super();
		mHandler = new Handler();
		mAgentCfg = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		Context ctx = getBaseContext();
		mAlarmManager = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);

		// initialize the worker element NotificationHandler, SubscriptionHander
		// and AlarmTimer
		mNotifHandler = new NotificationHandler(getApplicationContext(),
				mAlarmManager, this);
		// The command queue is created here and handed to the subscribe handler together with this
		// instance as its callback.
		mSubscribeHandler = new SubscribeHandler(ctx, mHandler);
		mSubscribeHandler.setCmdQueue(mSubCmdQueue = new CmdQueue(ctx), this);
		mStatus = STATUS_IDLE;

		mConfigTimer = new SNPAlarm(ctx, mAlarmManager,
				new ConfigTimerCB(this), "ConfigValidTimer");

		mTokenKeyValue = new KeyValueStore(ctx, "SNP_KV_TOKEN");
		mNotifKeyValue = new KeyValueStore(ctx, "SNP_KV_NOTIF");

		// The tag carries the package name because each app hosting the agent runs its own copy of
		// the service.
		TAG = "PushAgentService@" + ctx.getPackageName();

		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onCreate()...hasDestroyed:" + hasDestroyed);

		initAgentConfig(ctx);
		mCurrentRetryCounter = RetryUtil.getCurrentRetryCount(ctx);

		// Must run before hasDestroyed is reset, since it reads the value left by a previous
		// instance.
		checkServiceCrash(ctx);
		hasDestroyed = false;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onStart() - startID : " + startId);

		handleCmd(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onStartCommand() - flags : " + flags + ", startId : "
					+ startId);

		handleCmd(intent);

		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onStartCommand()... finish");
		// START_STICKY asks the system to restart the service after it is killed; such a restart
		// may deliver a null intent, which handleCmd ignores.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// STOPPING means doStopAgent ended the service deliberately, so the alive check is
		// cancelled; any other destroy arms the check at the retry interval so the agent is
		// started again.
		if (mStatus == STATUS_STOPPING)
			enableServiceCheck(false, false);
		else
			enableServiceCheck(true, true);

		if (mNotifHandler != null) {
			mNotifHandler.stopHandler();
			mNotifHandler = null;
		}

		if (mStateQueryReceiver != null) {
			Context ctx = getBaseContext();
			// Unregistered on the application context, matching the context used in
			// checkStateQueryReceiver.
			ctx.getApplicationContext().unregisterReceiver(mStateQueryReceiver);
		}
		// Stops the config-expiry alarm so a destroyed instance does not trigger config refreshes.
		mConfigTimer.stopAlarm();
		Log.disableLogStore();
		hasDestroyed = true;

		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "onDestory().. status = " + mStatus);
	}

	/**
	 * check is there any push agent crash and not clean up the running apps
	 */
	private void checkServiceCrash(Context ctx) {
		AgentStateRecorder runningAppRecoder = new AgentStateRecorder(ctx);
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "checkServiceCrash()...");

		// All three must hold: this package is the worker, apps are recorded as running, and no
		// onDestroy ran in this process. That combination means a previous agent process ended
		// without cleanup, so the service restarts itself with START_SERVICE, cancels the alive
		// alarm and stops the freshly built notification handler.
		if (Util.isWorker(ctx) && runningAppRecoder.getCount() > 0
				&& !hasDestroyed) {
			Util.sendActionToAgentService(ctx, "com.yahoo.snp.android.START_SERVICE");
			enableServiceCheck(false, false);
			mNotifHandler.stopHandler();
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG, "checkServiceCrash() - start service!");
		}
	}

	private boolean handleCmd(Intent intent) {
		// A sticky restart can deliver a null intent; nothing is done and the service keeps its
		// current status.
		if (intent == null) {
			return true;
		}
		String action = intent.getAction();

		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "handleCmd() : action= " + action + ", mStatus = "
					+ mStatus + ", mIsNegotiation=" + mIsNegotiation);

		if (action == null) {
			return true;
		}
		if (action.equals("com.yahoo.snp.android.START_SERVICE")) {
			// START_SERVICE is ignored while syncing so the sync in progress is not restarted, but
			// the state-query receiver is still ensured.
			if (mStatus != STATUS_SYNCING) {
				startAgentService();
			}
			checkStateQueryReceiver();
		} else if (action.equals("com.yahoo.snp.android.QUERY_DEVICEID_COMPLETE")) {
			// Reply to the peer query; result 0 carries an ID. Either way sync continues, and if
			// the ID is still invalid, mHasQueryDevID now routes syncAgentData to RegisterHandler.
			mIsGettingDevID = false;
			int result = intent.getIntExtra("result", -1);
			if (result == 0) {
				mAgentCfg.setDeviceID(intent.getStringExtra("devID"));
			}
			syncAgentData();
		} else if (action.equals("com.yahoo.snp.android.SYNC_AGENT_COMPLETE")) {
			// Sync continues only if running-app records remain after cached stop requests are
			// applied; since mIsSyncAgent is still true, syncAgentData skips a second sync
			// broadcast and goes to updateConfig.
			if (getSyncRunningState())
				syncAgentData();
			else
				stopAgentService(null);
		} else if (action.equals(ACTION_GET_CONFIG_COMPLETE)) {
			updateConfig();
		} else if (action.equals(ACTION_CHECK_ALIVE)) {
			checkServiceAlive();
		} else if (action.equals("com.yahoo.snp.android.STOP_SERVICE")) {
			stopAgentService(intent);
		} else if (action.equals("com.yahoo.snp.android.connectivity.change")) {
			onConnectivityChange();
		} else if (action.equals("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND")) {
			checkAppTokenReq();
		} else if (action.equals("com.yahoo.snp.android.ROOT_ELECTION")) {
			// Starts an election among agents, guarded against overlap; the outcome arrives later
			// as NEGOTIATION_COMPLETE.
			sendIntentRootElect();
			checkStateQueryReceiver();
		} else if (action.equals("com.yahoo.snp.android.NEGOTIATION_COMPLETE")) {
			onNegotiationComplete(intent);

		} else if (action.equals(ACTION_GET_DEV_ID_COMPLETE)) {
			syncAgentData();
		} else if (action.equals(ACTION_CONFIG_INVALID)) {
			onConfigInvalid();
		} else if (action.equals(ACTION_RECEIVE_NOTIF)) {
			onRecevieNotif(intent);
		}
		return true;
	}

	private void startAgentService() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "startAgentService() - mStatus : " + mStatus);

		// A pending STOP_* status is cancelled by reverting to its in-progress status so that step
		// just carries on; STARTED re-runs startHandler, and IDLE or SYNCING begins syncing.
		// GETTING_CONFIG and STOPPING are left alone.
		switch (mStatus) {
		case STATUS_STOP_AFTER_STARTED:
			mStatus = STATUS_STARTED;
			break;
		case STATUS_STARTED:
			startHandler();
			break;
		case STATUS_IDLE:
		case STATUS_SYNCING:
			syncAgentData();
			break;
		case STATUS_STOP_WHEN_SYNCING:
			mStatus = STATUS_SYNCING;
			break;
		case STATUS_STOP_WHEN_GETTING_CONFIG:
			mStatus = STATUS_GETTING_CONFIG;
			break;
		default:
			break;
		}
	}

	private void syncAgentData() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "syncAgentData() - status : " + mStatus);

		// A stop requested during sync is carried out here, at the next sync step: doStopAgent
		// sees STOP_WHEN_SYNCING and takes its final branch.
		if (mStatus == STATUS_STOP_WHEN_SYNCING) {
			doStopAgent();
			return;
		}
		mStatus = STATUS_SYNCING;
		// Arms the alive check at the normal interval so a sync that stalls is restarted by
		// CHECK_ALIVE.
		enableServiceCheck(true, false);

		if (mIsGettingDevID) {
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG,
						"syncAgentData() - waiting get/query device response, then return");
			return;
		}
		Context ctx = getBaseContext();
		String devID = mAgentCfg.getDeviceID();
		// Without a valid ID, the first pass asks peer agents through an ordered broadcast
		// restricted to the agent permission. Later passes register with the server, but only when
		// the network is up; otherwise status stays SYNCING and a connectivity change re-enters
		// this method.
		if (!Util.isValidDeviceID(devID)) {
			if (!mHasQueryDevID) {
				if (Log.sLevel <= Log.DEBUG)
					Log.d(TAG,
							"syncAgentData() - query dev id from other push agent! id="
									+ devID);
				Intent queryIntent = new Intent(
						"com.yahoo.snp.android.QUERY_DEVICEID_REQ");
				queryIntent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
				sendOrderedBroadcast(queryIntent,
						"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT",
						new OrderReturnReceiver(), null, 0, null, null);
				mHasQueryDevID = true;
				mIsGettingDevID = true;
			} else {
				if (!NetworkHelper.networkAvailable(ctx, false)) {
					if (Log.sLevel <= Log.ERROR)
						Log.e(TAG,
								"syncAgentData() - return since network not available!");
					return;
				} else {
					RegisterHandler register = new RegisterHandler(ctx, mHandler);
					// getDeviceID returns true when a request was started; its result comes back
					// through onGetDeviceIDComplete.
					if (register.getDeviceID(this))
						mIsGettingDevID = true;
				}
			}
		} else {
			if (Log.sLevel <= Log.INFO) {
				Log.i(TAG, "syncAgentData() - device id = " + devID);
			}
			// On first run the sync broadcast goes out once and the method returns, waiting for
			// SYNC_AGENT_COMPLETE.
			if (mAgentCfg.getIsFirstRun() && !mIsSyncAgent) {
				mIsSyncAgent = true;
				Intent queryIntent = new Intent("com.yahoo.snp.android.SYNC_AGENT_REQ");
				queryIntent.addCategory("com.yahoo.snp.android.SUBSCRIBE_SERVICE");
				sendOrderedBroadcast(queryIntent,
						"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT",
						new OrderReturnReceiver(), null, 0, null, null);
				return;
			} else {
				mIsSyncAgent = false;
				updateConfig();
			}
		}
	}

	private void initAgentConfig(Context ctx) {
		SNPConfig config = new SNPConfig(ctx);
		mAgentCfg = config.getConfig(-1);
	}

	private boolean checkCfgValid(Context ctx) {
		long currTime = System.currentTimeMillis();
		// Elapsed time is truncated to whole minutes. For example, a config fetched 90 s ago gives
		// 1 minute, and with a valid period of 1 minute, 1 < 1 is false, so it counts as expired.
		long pastMinutes = (currTime - mAgentCfg.getCfgTimestamp()) / (60 * 1000);

		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "checkCfgValid() : currTime = " + (currTime / 60000)
					+ "min., pastTime = " + pastMinutes + "min., validPeriod = "
					+ mAgentCfg.getCfgValidPeriod() + "min.");

		return (pastMinutes < mAgentCfg.getCfgValidPeriod());
	}

	private void updateConfig() {
		// A stop that arrived while config was being fetched is acted on now. stopAgentService
		// still refuses to stop while running-app records exist, and in that case status stays
		// STOPPING.
		if (mStatus == STATUS_STOP_WHEN_GETTING_CONFIG) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "updateConfig() : stop service ...");
			mStatus = STATUS_STOPPING;
			stopAgentService(null);
			return;
		}

		Context ctx = getBaseContext();
		if (checkCfgValid(ctx)) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "updateConfig() : config is still valid");

			// The first-run flag is cleared and persisted only once a valid config is in hand, so
			// a first launch whose fetch fails still takes the first-run branch in
			// onGetConfigComplete.
			if (mAgentCfg.getIsFirstRun()) {
				SNPConfig configMgr = new SNPConfig(ctx);
				mAgentCfg.setIsFirstRun(false);
				configMgr.setConfig(mAgentCfg);
			}
			startHandler();
		} else {
			mStatus = STATUS_GETTING_CONFIG;
			ConfigHandler cfgHandler = new ConfigHandler(ctx, mHandler);

			boolean isSucc = cfgHandler.getConfig(false, this);
			// If the request could not be started, the callback is called directly with null, so
			// the failure enters the same retry logic as an empty response.
			if (!isSucc) {
				if (Log.sLevel <= Log.DEBUG)
					Log.d(TAG,
							"updateConfig() : getConfig() failed, invoke callback directly!");
				onGetConfigComplete(null);
			}
		}
	}

	private void startConfigTimer() {
		// Example: a 60-minute period expires 3,600,000 ms after the timestamp; if 3,500,000 ms
		// have passed, remind is 100,000 and is raised to 300,000. An expired config gives a
		// negative value and is raised in the same way.
		long validTime = mAgentCfg.getCfgTimestamp()
				+ (mAgentCfg.getCfgValidPeriod() * (60 * 1000L));
		long remind = validTime - System.currentTimeMillis();
		remind = (remind >= UPDATE_TIMER_GUARANTEE_INTERVAL ? remind
				: UPDATE_TIMER_GUARANTEE_INTERVAL);
		mConfigTimer.resetAlarm(remind);
	}

	private void startHandler() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "startHandler()... mStatus = " + mStatus);

		// Status must be STARTED before checkAppTokenReq, which returns early in any other state.
		mStatus = STATUS_STARTED;
		startConfigTimer();
		checkAppTokenReq();
		mNotifHandler.startHandler(mAgentCfg);
	}

	final void checkAppTokenReq() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "checkAppTokenReq() - status = " + mStatus);

		// Token work happens only in STARTED, and at most one transaction runs at a time;
		// startNextTransaction's result records whether one is now in flight, and its outcome
		// arrives in onSubscribeComplete.
		if (mStatus != STATUS_STARTED)
			return;

		if (mSubCmdQueue == null) {
			mSubCmdQueue = new CmdQueue(getBaseContext());
			mSubscribeHandler.setCmdQueue(mSubCmdQueue, this);
		}

		if (!NetworkHelper.networkAvailable(getBaseContext(), false)) {
			if (Log.sLevel <= Log.ERROR)
				Log.e(TAG,
						"checkAppTokenReq() - return since network not available!");
		} else if (!mIsGettingAppToken) {
			mIsGettingAppToken = mSubscribeHandler.startNextTransaction();
		}
	}

	private void onConnectivityChange() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onConnectivityChange() - mStatus : " + mStatus);

		// While syncing, a network change retries the sync, for instance after the registration
		// path was skipped for lack of network; in STARTED the notification handler restarts with
		// the current config. Other states ignore it.
		if (mStatus == STATUS_SYNCING) {
			syncAgentData();
		} else if (mStatus == STATUS_STARTED) {
			mNotifHandler.restartHandler(mAgentCfg);
		}
	}

	private void onNegotiationComplete(Intent intent) {
		boolean isWorker = intent.getBooleanExtra("isWorker", false);
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onNegotiationComplete() - mStatus : " + mStatus
					+ ", isWorker :" + isWorker);

		mIsNegotiation = false;
		// Election end is announced to this package's own PushAgentReceiver, limited to holders of
		// the agent permission; the winner then starts and the loser stops.
		Intent electOverIntent = new Intent(this, PushAgentReceiver.class);
		electOverIntent.setAction("com.yahoo.snp.android.ROOT_ELECTION_OVER");
		Context ctx = getBaseContext();
		ctx.sendBroadcast(electOverIntent,
				"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

		if (isWorker) {
			startAgentService();
			checkStateQueryReceiver();
		} else {
			doStopAgent();
		}
	}

	private void checkServiceAlive() {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "checkServiceAlive() - mStatus : " + mStatus);

		Context ctx = getBaseContext();
		// Reached from the repeating alarm. If the agent should run here, the check is re-armed at
		// the normal interval and an idle service starts; otherwise the alarm is cancelled so
		// checks stop.
		if (Util.isAgentRunning(ctx) && Util.isWorker(ctx)) {
			enableServiceCheck(true, false);
			checkStateQueryReceiver();
			// just like when startService() during idle/not in service state
			if (mStatus == STATUS_IDLE) {
				startAgentService();
			}
		} else {
			enableServiceCheck(false, false);
		}
	}

	// for config invalid
	private void onConfigInvalid() {
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "onConfigInvalid() : mStatus = " + mStatus);

		// Refreshes only in STARTED; in other states a fetch is already running, or the config is
		// checked again when sync reaches updateConfig.
		if (mStatus == STATUS_STARTED) {
			updateConfig();
		}
	}

	// here are stop/destroy Service functions
	private boolean getSyncRunningState() {
		AgentStateRecorder appRecoder = new AgentStateRecorder(getBaseContext());

		// Stop requests cached during the sync window are applied to the records first, so an app
		// that stopped meanwhile does not keep the agent alive.
		if (mStopReqCache.size() > 0) {
			appRecoder.removeRecord(mStopReqCache);
			mStopReqCache.clear();
		}
		return appRecoder.getCount() > 0;
	}

	private void stopAgentService(Intent intent) {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "stopService() - mStaus = " + mStatus
					+ ", IsGettingAppToken = " + mIsGettingAppToken);

		// App IDs are cached only while the first-run sync is outstanding. Any remaining
		// running-app record blocks the stop.
		if (mIsSyncAgent && intent != null) {
			String stopAppID = intent.getStringExtra(EXTRA_APP_ID);
			if (stopAppID != null)
				mStopReqCache.add(stopAppID);
		}

		AgentStateRecorder appRecoder = new AgentStateRecorder(getBaseContext());
		int runningCount = appRecoder.getCount();
		if (runningCount > 0) {
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG,
						"stopService() - there still running instance : "
								+ runningCount);
			return;
		}

		doStopAgent();
	}

	private void doStopAgent() {
		// Stops while syncing, getting config or waiting on an app token are deferred by marking
		// status; the step that finishes acts on the mark. Otherwise a started or marked service
		// stops its handler, sets STOPPING so onDestroy cancels the alive check, and calls
		// stopSelf. STOPPING or IDLE only calls stopSelf, and STOP_WHEN_GETTING_CONFIG only
		// cancels the timer.
		if (mStatus == STATUS_SYNCING) {
			mStatus = STATUS_STOP_WHEN_SYNCING;
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
		} else if (mStatus == STATUS_GETTING_CONFIG) {
			mStatus = STATUS_STOP_WHEN_GETTING_CONFIG;
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
		} else if (mStatus == STATUS_STARTED && mIsGettingAppToken) {
			mStatus = STATUS_STOP_AFTER_STARTED;
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
		} else {
			if (mStatus == STATUS_STARTED
					|| mStatus == STATUS_STOP_WHEN_SYNCING
					|| mStatus == STATUS_STOP_AFTER_STARTED) {
				mNotifHandler.stopHandler();
				mStatus = STATUS_STOPPING;
				stopSelf();
			} else if (mStatus == STATUS_STOPPING || mStatus == STATUS_IDLE) {
				stopSelf();
			}
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "doStopAgent() mStatus:" + mStatus);
			mConfigTimer.stopAlarm();
		}
	}

	private void enableServiceCheck(boolean enable, boolean needRetry) {
		Context ctx = getBaseContext();
		Intent pendIntent = new Intent(ctx, PushAgentService.class);
		pendIntent.setAction(ACTION_CHECK_ALIVE);

		// The component, action and request code 0 are the same on every call, so cancel removes
		// any earlier check alarm and at most one repeating check exists.
		PendingIntent pendSvrCheckAction = PendingIntent.getService(ctx, 0,
				pendIntent, 0);
		// cancel the service check at first
		mAlarmManager.cancel(pendSvrCheckAction);

		if (enable) {
			// needRetry chooses the retry interval, as used by onDestroy after an unplanned
			// destroy; otherwise the normal check interval applies. RTC_WAKEUP wakes the device to
			// deliver CHECK_ALIVE.
			long checkInterval = (needRetry ? mAgentCfg
					.getServiceRetryInterval() : mAgentCfg
					.getServiceCheckInterval());
			mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + checkInterval, checkInterval,
					pendSvrCheckAction);
		}

	}

	// app notice handler
	private void onRecevieNotif(Intent intent) {
		// Records the time of the latest notification for the app named in the intent; an intent
		// without an app ID is ignored.
		String packageName = intent.getStringExtra(EXTRA_APP_ID);
		if (packageName != null) {
			Date nowDate = new Date();
			String nowTime = nowDate.toGMTString();
			mNotifKeyValue.put(packageName, nowTime);
		}
	}

	// for IConfigHandlerCB
	@Override
	public boolean onGetConfigComplete(String cfgJsonStr) {
		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "onGetConfigComplete() ...");

		Context ctx = getBaseContext();
		Intent intent = new Intent(ctx, PushAgentService.class);
		intent.setAction(ACTION_GET_CONFIG_COMPLETE);

		// Empty or null means failure. While the counter is below the maximum, an alarm re-sends
		// GET_CONFIG_COMPLETE, which runs updateConfig and fetches again. At the maximum, a first
		// run broadcasts error -5 and goes idle, while a later run keeps the old config via
		// startHandler. Beyond it, the service idles until CHECK_ALIVE. With a maximum of 3,
		// counters 0 to 2 retry, 3 finishes and 4 onward idles.
		if (cfgJsonStr == null || cfgJsonStr.length() <= 0) {
			int maxRetryTimes = mAgentCfg.getGetCfgRetryCount();
			if (mCurrentRetryCounter < maxRetryTimes) {// retry
				long retryInterval = RetryUtil.calculateRetryInterval(
						mCurrentRetryCounter,
						mAgentCfg.getGetCfgRetryInterval());
				// The GET_CONFIG_COMPLETE action keeps this alarm separate from the CHECK_ALIVE
				// alarm, which uses the same request code.
				PendingIntent pendIntent = PendingIntent.getService(ctx, 0,
						intent, 0);
				mAlarmManager.set(AlarmManager.RTC, System
						.currentTimeMillis() + retryInterval, pendIntent);

				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG,
							"onGetConfigComplete() - failed to get config, delay :"
									+ retryInterval
									+ " ms to retry, couter : "
									+ mCurrentRetryCounter);

				incrementRetryCounter();
			} else if (mCurrentRetryCounter == maxRetryTimes) {// notify user and
																// clean
																// status
				if (mAgentCfg.getIsFirstRun()) {
					if (Log.sLevel <= Log.DEBUG)
						Log.d(TAG,
								"checkCfgValid() : invalid for finish retry on first launch. retry count = "
										+ maxRetryTimes);

					if (Log.sLevel <= Log.ERROR)
						Log.e(TAG,
								"onGetConfigComplete() - failed to get config, will send broadcast, stop retry and wait for CHECK_ALIVE.");
					Intent eventIntent = new Intent(
							"com.yahoo.snp.android.EVENT.IND");
					eventIntent.putExtra("eventType", "errorEvent");
					eventIntent.putExtra("result", -5);
					ctx.sendBroadcast(eventIntent,
							"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
					mStatus = STATUS_IDLE;
				} else {
					if (Log.sLevel <= Log.DEBUG)
						Log.d(TAG,
								"checkCfgValid() : valid for finish retry on relaunch. retry count = "
										+ maxRetryTimes);
					startHandler();
				}
				incrementRetryCounter();
			} else {
				mStatus = STATUS_IDLE;
				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG,
							"onGetConfigComplete() - failed to get config, already exceed maximum retry times, will wait for CHECK_ALIVE.");
			}
		} else {
			// set config
			SNPConfig configMgr = new SNPConfig(ctx);
			// The new config is stamped with the fetch time, which restarts the validity window in
			// checkCfgValid and startConfigTimer.
			Config config = new Config(cfgJsonStr);
			config.setCfgTimestamp(System.currentTimeMillis());
			configMgr.setConfig(config);

			// reselct the running config
			initAgentConfig(ctx);
			// The notification handler is stopped before re-entering: the GET_CONFIG_COMPLETE
			// command runs updateConfig, finds the fresh config valid, and startHandler restarts
			// it with the new settings.
			mNotifHandler.stopHandler();
			ctx.startService(intent);
			resetRetryCounter();
		}
		return false;
	}

	// for IGetDeviceIDCB
	@Override
	public boolean onGetDeviceIDComplete(Intent intent) {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "OnGetDeviceIDComplete() ...");

		mIsGettingDevID = false;

		// While an election runs, the result is dropped and true is returned.
		if (mIsNegotiation) {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG,
						"OnGetDeviceIDComplete() - just return since it's in negotiation status!");
			return true;
		}

		boolean needReport = true;
		Context ctx = getBaseContext();
		Intent intentStart = new Intent(ctx, PushAgentService.class);
		intentStart.setAction(ACTION_GET_DEV_ID_COMPLETE);

		// On success the ID is persisted, the retry budget is reset, and GET_DEV_ID_COMPLETE
		// re-enters syncAgentData with a valid ID. RESET is then broadcast to apps in the
		// notification-service category.
		if (intent != null
				&& intent.getIntExtra("result", -1) == 0) {
			SNPConfig configMgr = new SNPConfig(ctx);
			mAgentCfg.setDeviceID(intent.getStringExtra("devID"));
			configMgr.setConfig(mAgentCfg);
			needReport = false;
			resetRetryCounter();
			ctx.startService(intentStart);

			Intent notiApps= new Intent("com.yahoo.snp.android.RESET");
			notiApps.addCategory("com.yahoo.snp.android.NOTIFICATION_SERVICE");
			ctx.sendBroadcast(notiApps,
					"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");
			
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG,
						"onGetDeviceIDComplete() - get a new device id, broadcast NOTIF_RESET intent!");
		} else if (mStatus == STATUS_STOP_WHEN_SYNCING) {
			// A pending stop is carried out by re-entering syncAgentData, which calls doStopAgent.
			ctx.startService(intentStart);
		} else {
			// Failure uses the shared counter in the same way as config retries, but the final
			// attempt broadcasts error -2 and goes idle. Only the success path returns false.
			int maxRetryTimes = mAgentCfg.getGetDeviceIDRetryCount();
			if (mCurrentRetryCounter < maxRetryTimes) {// retry
				PendingIntent pendIntent = PendingIntent.getService(ctx, 0,
						intentStart, 0);
				long retryInterval = RetryUtil.calculateRetryInterval(
						mCurrentRetryCounter,
						mAgentCfg.getGetDeviceIDRetryInterval());
				mAlarmManager.set(AlarmManager.RTC, System
						.currentTimeMillis() + retryInterval, pendIntent);

				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG,
							"onGetDeviceIDComplete() - failed to get id, delay :"
									+ retryInterval + "ms to retry, couter : "
									+ mCurrentRetryCounter);

				incrementRetryCounter();
			} else if (mCurrentRetryCounter == maxRetryTimes) {// send out error
																// and stop
																// agent
				mStatus = STATUS_IDLE;
				Intent eventIntent = new Intent("com.yahoo.snp.android.EVENT.IND");
				eventIntent.putExtra("eventType", "errorEvent");
				eventIntent.putExtra("result", -2);
				ctx.sendBroadcast(eventIntent,
						"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT");

				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG,
							"onGetDeviceIDComplete() - failed to get id, will send broadcast, stop retry and wait for CHECK_ALIVE.");
				incrementRetryCounter();

			} else {
				mStatus = STATUS_IDLE;
				if (Log.sLevel <= Log.ERROR)
					Log.e(TAG,
							"onGetDeviceIDComplete() - failed to get id, already exceed maximum retry times, will wait for CHECK_ALIVE.");
			}
		}
		return needReport;
	}

	private void resetRetryCounter() {

		mCurrentRetryCounter = 0;
		// The persisted copy is what onCreate reloads.
		RetryUtil.setCurrentRetryCount(getBaseContext(), 0);
	}

	private void incrementRetryCounter() {
		mCurrentRetryCounter++;
		RetryUtil.setCurrentRetryCount(getBaseContext(), mCurrentRetryCounter);
	}

	// for ISubscribeCB
	@Override
	public boolean onSubscribeComplete(Intent intent) {
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG, "onSubscribeComplete() - intent = " + intent);
		// The in-flight flag is cleared first, so a deferred stop can proceed in doStopAgent and
		// the next checkAppTokenReq may start a transaction.
		mIsGettingAppToken = false;

		boolean finish = true;
		Context ctx = getBaseContext();
		Intent nextIntent = new Intent(ctx, PushAgentService.class);

		if (mStatus == STATUS_STOP_AFTER_STARTED) {
			doStopAgent();
		} else {
			if (intent != null) {
				int result = intent.getIntExtra("result", -1);
				String appID = intent.getStringExtra(EXTRA_APP_ID);

				// Result -1 is retried up to APPTOKENT_TRY_COUNT_LIMIT times for the same reqID
				// and appID, 5 s apart, leaving the current command in the queue. For example, a
				// tryCount of 4 schedules another attempt, while 5 ends it and removes the
				// command.
				if ((-1 == result) && (mSubCmdQueue != null)) {
					// try again
					int reqID = intent.getIntExtra("reqID", -1);
					if (Log.sLevel <= Log.DEBUG)
						Log.d(TAG, "onSubscribeComplete() - appID=" + appID
								+ " reqID=" + reqID);

					if (appID != null && reqID > 0) {
						final int tryCount = mSubCmdQueue.getTryCount(reqID,
								appID);
						if (Log.sLevel <= Log.DEBUG)
							Log.d(TAG, "onSubscribeComplete() - tryCount= "
									+ tryCount);

						if (tryCount < APPTOKENT_TRY_COUNT_LIMIT) {
							finish = false;
							mHandler.postDelayed(new Runnable() {
								public void run() {
									if (Log.sLevel <= Log.DEBUG)
										Log.d(TAG,
												"onSubscribeComplete() - tryCount= "
														+ tryCount);
									checkAppTokenReq();
								}
							}, APPTOKEN_TRY_TIMEOUT);

						}
					}
				}

				if ((result == 0) && (appID != null)) {
					String apptoken = intent.getStringExtra("appToken");
					if (apptoken != null)
						mTokenKeyValue.put(appID, apptoken);
				}
				// A finished command is removed, and CHECK_GET_APPTOKEN_IND is sent to this
				// service to start the next transaction.
				if (finish) {
					if (mSubscribeHandler != null)
						mSubscribeHandler.removeCurrentCmd();

					nextIntent
							.setAction("com.yahoo.snp.android.CHECK_GET_APPTOKEN_IND");
					ctx.startService(nextIntent);
				}
			} else {
				// A null intent drops the queue reference; checkAppTokenReq builds a new one on
				// its next call.
				mSubCmdQueue = null;
			}
		}
		// Returns true only when a retry has been scheduled.
		return !finish;
	}

	private boolean sendIntentRootElect() {
		// Only one election runs at a time; mIsNegotiation is cleared in onNegotiationComplete.
		if (mIsNegotiation) {
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG, "sendIntentRootElect(), has already in negotiation!");
			return true;
		}

		mIsNegotiation = true;
		Context ctx = getBaseContext();
		Intent broadcastIntent = new Intent("com.yahoo.snp.android.ROOT_ELECTION");
		String sender = Util.getAppInfo(ctx).serialize();
		// The serialized app info is sent both as an extra and as the initial result data of the
		// ordered broadcast, and OrderReturnReceiver receives the final result.
		broadcastIntent.putExtra("sender", sender);

		ctx.sendOrderedBroadcast(broadcastIntent,
				"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT",
				new OrderReturnReceiver(), null, Activity.RESULT_OK, sender,
				null);

		if (Log.sLevel <= Log.DEBUG)
			Log.d(TAG, "sendIntentRootElect() - start worker elect");
		return true;
	}

	private void checkStateQueryReceiver() {
		Context ctx = getBaseContext().getApplicationContext();
		// Registered once per service instance; the permission limits which senders can query
		// state.
		if (mStateQueryReceiver == null) {
			mStateQueryReceiver = new StateQueryReceiver(this);
			IntentFilter filter = new IntentFilter(
					"com.yahoo.snp.android.STATE_QUERY_REQ");
			ctx.registerReceiver(mStateQueryReceiver, filter,
					"com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", null);
			if (Log.sLevel <= Log.INFO)
				Log.i(TAG,
						"checkStateQueryReceiver() : register state query receiver...");
		}
		if (Log.sLevel <= Log.INFO)
			Log.i(TAG,
					"checkStateQueryReceiver() : has register state query receiver!");
	}

	final int getState() {
		// GETTING_CONFIG, STOP_WHEN_GETTING_CONFIG and STOPPING have no branch and report
		// STATE_IDLE.
		int state = PushDiagnotor.STATE_IDLE;
		if (mStatus == STATUS_IDLE) {
			state = PushDiagnotor.STATE_IDLE;
		} else if (mStatus == STATUS_SYNCING) {
			state = PushDiagnotor.STATE_INITIALIZING;
		} else if (mStatus == STATUS_STARTED) {
			state = PushDiagnotor.STATE_WORKING;
		} else if (mStatus == STATUS_STOP_AFTER_STARTED
				|| mStatus == STATUS_STOP_WHEN_SYNCING) {
			state = PushDiagnotor.STATE_STOPPING;
		}
		return state;
	}

	/**
	 * Fires when the config reaches its end of validity. Only a started agent reacts, by sending
	 * CONFIG_INVALID to itself so onConfigInvalid runs updateConfig through handleCmd.
	 */
	class ConfigTimerCB implements SNPAlarm.SNPAlarmCallback {
		final PushAgentService agent;

		ConfigTimerCB(PushAgentService agent) {
			this.agent = agent;
		}

		@Override
		public void onAlarm() {
			if (Log.sLevel <= Log.DEBUG)
				Log.d(TAG, "ConfigTimerCB.onAlarm() : mStatus = " + mStatus);

			if (mStatus == STATUS_STARTED) {
				Context ctx = agent.getBaseContext();
				Intent intent = new Intent(ctx, PushAgentService.class);
				intent.setAction(ACTION_CONFIG_INVALID);
				ctx.startService(intent);
			}
		}
	}

	/**
	 * Answers ordered STATE_QUERY_REQ broadcasts by setting result extras, and only when this
	 * package is the worker.
	 */
	class StateQueryReceiver extends BroadcastReceiver {
		final PushAgentService agent;

		StateQueryReceiver(PushAgentService agent) {
			this.agent = agent;
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null || !Util.isWorker(ctx)) {
				if (Log.sLevel <= Log.INFO)
					Log.i(TAG, "StateQueryReceiver:intent == " + intent);
				return;
			}
			if (!Util.isWorker(ctx)) {
				if (Log.sLevel <= Log.INFO)
					Log.i(TAG, "StateQueryReceiver:no woker found in agent DB");
				return;
			}

			String action = intent.getAction();
			if (action.equals("com.yahoo.snp.android.STATE_QUERY_REQ")) {
				Bundle bundle = new Bundle();

				bundle.putInt("version", YSNPAPI.VERSION);
				bundle.putString("worker", ctx.getPackageName());
				bundle.putInt("state", getState());
				bundle.putBoolean("isNegotiating", mIsNegotiation);
				bundle.putString("deviceID", mAgentCfg.getDeviceID());
				AgentStateRecorder appRecoder = new AgentStateRecorder(ctx);
				List<String> apps = appRecoder.getRunningApp();
				StringBuilder builder = new StringBuilder();
				// Running apps are joined with a trailing separator; for example, apps a and b
				// give "a;b;".
				for (String app : apps) {
					builder.append(app);
					builder.append(";");
				}
				bundle.putString("runningApp", builder.toString());
				bundle.putInt("port", mAgentCfg.getNotifSvrPort());
				// get appToken json
				bundle.putString("appToken", agent.mTokenKeyValue.toJSONString());
				bundle.putString("lastNotif", agent.mNotifKeyValue.toJSONString());
				setResultExtras(bundle);
				if (Log.sLevel <= Log.INFO)
					Log.i(TAG, "StateQueryReceiver.onReceiver() ...");
			}
		}
	}

	/**
	 * Turns a notification indication into a RECEIVE_NOTIF command carrying the intent's package
	 * as app ID, so onRecevieNotif records its time through handleCmd.
	 */
	@Override
	public void onNotificationInd(Intent intent) {
		Context ctx = getBaseContext();
		Intent notifIntent = new Intent(ctx,
				PushAgentService.class);
		notifIntent.setAction(ACTION_RECEIVE_NOTIF);
		notifIntent.putExtra(EXTRA_APP_ID, intent.getPackage());
		ctx.startService(notifIntent);
	}
}
