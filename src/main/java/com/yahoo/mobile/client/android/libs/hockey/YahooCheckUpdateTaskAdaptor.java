/*
 * Starts a HockeyApp update check for an activity, but only when the ENABLE_HOCKEY boolean
 * resource is true. One static task is kept. While it is still running, a new call points it at
 * the new activity and reloads the library's Constants from that context. Once that task is
 * finished, cancelled or absent, a new task is built with the HOCKEY_SERVER URL and executed.
 */
package com.yahoo.mobile.client.android.libs.hockey;

import android.app.Activity;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.R;

import net.hockeyapp.android.CheckUpdateTask;
import net.hockeyapp.android.Constants;

import org.json.JSONArray;

public class YahooCheckUpdateTaskAdaptor extends CheckUpdateTask {
    /**
     * The last task started by checkForUpdates; it is static so that later calls can find a check
     * that is still running instead of starting a second one.
     */
    private static CheckUpdateTask runningTask;

    private YahooCheckUpdateTaskAdaptor(Activity activity, String url) {
        super(activity, url, null, false);
    }

    @Override // net.hockeyapp.android.CheckUpdateTask
    protected final void onPostExecute(JSONArray result) {
        super.onPostExecute(result);
    }

    @Override // net.hockeyapp.android.CheckUpdateTask
    protected void onCancelled() {
        super.onCancelled();
    }

    public static void checkForUpdates(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.ENABLE_HOCKEY)) {
            if (runningTask != null && !runningTask.isCancelled() && runningTask.getStatus() != AsyncTask.Status.FINISHED) {
                // A check is still in progress: hand it the new activity
                runningTask.activity = activity;
                Constants.loadFromContext(activity);
            } else {
                runningTask = new YahooCheckUpdateTaskAdaptor(activity, activity.getString(R.string.HOCKEY_SERVER));
                // execute starts the AsyncTask and returns at once, so checkForUpdates ends before
                // any result reaches onPostExecute.
                runningTask.execute(new String[0]);
            }
        }
    }
}
