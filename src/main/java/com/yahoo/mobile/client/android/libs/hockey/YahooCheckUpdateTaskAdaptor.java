package com.yahoo.mobile.client.android.libs.hockey;

import android.app.Activity;
import android.os.AsyncTask;

import net.hockeyapp.android.a_2;
import net.hockeyapp.android.b_2;
import net.hockeyapp.android.d;
import net.hockeyapp.android.g;

import org.json.JSONArray;

public class YahooCheckUpdateTaskAdaptor extends a_2 {
    private static a_2 runningTask;

    private YahooCheckUpdateTaskAdaptor(Activity activity, String url) {
        super(activity, url, null, false);
    }

    @Override // net.hockeyapp.android.a_2
    protected final void a(JSONArray result) {
        super.a(result);
    }

    @Override // net.hockeyapp.android.a_2
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Does nothing unless the ENABLE_HOCKEY boolean resource is true. Keeps at most one live
     * check, held in runningTask.
     */
    public static void checkForUpdates(Activity activity) {
        if (activity.getResources().getBoolean(d.ENABLE_HOCKEY)) {
            if (runningTask != null && !runningTask.isCancelled() && runningTask.getStatus() != AsyncTask.Status.FINISHED) {
                // A check is still in progress: hand it the new activity
                runningTask.a = activity;
                b_2.a(activity);
            } else {
                // A finished or cancelled AsyncTask cannot be executed again, so a new one
                // replaces it.
                runningTask = new YahooCheckUpdateTaskAdaptor(activity, activity.getString(g.HOCKEY_SERVER));
                runningTask.execute(new String[0]);
            }
        }
    }
}
