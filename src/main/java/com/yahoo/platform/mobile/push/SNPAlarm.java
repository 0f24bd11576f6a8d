/*
 * Wraps one named wake-up alarm whose broadcast comes back to this same object. resetAlarm
 * registers the object as a receiver for an action made from a shared prefix plus the name. It
 * then schedules an RTC_WAKEUP broadcast that many milliseconds from now, replacing any earlier
 * one for that name. When it fires, onReceive runs the callback; stopAlarm cancels a pending alarm
 * and unregisters the receiver. mIsFired marks a pending alarm, and mHasRegisterReceiver, guarded
 * by the object's lock, keeps registration to once between stops.
 */
package com.yahoo.platform.mobile.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * SNPAlarm : manage all alarms in SNP
 * 
 */
public class SNPAlarm extends BroadcastReceiver {
    private static final String ACTION_SNP_ALARM = "com.yahoo.snp.android.snp.alarm";
    private static final String TAG = "SNPAlarm";

    private AlarmManager mAlarmManager;
    private SNPAlarmCallback mCallback;
    private Context mContext;
    private boolean mIsFired = false;
    private boolean mHasRegisterReceiver = false;
    /**
     * Appended to the action, so differently named alarms get separate actions and PendingIntents,
     * while alarms with the same name share one.
     */
    private String mName;
    public SNPAlarm(Context context, AlarmManager alarmManager, SNPAlarmCallback callback, String name) {
        mAlarmManager = alarmManager;
        mContext = context;
        mCallback = callback;
        mName = name;
    }

    public void resetAlarm(long time) {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "resetAlarm() - name: " + mName + ", time : "+time);
        }

        synchronized (this) {
            if (mHasRegisterReceiver == false) {
                IntentFilter filter = new IntentFilter(ACTION_SNP_ALARM + mName);
                // Only senders that hold the push agent's signature permission reach the
                // callback; the alarm's own broadcast is sent as this app, which holds it.
                mContext.registerReceiver(this, filter,
                        "com.yahoo.snp.android.permission.ACCESS_PUSHAGENT", null);
                mHasRegisterReceiver = true;
            }
        }

        Intent intent = new Intent(ACTION_SNP_ALARM + mName);
        // PendingIntents match on the action, so this cancel removes any alarm an earlier
        // resetAlarm set for this name before the new one is set.
        PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        mAlarmManager.cancel(pi);
        // time is a delay in milliseconds added to wall-clock now; for example, 60000 wakes the
        // device about a minute later.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                      + time, pi);
        // True while an alarm is pending; onReceive and stopAlarm clear it.
        mIsFired = true;
    }

    public void stopAlarm() {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "stopAlarm() - name : " + mName + ", mIsFired : "+ mIsFired);
        }

        if (mIsFired) {
            Intent intent = new Intent(ACTION_SNP_ALARM + mName);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            mAlarmManager.cancel(pi);
            mIsFired = false;
        }

        synchronized (this) {
            if (mHasRegisterReceiver == true) {
                mContext.unregisterReceiver(this);
                mHasRegisterReceiver = false;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "onReceive() - SNPAlarm");
        }

        // No scheduler was given at registration, so the callback runs on the main thread of
        // mContext's process.
        mCallback.onAlarm();
        mIsFired = false;

        if (Log.sLevel <= Log.INFO) {
            Log.i(TAG, "onReceive() - SNPAlarm leave");
        }
    }

    public interface SNPAlarmCallback {
        public void onAlarm();
    }
}
