package com.yahoo.mobile.client.android.ecstore;

import com.yahoo.platform.mobile.push.AgentHost;

import java.lang.reflect.Method;

import org.robolectric.DefaultTestLifecycle;

/**
 * Robolectric keeps the app's classes, and so their process-wide singletons, from one test to the
 * next, while each test gets a new Application. After each test those singletons are cleared, so
 * the next test's app starts them again as a new process does.
 */
public class NewProcessLifecycle extends DefaultTestLifecycle {
    @Override
    public void afterTest(Method method) {
        super.afterTest(method);
        try {
            AgentHost.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
