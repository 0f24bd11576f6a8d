/*
 * Records the signed-in user's device details on the server. It collects the Yid, OS version,
 * manufacturer, model, Android ID, session start and built-in affiliate into an ECYDHLData record,
 * then PUTs the record's string form with OAuth cookies. The task returns true only when the
 * server reply parses and reports ok. Being signed out, a collected activity, a missing account, a
 * null response or an unparsable reply all give false.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECYDHLData;
import com.yahoo.mobile.client.android.ecstore.models.ECYDHTLogResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

/**
 * Track device info
 *
 */
public class TrackDeviceTask extends YQLAsyncTask<Void, Void, Boolean> {
    
    /**
     * Held weakly so a finished activity can be collected; if it has been, the task returns false
     * without sending anything.
     */
    private WeakReference<Activity> activityRef;

    public TrackDeviceTask(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
    
    @Override
    protected Boolean doInBackground(Void... params) {
        
        ECStoreClient client = this.client;
        Context context = activityRef.get();
        
        if (!NetworkUtils.isLoggedIn() || context == null) {
            Log.d("ec_yql", "insertYDHTLog: should not happen. not login");
            return false;
        }
        
        ECYDHLData data = new ECYDHLData();
        IAccount account = NetworkUtils.getCurrentAccount();
        
        if (account == null) {
            return false;
        }
        
        data.yuid = account.getStoredYid();
        data.osVersion = Build.VERSION.RELEASE;
        data.deviceBrand = Build.MANUFACTURER;
        data.deviceModel = Build.MODEL;
        
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        // A null or empty Android ID is sent as an empty string.
        data.identifer = TextUtils.isEmpty(androidId) ? "" : androidId;

        // session start date: now
        data.sessionStartDate = System.currentTimeMillis() / 1000;

        data.affiliate = PhoneUtils.getBuiltInType().fileName;

        String record = data.toString();
        
        // The record is wrapped in single quotes inside parentheses before URL-encoding, forming
        // the values part of the insert.
        String query = ECStoreClient.ydhtLogInsert + Uri.encode(String.format("('%s')", record));
        
        Log.d("ec_yql", "insertYDHTLog: " + record);
        String response = client.executeRequest(query, QUERY_TYPE.OAUTHCOOKIES, "PUT");
        
        if (null == response) {
            return false;
        } 
        
        ECYDHTLogResult result = ECYDHTLogResult.parse(response);
        
        if (null == result) {
            return false;
        }
        
        return result.isOk();
    }
}
