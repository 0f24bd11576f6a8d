/*
 * Implements the public push API on Component by wrapping each request in an RTTask passed to
 * asyncExecute, so calls return at once and the work runs later. Subscription and attribute
 * requests go to pushService, listener registration to dispatcher. A subclass sets both fields,
 * and they must be non-null by the time the queued tasks run. The constructor applies log settings
 * at once and queues preference upkeep; the On variants take a looper for results, while the plain
 * variants pass null.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTTask;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;
import com.yahoo.platform.mobile.push.Log;

import java.util.List;
import java.util.Map;

abstract class PushApiBase extends Component implements PushRequestHandler {
	protected Context context;
	protected RealTimeSubscriptionBase pushService;
	protected NotificationDispatcher dispatcher;
	
	PushApiBase(Context context, PushConfig config) {
		this.context = context;

		Log.setLevel(config.logConfig.level);

		if (config.saveLog) {
			Log.enableLogStore(context);
		} else {
			Log.disableLogStore();
		}
		
        // Besides the one-time GCM report, the queued task copies any stored bucket into YwaEvents
        // and rewrites the stored SDK version only when it differs from the literal.
        asyncExecute(new RTTask(this)
        {
		    @Override
		    public final void run()
		    {
		    	PushPrefs prefs = PushPrefs.getInstance(context);
		    	// report GCM support only once
		    	if (!prefs.prefs.getBoolean(prefs.gcmAnalyticsKey, false)) {
			        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    		    boolean ifSupport;
	            	// Any result other than SUCCESS is reported as false.
	            	if (result == ConnectionResult.SUCCESS) {
	            		ifSupport = true;
	            	} else {
	            		ifSupport = false;
	            	}
	            	
	            	EventParams eventParams = new EventParams();
	            	eventParams.put("msg_gcm", ifSupport);
	            	YwaEvents.sendEvent("msg_sdk_gcm_supported", false, eventParams);
	            	
		        	if (Log.sLevel <= Log.DEBUG) {
		        		Log.d("MessagingYWA", "logGCMSupportEvent: ifSupport is " + ifSupport);
		        	}
		        	
		        	// The flag is set only after the event is sent, so if the task stops earlier
		        	// the report is tried again on a later start.
		        	prefs.editor.putBoolean(prefs.gcmAnalyticsKey, true).commit();
		    	}
		    	
		        if (prefs.hasBucket()) {
		        		YwaEvents.setBucket(prefs.getBucket());
		        }
		        
		        if (!"2.7.0".equals(prefs.prefs.getString(prefs.sdkVersionKey, null))) {
		        		prefs.editor.putString(prefs.sdkVersionKey, "2.7.0").commit();
		        }
		    }
        });
	}

	@Override
	public void subscribe(Destination destination, ResultCallback callback) {
		subscribeOn(destination, callback, null);
	}
	
	public void subscribeOn(final Destination destination, final ResultCallback callback, final Looper looper) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				pushService.subscribe(destination, callback, looper);
			}
		});
	}

	@Override
	public void unsubscribe(Destination destination, ResultCallback callback) {
		unsubscribeOn(destination, callback, null);
	}
	
    public void unsubscribeOn(final Destination destination, final ResultCallback callback, final Looper looper) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				pushService.unsubscribe(destination, callback, looper);
			}
		});
    }

	@Override
	public void listSubscriptions(Subscription subscription, DestinationsCallback callback) {
		listSubscriptionsOn(subscription, callback, null);
	}

	public void listSubscriptionsOn(final Subscription subscription, final DestinationsCallback callback, final Looper looper) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				pushService.listSubscriptions(subscription, callback, looper);
			}
		});
	}

	/**
	 * Registers for all notifications only when topics is null.
	 */
	@Override
	public void watchTopics(List<String> topics, JsonResultCallback listener) {
		watchTopicsOn(topics, listener, null);
	}
	
	public void watchTopicsOn(final List<String> topics, final JsonResultCallback listener, final Looper looper) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				// The dispatcher's boolean result is dropped, so callers cannot tell whether
				// anything was registered.
				dispatcher.watchTopics(topics, listener, looper);
			}
		});
	}
	
	@Override
	public void clearCallbacks() {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				// The count of removed entries is discarded.
				dispatcher.clearCallbacks();
			}
		});
	}

	@Override
	public void watchNotifications(Destination destination, JsonResultCallback listener) {
		watchNotificationsOn(destination, listener, null);
	}

	public void watchNotificationsOn(final Destination destination, final JsonResultCallback listener, final Looper looper) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				dispatcher.watchNotifications(destination, listener, looper);
			}
		});
	}

	@Override
	public void stopWatchNotifications(final Destination destination, final JsonResultCallback listener) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				dispatcher.stopWatchNotifications(destination, listener);
			}
		});
	}

	@Override
    public void setAttributes(final Map<String, String> attributes, final ResultCallback callback) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				// Stripping runs inside the task, so it applies to the map's contents at run time,
				// not at call time.
				AttributeUtil.removeReservedKeys(attributes);
				pushService.setAttributes(attributes, callback);
			}
		});
    }
    
	/**
	 * Sends changed device attributes (reserved keys that only the SDK sets, unlike setAttributes').
	 */
	final void updateDefaultAttributes(final Map<String, String> attributes) {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				pushService.setAttributes(attributes, null);
			}
		});
	}

	/**
	 * Needs pushService assigned before its task runs; PushImpl calls this last in its
	 * constructor.
	 */
	final protected void init() {
		asyncExecute(new RTTask(this) {
			@Override
			public final void run() {
				// Both calls sit in one task, so the subscribe to the app's own topic is issued
				// before default attributes are sent; neither passes a callback.
				pushService.subscribe(new TopicDestination("onepush", context.getPackageName()), null, null);

				Map<String, String> defaultAttrs = AttributeUtil.buildDefaultAttributes(context);
				pushService.setAttributes(defaultAttrs, null);
			}
		});
	}
}
