package com.yahoo.platform.mobile.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

/**
 * Plays the host for the push agent in tests: starts PushAgentService (once) for each command the
 * app sends it, runs the main looper, and waits for background work.
 */
public final class AgentHost {
    private final Application app;
    private ServiceController<PushAgentService> service;
    private int startId;

    public AgentHost(Application app) {
        this.app = app;
    }

    public PushAgentService service() {
        return service == null ? null : service.get();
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

    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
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
}
