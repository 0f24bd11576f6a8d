/*
 * Loads the native libraries and sets up Breakpad once per process, with the result kept in static
 * state that later init calls return unchanged. When setup succeeds, any .dmp files already in the
 * files directory are turned into reports on a background thread. Each dump is paired with ACRA
 * data, passed to YCrashReportSender.saveReport, and then deleted. A failed library load or setup
 * leaves the status DISABLED, and induceNativeCrashForTesting checks that status before calling
 * native code.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.crashmanager.utils.LibraryLoader;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;

import org.acra.collector.CrashReportData;

/**
 * Manages native crash reporting through Breakpad.
 *
 * Initialization is done only once per process.
 */
class YNativeCrashManager
{
    private static final String TAG = "YCrashManager";

    private enum NativeStatus { UNINITIALIZED, DISABLED, ENABLED };

    private static final String[] DEFAULT_NATIVE_LIBRARIES = {"yahoo_crashmanager"};
    private static String[] sNativeLibraries = DEFAULT_NATIVE_LIBRARIES;

    /**
     * Once init has run, the status never returns to UNINITIALIZED, so a failed setup is not
     * retried in the same process.
     */
    private static NativeStatus sNativeStatus = NativeStatus.UNINITIALIZED;


    // Returns true if Breakpad was set up successfully, false if not
    protected synchronized static boolean init(final Application app, final YCrashReportSender reportSender)
    {
        if (sNativeStatus == NativeStatus.UNINITIALIZED)
        {
            // Load the native libraries
            boolean libraryLoad;
            try
            {
                // Only UnsatisfiedLinkError is caught; any other error escapes with the status
                // still UNINITIALIZED.
                LibraryLoader.loadLibraries(app, sNativeLibraries);
                libraryLoad = true;
            }
            catch (final UnsatisfiedLinkError e)
            {
                Log.errorWithStackTrace(TAG, e);
                libraryLoad = false;
            }

            // If the library load failed skip this part.
            final String dumpDir;
            if (libraryLoad)
            {
                // The dump directory is the same files directory that YCrashReportSender uses for
                // reports; the .dmp suffix keeps dumps apart from report files.
                dumpDir = app.getFilesDir().getAbsolutePath();
            }
            else
            {
                dumpDir = null;
            }

            // Short-circuiting means Breakpad is only set up when the libraries loaded and the
            // directory exists.
            if (dumpDir != null && createDumpDir(dumpDir) && native_setUpBreakpad(dumpDir))
            {
                sNativeStatus = NativeStatus.ENABLED;
                Log.info(TAG, "Native crash reporting enabled");

                final YNativeCrashSender sender = new YNativeCrashSender(app, dumpDir, reportSender);
                // The dump list is taken now, so the thread only processes dumps present at setup,
                // such as those written by an earlier crashed run.
                final String[] dmpFiles = YCrashManagerUtil.listFilesWithSuffix(sender.dumpDir, ".dmp");
                if (dmpFiles.length != 0)
                {
                    // Send them on a separate thread.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            for (final String fn : dmpFiles)
                            {
                                final File f = new File(sender.dumpDir, fn);
                                if (Log.level <= android.util.Log.INFO)
                                {
                                    Log.info(TAG, "Generating report for " + f);
                                }

                                try
                                {
                                    // Use ACRA to collect the report data for the dump.
                                    final CrashReportData report = sender.crashReportBuilder.createCrashData(
                                            null, null, null, false, null);
                                    final YCrashReportWrapper crashReport = new YCrashReportWrapper(
                                                    report, f.getAbsolutePath());
                                    sender.reportSender.saveReport(crashReport);
                                }
                                catch (final Exception e)
                                {
                                    Log.errorWithMessageAndStackTrace(TAG,
                                            "Exception creating report for " + f, e);
                                }
                                // The dump is deleted even when building or saving the report
                                // failed. saveReport logs its own errors, so a failed save loses
                                // that dump.
                                f.delete();
                            }
                        }
                    }.start();
                }
            }
            else
            {
                sNativeStatus = NativeStatus.DISABLED;
                Log.info(TAG, "Native crash reporting disabled");
            }
        }

        return sNativeStatus == NativeStatus.ENABLED;
    }

    /**
     * Returns true if native crash capture is enabled.
     */
    public static boolean isNativeEnabled()
    {
        return sNativeStatus == NativeStatus.ENABLED;
    }

    /**
     * Induces a native crash, for verifying that native crash capture works.
     * If native crash capture is disabled, then this method has no effect.
     */
    public static void induceNativeCrashForTesting()
    {
        if (isNativeEnabled())
        {
            native_induceCrash();
        }
    }

    // ================ Internal implementation ================

    private static boolean createDumpDir(final String dumpDir)
    {
        final File dumpDirFile = new File(dumpDir);

        // The mkdirs result is ignored; the isDirectory check covers both a new directory and one
        // that already existed.
        dumpDirFile.mkdirs();

        if (!dumpDirFile.isDirectory())
        {
            Log.warning(TAG, "createDumpDir can't create " + dumpDirFile);
            return false;
        }

        return true;
    }


    private static native boolean native_setUpBreakpad(String dumpDir);
    private static native void native_induceCrash();
}
