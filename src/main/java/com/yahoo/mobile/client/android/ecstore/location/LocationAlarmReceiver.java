/*
 * Receives any broadcast delivered to it and starts LocationService through
 * WakefulBroadcastReceiver, which holds a wake lock while the service starts. The started intent
 * is flagged as alarm-started.
 */
package com.yahoo.mobile.client.android.ecstore.location;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

/**
 * Receiver for location alarm, acquire wakeup lock and start service {@link LocationService}.
 */
@Deprecated
public class LocationAlarmReceiver extends WakefulBroadcastReceiver {

    /** Hash code of the location alarm action string */
    public static final int ACTION_LOCATION_ALARM = "com.yahoo.mobile.client.android.ecstore.LOCATION_ALARM".hashCode();
    private static final String TAG = LocationAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        ECLog.logDebug(TAG, "onReceive: get wake up lock");
        Intent locationIntentService = new Intent(ECStoreApplication.getAppContext(), LocationService.class);
        // LocationService reads this extra into startByAlarm, which enables its daily-update
        // time-window check and lets a slow or logged-out user extend the snooze interval.
        locationIntentService.putExtra("arg_location_service_start_by_alarm", true);
        startWakefulService(context, locationIntentService);
    }
}
