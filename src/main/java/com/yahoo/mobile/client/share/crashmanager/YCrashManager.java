/*
 * Sets up process-wide crash reporting on top of ACRA through a single lazily created instance.
 * start fills in a config that asks for native crash reporting and hands it to startWithConfig,
 * which checks its arguments, refuses a second start and then runs initAcra. initAcra builds the
 * report sender, limits reports to a fixed set of fields, installs the sender on ACRA's error
 * reporter, checks stored reports on a background thread and, when asked, starts native crash
 * handling with the same sender. handleSilentException forwards caught throwables to ACRA, but
 * only after start has set the shared started flag.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.os.SystemClock;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ErrorReporter;
import org.acra.ReportField;

public class YCrashManager {
   /**
    * Created on first use by getInstance and never replaced afterwards.
    */
   private static YCrashManager instance = null;
   private static final ReportField[] reportFields;
   /**
    * Set to true before initAcra runs, so it stays true even when initAcra throws; a later start
    * is then refused with a warning.
    */
   private boolean started = false;
   private long initTimeMillis = 0L;
   private YCrashReportSender reportSender = null;

   private YCrashManager() {
   }

   /**
    * The outer null check skips the lock once the instance exists; the inner check stops two
    * threads that both saw null from each creating an instance.
    */
   public static YCrashManager getInstance() {
      if(instance == null) {
         synchronized(YCrashManager.class) {
            if(instance == null) {
               instance = new YCrashManager();
            }
         }
      }

      return instance;
   }

   /**
    * Always turns native crash reporting on; baseUrl is left null.
    */
   public final void start(Application app, String appId) {
      YCrashManagerConfig config = new YCrashManagerConfig();
      config.nativeCrashesEnabled = Boolean.valueOf(true);
      this.startWithConfig(app, appId, config);
   }

   /**
    * Synchronized on the instance, so concurrent start calls read and set started one at a time. A
    * null app, an empty appId or an earlier start each only log and return; any exception from
    * initAcra is logged and not rethrown to the caller.
    */
   private synchronized void startWithConfig(Application app, String appId, YCrashManagerConfig config) {
      if(app == null) {
         Log.error("YCrashManager", "init: app is null");
      } else if(Util.isEmpty(appId)) {
         Log.error("YCrashManager", "init: appId is null or empty");
      } else if(this.started) {
         Log.warning("YCrashManager", "init: called more than once (YCrashManager already started)");
      } else {
         this.started = true;

         try {
            // Startup is timed only when `Log.level` is DEBUG or lower, the same gate used before
            // every debug log here.
            if(Log.level <= android.util.Log.DEBUG) {
               long startTime = SystemClock.elapsedRealtime();
               this.initAcra(app, appId, config);
               long elapsed = SystemClock.elapsedRealtime() - startTime;
               Log.debug("YCrashManager", "Startup time: " + elapsed + " ms");
            } else {
               this.initAcra(app, appId, config);
            }
         } catch (Exception e) {
            Log.errorWithStackTrace("YCrashManager", e);
         }

      }
   }

   /**
    * Synchronized on the same monitor as startWithConfig, so this read sees the value it wrote.
    */
   private synchronized boolean isStarted() {
      return this.started;
   }

   /**
    * The sender is built before ACRA.init so it can be installed on the reporter right after,
    * before stored reports are checked.
    */
   private void initAcra(Application app, String appId, YCrashManagerConfig config) throws FileNotFoundException, MalformedURLException {
      // A default config has nativeCrashesEnabled null, which the check below treats as false.
      if(config == null) {
         config = new YCrashManagerConfig();
      }

      this.reportSender = new YCrashReportSender(app, appId, config);
      YCrashReportSender reportSender = this.reportSender;
      ACRAConfiguration acraConfig = ACRA.getNewDefaultConfig(null);
      // Reports carry only the eleven fields listed in reportFields.
      acraConfig.setCustomReportContent(reportFields);
      acraConfig.setSendReportsInDevMode(false);
      ACRA.init(app, acraConfig, false);
      ErrorReporter errorReporter = ACRA.getErrorReporter();
      errorReporter.setReportSender(reportSender);
      (new ReportCheckThread(errorReporter)).start();
      Log.info("YCrashManager", "Crash reporting enabled");
      boolean nativeCrashesEnabled;
      // The Boolean can be null; null counts as false.
      if(config.nativeCrashesEnabled != null) {
         nativeCrashesEnabled = config.nativeCrashesEnabled.booleanValue();
      } else {
         nativeCrashesEnabled = false;
      }

      if(nativeCrashesEnabled) {
         // Native crashes go through the same sender as Java crashes.
         YNativeCrashManager.init(app, this.reportSender);
      }

   }

   /**
    * Before start this only logs a warning. Exceptions thrown by ACRA are logged here and never
    * reach the caller.
    */
   public static void handleSilentException(Throwable e) {
      if(!getInstance().isStarted()) {
         Log.warning("YCrashManager", "handleSilentException: YCrashManager not started");
      } else {
         try {
            ACRA.getErrorReporter().handleSilentException(e);
         } catch (Exception ex) {
            Log.errorWithStackTrace("YCrashManager", ex);
         }

      }
   }

   static {
      // Read by initAcra as the custom report content.
      reportFields = new ReportField[]{ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.CUSTOM_DATA, ReportField.INSTALLATION_ID, ReportField.PACKAGE_NAME, ReportField.PHONE_MODEL, ReportField.REPORT_ID, 
    		  ReportField.STACK_TRACE, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE};
   }

   /**
    * Holds the reporter captured in initAcra and runs its stored-report check once.
    */
   static final class ReportCheckThread extends Thread {
       final ErrorReporter errorReporter;

       ReportCheckThread(ErrorReporter errorReporter) {
           super();
           this.errorReporter = errorReporter;
       }

       @Override
       public final void run() {
           this.errorReporter.checkReportsOnApplicationStart();
       }
   }
}
