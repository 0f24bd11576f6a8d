package com.yahoo.platform.mobile.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.platform.mobile.crt.service.push.PushServiceLocator;
import com.yahoo.platform.mobile.messaging.smart.SmartNotificationManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Plays the host for the push SDK in tests: starts PushAgentService (once) for each command the
 * app sends it, runs the main looper, fires alarms, and waits for background work.
 */
public final class AgentHost {
    private final Application app;
    private ServiceController<PushAgentService> service;
    private int startId;
    private long lastStep;

    public AgentHost(Application app) {
        this.app = app;
    }

    /**
     * Clears the process-wide singletons of the push SDK and of what starts it (the app's
     * PushManager and its account listeners, the account SDK's manager), as a new process has
     * them; ECStoreTestRunner does it after each test.
     */
    public static void newProcess() throws Exception {
        clear(AccountManager.class, "instance", null);
        Field pushManager = PushManager.class.getDeclaredField("instance");
        pushManager.setAccessible(true);
        if (pushManager.get(null) != null) {
            NetworkUtils.removeAccountStatusListener((PushManager) pushManager.get(null));
        }
        clear(PushManager.class, "instance", null);
        clear(ViewUtils.class, "lastNotificationContent", null);
        clear(PushServiceLocator.class, "tcpService", null);
        clear(PushServiceLocator.class, "gcmService", null);
        clear(Class.forName("com.yahoo.platform.mobile.crt.service.push.PushPrefs"), "instance", null);
        clear(SmartNotificationManager.class, "instance", null);
        clear(GoogleCloudMessaging.class, "instance", null);
        clear(YSNPAPI.class, "sHasStart", false);
        clear(PushAgentReceiver.class, "startAgentReqs", new ArrayList<String>());
        clear(PushAgentReceiver.class, "isElectOngoing", false);
        clear(PushAgentService.class, "hasDestroyed", false);
        clear(NetworkHelper.class, "sLastType", -2);
    }

    static void clear(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the host until the condition holds; false after the timeout. */
    public boolean runUntil(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs what is due on the main thread, the clock following real time, and starts the agent
     * service for the commands sent to it.
     */
    public void step() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastStep == 0 ? 0 : now - lastStep));
        lastStep = now;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && PushAgentService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(PushAgentService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The scheduled alarm whose intent action ends with the name, or null. */
    public ScheduledAlarm alarm(String name) {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            String action = a.operation == null ? null : shadowOf(a.operation).getSavedIntent().getAction();
            if (action != null && action.endsWith(name)) {
                return a;
            }
        }
        return null;
    }

    /** Fires the alarm as the alarm manager does when it is due. */
    public void fire(String name) throws Exception {
        ScheduledAlarm a = alarm(name);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(a);
        step();
    }
}
