package com.yahoo.mobile.client.android.ecstore;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Stands in for the host's default uncaught-exception handler, which Android always installs and
 * a bare JVM lacks: the crash reporter (ACRA) hands a crash on to it, and without one it ends the
 * process with System.exit. This one prints the crash, as the JVM does by default. Surefire installs
 * it (pom: listener) before the first test.
 */
public class HostUncaughtHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    System.err.print("Exception in thread \"" + t.getName() + "\" ");
                    e.printStackTrace();
                }
            });
        }
    }
}
