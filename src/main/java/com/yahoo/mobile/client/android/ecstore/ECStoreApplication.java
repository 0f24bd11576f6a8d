package com.yahoo.mobile.client.android.ecstore;

import android.content.Context;

import com.yahoo.mobile.client.android.ecstore.tracking.ReportCrashIntentService;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.android.appgraph.AppGraph;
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
        // The app's URL images (URIImageView and the list cells) load through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // crash reports and telemetry go to the servers that ecstore.collector names
        YCrashManager.getInstance().start(this, getPackageName());
        TelemetryLog.getInstance().loadConfig(this);
        // Experiments and features: fetched in the background when the cache is old or missing.
        YConfig.getInstance(this).refresh();
        AppGraph.start(this);
        // the signed-in session is restored at start
        getAccountManager();
        // screens and events go through Snoopy to YI13N and Flurry; the signed-in user's cookies with them
        YI13NTracker.init(this);
        // push: the app's push service and its topics, which follow the account; while the user
        // keeps notifications on they reach PushManager's listener and the notification bar
        PushManager.initLaunchTimeIfMissing();
        PushManager pushManager = getPushManager();
        if (PreferenceUtils.isNotificationEnabled()) {
            pushManager.pushService.fetchAll(null, pushManager.notificationListener);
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
