/*
 * Holds the settings shared by the evaluator, the registry and YConfigImpl: the "yconfig_meta"
 * shared preferences, the installed app version, debug and experiment switches, and the cache
 * duration. It also keeps two in-memory sets of property keys, those the evaluator found defaulted
 * and those it served from an experiment. Callers lock each set itself while touching it, and the
 * getters hand out PropertyKey copies. A single retry timer is held under timerLock.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>Saved settings for use with ConfigEvaluator</p>
 */
public class ConfigPreferences {
    public final SharedPreferences prefs;
    private final Context context;
    public int appVersion = 0;
    private Timer retryTimer;

    private Object timerLock = new Object();

    public boolean debugEnabled;

    /**
     * Entries are PropertyKey.toString() forms, turned back into keys by PropertyKey.parse in the
     * getters.
     */
    Set<String> defaultedKeys = new HashSet<String>();
    Set<String> readKeys = new HashSet<String>();

    boolean experimentsEnabled = true;

    // One hour
    public long cacheDuration = 3600000L;

    public ConfigPreferences(Context context) {
        this.context = context;

        // MODE_MULTI_PROCESS is used from Honeycomb on; older releases open the same file in
        // private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.prefs = this.context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
        } else {
            this.prefs = this.context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
        }

        try {
            // appVersion stays 0 if the package lookup fails.
            this.appVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.errorWithMessageAndStackTrace("YCONFIG", nnfe.getMessage(), nnfe);
        }
    }

    public int getStoredAppVersion() {
        // Returns 0 when no "appVersion" entry has been stored.
        return this.prefs != null ? this.prefs.getInt("appVersion", 0) : 0;
    }

    public synchronized void scheduleRetry(TimerTask task, long scheduleTime) {
        synchronized (this.timerLock) {
            if(this.debugEnabled) {
                Log.debug("YCONFIG", "Record retry after " + scheduleTime + " msecs.");
            }

            // The new timer takes the place of the stored one, so clearRetry acts on whichever
            // timer this method stored last.
            this.retryTimer = new Timer("retry-scheduler");
            this.retryTimer.schedule(task, scheduleTime);
        }
    }

    public void clearRetry() {
        synchronized (this.timerLock) {
            if (this.retryTimer != null) {
                if(this.debugEnabled) {
                    Log.debug("YCONFIG", "Clear retry.");
                }

                // cancel stops the pending task, purge drops it from the queue, and nulling the
                // field makes a second clearRetry do nothing.
                this.retryTimer.cancel();
                this.retryTimer.purge();
                this.retryTimer = null;
            }
        }
    }

    public Set<PropertyKey> getDefaultedKeys() {
        // Builds a fresh set so callers can iterate without holding the lock on defaultedKeys.
        Set<PropertyKey> keys = new HashSet<PropertyKey>();

        synchronized (this.defaultedKeys) {
            for (String k : this.defaultedKeys) {
                keys.add(PropertyKey.parse(k));
            }
        }

        return keys;
    }

    public Set<PropertyKey> getReadKeys() {
        Set<PropertyKey> keys = new HashSet<PropertyKey>();

        synchronized (this.readKeys) {
            for (String k : this.readKeys) {
                keys.add(PropertyKey.parse(k));
            }
        }

        return keys;
    }
}
