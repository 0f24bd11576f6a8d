package com.yahoo.mobile.client.android.ecstore;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.yahoo.android.yconfig.internal.YConfigImpl;

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage;
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamDataStore;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.platform.mobile.crt.Component;
import com.yahoo.platform.mobile.crt.dispatch.RTDispatcher;
import com.yahoo.platform.mobile.push.AgentHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.pushserver.PushServer;

/**
 * Robolectric keeps the app's classes, and so their process-wide singletons, from one test to the
 * next, while each test gets a new Application. After each test those singletons are cleared, so
 * the next test's app starts them again as a new process does, with a push server that has
 * forgotten the ended process. The ended app's background tasks run to their end first, and the
 * singletons are cleared once more before the next test's app is made, as work that outlives a
 * test may make one again with its app.
 */
public class NewProcessLifecycle extends DefaultTestLifecycle {
    /**
     * Made before the test's app: work of the ended app that ran past its end may have made
     * singletons again with it. That app is gone: until the test's app is made, such work cannot
     * make them again.
     */
    public NewProcessLifecycle() {
        try {
            Field app = ECStoreApplication.class.getDeclaredField("instance");
            app.setAccessible(true);
            app.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        clearSingletons();
    }

    /** The feed's weights in a new process, before its first feed asks the shop for its own. */
    private static final Map<StreamSourceType, Float> WEIGHTS = new EnumMap<StreamSourceType, Float>(StreamSourceType.class);

    static {
        for (StreamSourceType type : StreamSourceType.values()) {
            WEIGHTS.put(type, ReflectionHelpers.<Float>getField(type, "weight"));
        }
    }

    /** The test's activities that are not destroyed, with their last lifecycle step. */
    private final Map<Activity, String> activities = new LinkedHashMap<Activity, String>();

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        // the host's media players act as a device's: they play what they are given (the feed's scratch
        // card plays a video), and a call in the wrong state is an error they tell of
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { activities.put(activity, "created"); }
            public void onActivityStarted(Activity activity) { activities.put(activity, "started"); }
            public void onActivityResumed(Activity activity) { activities.put(activity, "resumed"); }
            public void onActivityPaused(Activity activity) { activities.put(activity, "paused"); }
            public void onActivityStopped(Activity activity) { activities.put(activity, "stopped"); }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
        });
    }

    @Override
    public void afterTest(Method method) {
        // The test's screens end with it, as the host ends them: their windows go, so timers
        // of their views post no more to the main looper that the next test runs.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Map.Entry<Activity, String> a : new ArrayList<Map.Entry<Activity, String>>(activities.entrySet())) {
            if (a.getValue().equals("resumed")) {
                instrumentation.callActivityOnPause(a.getKey());
            }
            if (!a.getValue().equals("stopped") && !a.getValue().equals("created")) {
                instrumentation.callActivityOnStop(a.getKey());
            }
            instrumentation.callActivityOnDestroy(a.getKey());
            View decor = a.getKey().getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                a.getKey().getWindowManager().removeViewImmediate(decor);
            }
        }
        super.afterTest(method);
        // the image loader's queue of the ended app's pictures ends with it (its next load starts new workers)
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        // as do the products that the ended app's feed showed (the feed shows each product once)
        ((Set<?>) ReflectionHelpers.getStaticField(DiscoveryListAdapter.class, "mProductKeySet")).clear();
        // the ended app's background tasks (which use the singletons) run to their end first
        awaitIdle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        awaitIdle((ThreadPoolExecutor) YQLAsyncTask.threadPool);
        try {
            // the push SDK's dispatcher, whose tasks hold the ended app
            Field dispatcher = Component.class.getDeclaredField("sDispatcher");
            dispatcher.setAccessible(true);
            Field executor = RTDispatcher.class.getDeclaredField("executor");
            executor.setAccessible(true);
            awaitIdle((ThreadPoolExecutor) executor.get(dispatcher.get(null)));
            // the Splunk tracker's one thread, whose sends make the account manager (and so broadcast)
            // again: run while the next test's app is made, they deadlock with it
            ((ExecutorService) ReflectionHelpers.getStaticField(SplunkTracker.class, "executor"))
                    .submit(() -> { }).get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        clearSingletons();
    }

    /**
     * Waits, up to a minute, until the pool runs and holds no task. The minute is counted by the
     * sleeps, as the sandbox's clock stands still.
     */
    private static void awaitIdle(ThreadPoolExecutor pool) {
        for (int slept = 0; (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && slept < 60000; slept += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void clearSingletons() {
        try {
            AgentHost.newProcess();
            // The push server forgets the devices and subscriptions of the process that ended.
            PushServer.resetIfStarted();
            // the settings keep the preference files of the app they were first read in
            Field defaults = PreferenceUtils.class.getDeclaredField("defaultPreferences");
            defaults.setAccessible(true);
            defaults.set(null, null);
            Field files = PreferenceUtils.class.getDeclaredField("preferencesCache");
            files.setAccessible(true);
            ((Map<?, ?>) files.get(null)).clear();
            // the screens of the ended app no longer hear of sign-ins and sign-outs
            Field observable = NetworkUtils.class.getDeclaredField("accountObservable");
            observable.setAccessible(true);
            Field listeners = observable.getType().getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(observable.get(null))).clear();
            // nor has it the shop's weights for its feed, which its first feed asks for
            ReflectionHelpers.setStaticField(ECStreamDataStore.class, "initialized", false);
            for (StreamSourceType type : StreamSourceType.values()) {
                ReflectionHelpers.setField(type, "weight", WEIGHTS.get(type));
            }
            // a new process has had no tap yet
            Field lastTap = FastClickUtils.class.getDeclaredField("lastClickTime");
            lastTap.setAccessible(true);
            lastTap.setLong(null, 0L);
            // the data layer's client, caches, databases, location getter, push manager and config
            // hold the app (and its looper) they were made in
            for (Class<?> type : new Class<?>[] {ECStoreClient.class, ECDataCacheManager.class,
                    ECOfflineCouponStorage.class, ECReminderStorage.class, ECStoreBoothStorage.class,
                    LocationGetter.class, PushManager.class, YConfigImpl.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
