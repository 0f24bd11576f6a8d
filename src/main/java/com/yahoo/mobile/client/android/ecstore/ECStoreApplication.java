package com.yahoo.mobile.client.android.ecstore;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.ecstore.tracking.ReportCrashIntentService;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.android.appgraph.AppGraph;
import com.yahoo.mobile.client.android.ecstore.location.LocationAlarmReceiver;
import com.yahoo.mobile.client.android.ecstore.location.LocationService;
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderService;
import com.yahoo.mobile.client.android.ecstore.util.ECO2ORuleUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.android.yconfig.YConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

/**
 * The app: holds the static context that the app's code reads, and starts what the app runs.
 */
public class ECStoreApplication extends ApplicationBase {
    /** When this process started the app. */
    public static long appStartTime;
    /** When the app started before this start; 0 on the first start. */
    public static long lastStartTime;

    private static ECStoreApplication instance;
    private static boolean showCrashScreen;
    private static boolean firstScreenReported;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appStartTime = System.currentTimeMillis();
        // settings of older versions move to where this version reads them; the last start is
        // kept, so promotions newer than it are marked unseen
        PreferenceUtils.migrate();
        lastStartTime = PreferenceUtils.getPreviousAppLaunchTimeStamp();
        PreferenceUtils.setPreviousAppLaunchTimeStamp(appStartTime);
        // the voucher and cart reminders and the nearby-coupon checks run on alarms
        ReminderService.scheduleNextCheck();
        startLocationService(false);
        // The app's URL images (URIImageView and the list cells) load through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // crash reports and telemetry go to the servers that ecstore.collector names
        YCrashManager.getInstance().start(this, getPackageName());
        TelemetryLog.getInstance().loadConfig(this);
        AppGraph.start(this);
        // the signed-in session is restored at start
        getAccountManager();
        // screens and events go through Snoopy to YI13N and Flurry; the signed-in user's cookies with them
        YI13NTracker.init(this);
        // Experiments and features: fetched in the background when the cache is old or missing
        // (after yi13n, whose bcookie goes with the fetch).
        YConfig.getInstance(this).refresh();
        // push: the app's push service and its topics, which follow the account; while the user
        // keeps notifications on they reach PushManager's listener and the notification bar
        PushManager.initSubscribeNotificationTimeStampIfMissing();
        PushManager pushManager = getPushManager();
        if (PreferenceUtils.isNotificationEnabled()) {
            pushManager.pushService.watchTopics(null, pushManager.notificationListener);
        }
        // an uncaught exception is also reported to Splunk (with the screen while the crash screen
        // is on), then handled as before
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (showCrashScreen) {
                    SplunkTracker.trackScreenCrash(YI13NTracker.getCurrentScreen().name, "crash");
                }
                ReportCrashIntentService.reportCrash(e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static AccountManager getAccountManager() {
        return AccountManager.getInstance(getAppContext());
    }

    /** The app's push subscriptions and notifications; made on first use. */
    public static PushManager getPushManager() {
        return PushManager.getInstance(getAppContext());
    }

    /**
     * Runs the nearby-coupon service now (updateAllCoupons asks it for the day's full coupon
     * list) and arms the alarm that runs it again every snooze interval.
     */
    public static void startLocationService(boolean updateAllCoupons) {
        Context context = getAppContext();
        context.startService(new Intent(context, LocationService.class)
                .putExtra("arg_location_service_update_all_coupon", updateAllCoupons));
        PendingIntent alarm = PendingIntent.getBroadcast(context, LocationAlarmReceiver.ACTION_LOCATION_ALARM,
                new Intent(context, LocationAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long interval = ECO2ORuleUtils.getSnoozeInterval();
        ((AlarmManager) context.getSystemService(ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, alarm);
    }

    public static ECStoreApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The build type: "production", "production-pushpp", or a test build's name. */
    public static String getBuildType() {
        return instance.getString(R.string.BUILD_TYPE);
    }

    public static boolean isProduction() {
        return getBuildType().startsWith("production");
    }

    /**
     * Reports, once a process, how long the app took from its start to its first screen of
     * content, as a fresh cold start.
     */
    public static void reportFirstScreen() {
        if (!firstScreenReported) {
            firstScreenReported = true;
            TelemetryLog.getInstance().logColdStartFresh(System.currentTimeMillis() - appStartTime, null, null);
        }
    }

    public static void setShowCrashScreen(boolean show) {
        showCrashScreen = show;
    }
}
