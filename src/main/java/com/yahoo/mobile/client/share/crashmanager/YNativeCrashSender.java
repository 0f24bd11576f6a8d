/*
 * Bundles what the dump-processing thread in YNativeCrashManager needs: the dump directory, an
 * ACRA data factory that collects report fields for each dump, and the YCrashReportSender that
 * stores the resulting reports. The constructor rejects a null application or sender.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import java.io.File;

import org.acra.ACRA;
import org.acra.collector.CrashReportDataFactory;

class YNativeCrashSender {
    final File dumpDir;
    final CrashReportDataFactory crashReportBuilder;
    final YCrashReportSender reportSender;

    YNativeCrashSender(final Application application, final String dumpDir,
            final YCrashReportSender reportSender)
    {
        if (application == null)
        {
            throw new IllegalArgumentException("Must provide non-null Application");
        }

        if (reportSender == null)
        {
            throw new IllegalArgumentException("Must provide non-null YCrashReportSender");
        }

        this.reportSender = reportSender;
        this.dumpDir = new File(dumpDir);
        // The factory is created with the current time from YCrashManagerUtil and ACRA's shared
        // preferences; a null dumpDir fails earlier, in the File constructor.
        this.crashReportBuilder = new CrashReportDataFactory(application,
                ACRA.getACRASharedPreferences(), YCrashManagerUtil.getCurrentTime(), null);
    }
}
