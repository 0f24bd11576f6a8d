package com.yahoo.mobile.client.android.ecstore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.storage.ECReminderStorage;
import com.yahoo.mobile.client.android.ecstore.storage.ECStoreBoothStorage;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.platform.mobile.push.AgentHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.util.ReflectionHelpers;

import stubs.pushserver.PushServer;

/**
 * Robolectric keeps the app's classes, and so their process-wide singletons, from one test to the
 * next, while each test gets a new Application. After each test those singletons are cleared, so
 * the next test's app starts them again as a new process does, with a push server that has
 * forgotten the ended process.
 */
public class NewProcessLifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
        super.afterTest(method);
        // the image loader's queue of the ended app's pictures ends with it (its next load starts new workers)
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        // as do the products that the ended app's feed showed (the feed shows each product once)
        ((Set<?>) ReflectionHelpers.getStaticField(DiscoveryListAdapter.class, "mProductKeySet")).clear();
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
            // the data layer's client, caches, databases, location getter and push manager hold
            // the app (and its looper) they were made in
            for (Class<?> type : new Class<?>[] {ECStoreClient.class, ECDataCacheManager.class,
                    ECOfflineCouponStorage.class, ECReminderStorage.class, ECStoreBoothStorage.class,
                    LocationGetter.class, PushManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
