package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app: the first to start brings the app to the foreground,
 * the last to stop sends it to the background.
 */
public class AppLifecycleDetector implements Application.ActivityLifecycleCallbacks {
    private final AppLifecycleCallbacks callbacks;
    private int started;

    public AppLifecycleDetector(AppLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            callbacks.onApplicationForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        callbacks.onActivityStop();
        if (--started == 0) {
            callbacks.onApplicationBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
