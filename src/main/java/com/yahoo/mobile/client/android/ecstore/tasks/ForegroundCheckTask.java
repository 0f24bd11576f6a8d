/*
 * Checks on a background thread whether the app's own process is in the foreground, then hands the
 * answer to a listener once. doInBackground scans ActivityManager's running processes for one with
 * foreground importance whose name equals the package name. onPostExecute delivers the Boolean and
 * then drops the listener.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * An AsyncTask to check if the App is in foreground.
 *
 */
public class ForegroundCheckTask extends AsyncTask {

    public interface OnForegroundCheckListener {
        void onForegroundChecked(final boolean isInForeground);
    }

    /**
     * A strong reference, released after the single callback.
     */
    private OnForegroundCheckListener listener;

    public ForegroundCheckTask(final OnForegroundCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(final Object[] contexts) {
        // The context is the first execute argument; a null context gives false.
        final Context context = (Context) contexts[0];

        boolean isInForeground = false;

        if (context != null) {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // A null process list is treated as not in the foreground.
            if (processes != null) {
                final String packageName = context.getPackageName();
                for (final ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // Only a process named exactly like the package matches; for example, a
                        // process named package:remote does not count.
                        if (info.processName.equals(packageName)) {
                            isInForeground = true;
                            break;
                        }
                    }
                }
            }
        }

        return isInForeground;
    }

    @Override
    protected void onPostExecute(final Object result) {
        final Boolean isInForeground = (Boolean) result;
        if (listener != null) {
            listener.onForegroundChecked(isInForeground);
        }

        // Cleared so the finished task no longer holds the listener.
        listener = null;
    }
}
