package com.yahoo.mobile.client.share.android.appgraph;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.android.appgraph.workers.ProfilerWorker;
import com.yahoo.mobile.client.share.android.common.ISDK;

import java.net.URL;

/**
 * Starts the device profiler when its configuration says it is due: on a background thread,
 * since the worker blocks, against the YAP server of the build (production or staging). The
 * configuration the worker ends with is kept for the next start.
 */
public final class AppGraph implements ISDK {
    private static final String PREFS = "appgraph_config";

    @Override
    public String getSdkName() {
        return "appgraph";
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    /** Returns the started thread, or null when the profile is not due yet. */
    public static Thread start(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Configuration config = new Configuration(prefs.getLong("next", 0), prefs.getLong("last", 0),
                prefs.getBoolean("valid", false));
        if (config.valid && System.currentTimeMillis() < config.nextUpdateTime) {
            return null;
        }
        String host = context.getString(context.getString(R$string.BUILD_TYPE).startsWith("production")
                ? R$string.YAP_SERVER_HOST : R$string.YAP_SERVER_HOST_STAGING);
        final ProfilerWorker worker;
        try {
            AppGraphContext agContext = new AppGraphContext(new AppGraph(), context, context.getPackageName());
            agContext.lifecycleBroadcastEnabled = true;
            worker = new ProfilerWorker(new URL(host + "apps"), new URL(host + "profile"), agContext, config,
                    new CompletionCallback<ProfilerWorker, Integer, Long>() {
                        @Override
                        public void onComplete(ProfilerWorker done) {
                            prefs.edit().putLong("next", done.config.nextUpdateTime)
                                    .putLong("last", done.config.lastUpdateTime)
                                    .putBoolean("valid", done.config.valid).apply();
                        }
                    });
        } catch (java.net.MalformedURLException e) {
            return null;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                worker.start();
            }
        }, "AppGraphProfiler");
        t.start();
        return t;
    }
}
