package com.yahoo.mobile.client.android.ecstore;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in servers of stubs/ loaded once for the whole JVM: every sandbox
 * (one per graphics mode, ...) then talks to the same server and reads the same record of it.
 * As a process that ended takes its threads with it, after each test the idle threads of the
 * thread pools that the ended app made ("pool-N-thread-M") end too; each pool makes new ones for
 * later work, so one shared between tests keeps working.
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
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        try {
            Field target = Thread.class.getDeclaredField("target");
            target.setAccessible(true);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                Object worker = thread.getName().startsWith("pool-") ? target.get(thread) : null;
                if (worker != null && worker.getClass().getName().equals("java.util.concurrent.ThreadPoolExecutor$Worker")) {
                    Field pool = worker.getClass().getDeclaredField("this$0");
                    pool.setAccessible(true);
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(worker);
                    executor.setKeepAliveTime(1, TimeUnit.MILLISECONDS);
                    executor.allowCoreThreadTimeOut(true);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
