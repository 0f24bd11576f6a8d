/*
 * Decides which system notification to show by combining one cached in preferences with a fresh
 * server fetch, then broadcasts the chosen one locally on the main thread. The server is queried
 * only when the cache is missing, has ended, is not flagged isToday, or ends today. A valid
 * fetched notification replaces the cache. The broadcast carries the notification's string form
 * under a fixed action name.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECSystemNotification;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

public class GetSystemNotificationTask extends YQLAsyncTask<Void, Void, ECSystemNotification> {

	@Override
	protected ECSystemNotification doInBackground(Void... params) {
		
	    ECStoreClient client = this.client;
		ECSystemNotification oldNotification = PreferenceUtils.getSystemNotification();
		ECSystemNotification parsedNotification = null;
		ECSystemNotification newNotification = null;
		
		// A cached notification that is still running, is flagged isToday and ends on a later day
		// is reused without a network call.
		if (oldNotification == null ||
		    System.currentTimeMillis() >= oldNotification.getEndTime() ||
		    !oldNotification.isToday ||
		    DateUtils.isToday(oldNotification.getEndTime())) {
		    
    		String query = ECStoreClient.systemNotificationQuery;
    		
    		if (!ECStoreApplication.isProduction()) {
    		    query += Uri.encode("\"true\"");
    		} else {
    		    query += Uri.encode("\"false\"");
    		}
    
    		String response = client.queryBase(query);
    		
    		if (response != null) {
        		parsedNotification = ECSystemNotification.parse(response);
        		// A parsed notification counts only with positive start and end times and an end
        		// that has not yet passed; only then is the raw response saved over the cache.
        		if (parsedNotification != null &&
        		    parsedNotification.getStartTime() > 0 &&
        		    parsedNotification.getEndTime() > 0 &&
        		    System.currentTimeMillis() <= parsedNotification.getEndTime()) {
        		    
                    newNotification = parsedNotification;
                    PreferenceUtils.saveSystemNotification(response);
                } 
    		}
		}
		
		// An ended cached notification is cleared when the refetch produced no new one, so it is
		// never returned.
		if (newNotification == null && oldNotification != null && System.currentTimeMillis() >= oldNotification.getEndTime()) {
            PreferenceUtils.clearSystemNotification();
            oldNotification = null;
        }
		
		return (newNotification != null) ?
	        newNotification: oldNotification;
	}
	
    @Override
	protected void onPostExecute(ECSystemNotification result) {
		
    	super.onPostExecute(result);
    	
    	if (result != null) {
    		
    		long diff = System.currentTimeMillis() - result.getStartTime();
    		
    		// Notifications not flagged isToday are always broadcast, while isToday ones are sent
    		// only from one hour before their start. For example, a start 30 minutes away gives a
    		// diff of -1800000, which is above -3600000, so it is sent; a start two hours away
    		// gives -7200000 and is held back.
    		if (!result.isToday || diff > -3600 * 1000) {
    			
    			Intent intent = new Intent("system_notification_action");
    			intent.putExtra("system_notification_result", result.toString());
    			LocalBroadcastManager.getInstance(ECStoreApplication.getAppContext()).sendBroadcast(intent);
    		}
    	}
	}
}
