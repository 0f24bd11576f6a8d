/*
 * Hands crash reporting to an IntentService. reportCrash packs the Throwable, the time since app
 * start and FlurryTracker's event history into a CrashProfile, puts it in an Intent extra and
 * starts this service. onHandleIntent unpacks the profile on the service's worker thread and
 * passes it to SplunkTracker.trackCrash.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

public class ReportCrashIntentService extends IntentService {
    static public void reportCrash(Throwable crash) {
        Context context = ECStoreApplication.getAppContext();
        ReportCrashIntentService$CrashProfile crashProfile = new ReportCrashIntentService$CrashProfile();
        // For example, an appStartTime of 1000 and a current time of 61000 give 60000.
        crashProfile.elapsedTime = System.currentTimeMillis() - ECStoreApplication.appStartTime;
        crashProfile.crash = crash;
        crashProfile.eventHistory = FlurryTracker.getEventHistory();
        Intent intent = new Intent(context, ReportCrashIntentService.class);
        intent.putExtra("crash_profile", crashProfile);
        context.startService(intent);
    }

    public ReportCrashIntentService() {
        // IntentService uses this name for its worker thread; Class.toString gives "class "
        // followed by the full class name.
        super(ReportCrashIntentService.class.toString());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the "crash_profile" extra are ignored.
        if (intent != null && intent.hasExtra("crash_profile")) {
            ReportCrashIntentService$CrashProfile crashProfile = intent.getParcelableExtra("crash_profile");
            SplunkTracker.trackCrash("report", crashProfile);
        }
    }
}
