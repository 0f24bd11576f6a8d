package com.yahoo.mobile.client.android.snoopy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Turns the app's lifecycle into Snoopy LIFECYCLE events for every store: APP_START once at
 * start, then APP_ACTIVE when the first activity comes to the front and APP_INACTIVE when the last
 * one leaves (by the activity callbacks, or by startSession/endSession where those don't exist).
 */
public class YSNAppLifecycleEventGenerator {
    public enum LIFECYCLE_EVENT {
        APP_START,
        APP_ACTIVE,
        APP_INACTIVE
    }

    private final List<YSNEventStore> eventStores;
    private final Context context;
    private final YSNSnoopy.YSNLogLevel logLevel;
    /** Activities started and not yet stopped. */
    volatile int activeCount = 0;

    public YSNAppLifecycleEventGenerator(List<YSNEventStore> eventStores, Context context, YSNSnoopy.YSNLogLevel logLevel) {
        this.eventStores = eventStores;
        this.context = context;
        this.logLevel = logLevel;
    }

    public final void start() {
        fire(LIFECYCLE_EVENT.APP_START);
    }

    public final synchronized void startSession() {
        if (activeCount++ == 0) {
            fire(LIFECYCLE_EVENT.APP_ACTIVE);
        }
    }

    public final synchronized void endSession() {
        if (activeCount > 0 && --activeCount == 0) {
            fire(LIFECYCLE_EVENT.APP_INACTIVE);
        }
    }

    private void fire(LIFECYCLE_EVENT kind) {
        YSNEventFactory factory = YSNEventFactory.getInstance();
        YSNEvent event = factory.createEvent(YSNSnoopy.YSNEventType.LIFECYCLE, kind.name(), 0, null, false);
        for (YSNEventStore store : eventStores) {
            store.logEvent(event);
        }
        factory.update(null, event);
        if (logLevel.value >= YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.value) {
            android.util.Log.d("$NPY", "Lifecycle " + kind + " in " + context.getPackageName());
        }
    }

    /** Follows the activities: the session starts with the first started one and ends with the last stopped one. */
    public class YSNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startSession();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            endSession();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
