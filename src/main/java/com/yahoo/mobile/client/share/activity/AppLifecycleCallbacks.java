package com.yahoo.mobile.client.share.activity;

import android.app.Activity;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface AppLifecycleCallbacks {
    public void onApplicationForeground(Activity activity);

    public void onApplicationBackground();

    public void onActivityStop();
}
