/*
 * Builds registration and config URLs for the chosen environment and wires one TcpTokenRequest as
 * both registrar and pushService, with a NotificationPushImpl dispatcher. Subscription changes are
 * reference-counted: the push agent starts on the first and stops 1000 ms after the count returns
 * to zero. Incoming broadcasts are matched by action: notifications take a wake lock and go to the
 * dispatcher, while agent, reset, token and connectivity actions run in a queued task.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.push.Config;
import com.yahoo.platform.mobile.push.Log;
import com.yahoo.platform.mobile.push.YSNPAPI;

final class PushImpl extends PushApiBase implements SubscriptionListener, MessageListener, PushRequestHandler {
	// The push registration servers are a setting: system property push.register.stage / push.register.
	private static final String[] regUrls = {
	        System.getProperty("push.register.stage", "http://127.0.0.1:8093/stage") + "/reg/device/",
	        System.getProperty("push.register.stage", "http://127.0.0.1:8093/stage") + "/reg/device/",
            System.getProperty("push.register", "http://127.0.0.1:8093") + "/reg/device/"
        };

	/**
	 * Both arrays are indexed by environment - 1: 1 and 2 use the staging base, 3 the production
	 * base; any other value throws ArrayIndexOutOfBoundsException in the constructor.
	 */
	private static final String[] cfgUrls = {
	        System.getProperty("push.register.stage", "http://127.0.0.1:8093/stage") + "/config/",
	        System.getProperty("push.register.stage", "http://127.0.0.1:8093/stage") + "/config/",
        System.getProperty("push.register", "http://127.0.0.1:8093") + "/config/"
        };

	private final String notifAction;
	TcpTokenRequest registrar;

   	/**
   	 * Subscription changes not yet offset by removals; 0 means the agent should stop.
   	 */
   	int refCount;
	Config config = new Config(0);
 	PushImpl(Context context, PushConfig config)
  	{
  		super(context, config);

  		// config here is the PushConfig parameter, which shadows the Config field reached through
  		// this.config.
  		this.config.setRegURL(regUrls[config.environment - 1]);
  		this.config.setCfgServer(cfgUrls[config.environment - 1]);

  		this.config.setIfSaveLog(config.saveLog);
  		this.config.setLogLevel(config.logConfig.level);

        registrar = new TcpTokenRequest(context, config.environment, this);
        pushService = registrar;
        dispatcher = new NotificationPushImpl(context, this);
        notifAction = "com.yahoo.snp.android.notif." + context.getPackageName();
        
        init();
  	}

	@Override
	public final void onSubscriptionsChanged()
	{
		// Starts the agent only on the 0-to-1 transition.
		if (refCount == 0)
			YSNPAPI.startPushAgent(context, config);

		refCount++;
		
		if (Log.sLevel <= Log.DEBUG)
			Log.d("RTPushImpl", "Agent.start() : " + refCount);
	}

	@Override
	public final void onStateReset()
	{
		onSubscriptionRemoved(1);
	}

	@Override
	public final void onSubscriptionRemoved(int count)
	{
		// Removing at least the current count clamps to 0 and schedules a stop; e.g. refCount 2
		// with count 5 gives 0, refCount 3 with count 1 gives 2.
		if (refCount <= count)
		{
			refCount = 0;

			asyncExecuteDelay(new RTTask(this)
			{
				@Override
				public final void run()
				{
					// Rechecked when the task runs, so a subscription change within the delay
					// keeps the agent running.
					if (refCount == 0)
					{
						YSNPAPI.stopPushAgent(context);
					}
				}
			}, 1000L);
		}
		else
		{
			refCount -= count;
		}

		if (Log.sLevel <= Log.DEBUG)
			Log.d("RTPushImpl", "Agent.stop() : " + refCount);
	}

	@Override
	public final void onMessage(final String action, final Bundle bundle)
	{
		if (notifAction.equals(action))
		{
			// Taken before queueing so the device stays awake until onNotification releases it.
			final int wakeLockId = WakeLockHelper.acquireWakeLock(context, "RTPushImpl"); 
			asyncExecute(new RTTask(this)
			{
				@Override
				public final void run()
				{
					dispatcher.onNotification(bundle, wakeLockId);
				}
			});
			
		}
		else
		{
			asyncExecute(new RTTask(this)
			{
				@Override
				public final void run()
				{
					if ("com.yahoo.snp.android.EVENT.IND".equals(action))
					{
						if (Log.sLevel <= Log.INFO)
							Log.i("RTPushImpl", "PushAgent error : " + bundle.getInt("result"));
						
						// After an agent error, restart only while subscriptions are still
						// counted.
						if (refCount > 0)
							YSNPAPI.startPushAgent(context, config);
					}
					else if ("com.yahoo.snp.android.RESET".equals(action))
					{
						registrar.clearToken();
					}
					else if ("com.yahoo.snp.android.GET_APP_TOKEN_RSP".equals(action))
					{
						pushService.onAppTokenAvailable(bundle);
					}
					else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
					{
						registrar.checkNetwork();
					}
				}
			});
		}
	}
}
