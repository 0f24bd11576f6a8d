package com.yahoo.mobile.client.android.ecstore;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in servers of stubs/ loaded once for the whole JVM: every sandbox
 * (one per graphics mode, ...) then talks to the same server and reads the same record of it.
 */
public class ECStoreTestRunner extends RobolectricTestRunner {
    private static final String[] SERVERS = {"stubs.collector", "stubs.pushserver", "stubs.shop",
            "stubs.signin", "stubs.eyc", "stubs.configserver", "stubs.gcm"};

    public ECStoreTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return NewProcessLifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder builder =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        for (String server : SERVERS) {
            builder.doNotAcquirePackage(server + ".");
        }
        return builder.build();
    }
}
