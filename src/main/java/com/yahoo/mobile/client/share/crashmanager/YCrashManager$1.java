package com.yahoo.mobile.client.share.crashmanager;

import org.acra.ErrorReporter;

/**
 * Runs the reporter call on a separate thread so that `start` does not wait for it.
 */
final class YCrashManager$1 extends Thread {
    final ErrorReporter errorReporter;

    YCrashManager$1(ErrorReporter errorReporter) {
        super();
        this.errorReporter = errorReporter;
    }

    @Override
    public final void run() {
        this.errorReporter.checkReportsOnApplicationStart();
    }
}
