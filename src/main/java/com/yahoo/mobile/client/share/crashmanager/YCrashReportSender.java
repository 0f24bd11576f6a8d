/*
 * Stores crash reports as files in the app's files directory and uploads them one at a time from a
 * single-thread scheduled executor. saveReport turns each report into a multipart form through
 * YCrashReportWrapper and writes it to a temp file, which is then renamed. It then calls
 * scheduleSend. The send task uploads the first eligible report through uploadReport, adjusts
 * retryDelay from the HTTP result, and reschedules itself while eligible reports remain. The
 * constructor starts a send at once, so reports left in the directory by earlier runs go out
 * without waiting for a new crash.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

class YCrashReportSender implements ReportSender
{
    private static final String TAG = "YCrashManager";

    final File reportDir;
    final Application application;
    private final URL url;
    /**
     * One worker thread means only one send task runs at a time, so two uploads never overlap and
     * a report is never read twice at once.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Cleanup of leftover temp files and the buildUuid lookup happen together, on the first
     * saveReport of this instance only; buildUuid is assigned nowhere else.
     */
    private boolean pendingFilesCleaned = false;
    private String buildUuid;
    private String username;
    /**
     * The username is looked up lazily on the first save and then cached; a null result is cached
     * too, because the flag is what prevents another lookup.
     */
    private boolean usernameLoaded = false;
    /**
     * The last scheduled send task; scheduleSend reads it under the instance lock to decide
     * whether an immediate request is needed.
     */
    private Future sendTask;
    /**
     * Delay in ms before the next attempt while reports remain, and also the input to the cooldown
     * check. Success or a 4xx resets it to 10 s and a 429 sets it to 60 s. Any other result
     * multiplies it by 1.5, truncated and capped at one hour: 10000, 15000, 22500, 33750, 50625,
     * 75937 and so on.
     */
    long retryDelay = 10000L;

    public YCrashReportSender(final Application application, final String apiKey, final YCrashManagerConfig config) throws FileNotFoundException, MalformedURLException
    {
        if (application == null)
        {
            throw new IllegalArgumentException("Must provide non-null Application");
        }

        if (apiKey == null)
        {
            throw new IllegalArgumentException("Must provide non-null appId");
        }

        if (config == null)
        {
            throw new IllegalArgumentException("Must provide non-null config");
        }

        this.application = application;
        // A configured baseUrl is joined as-is, so it must end with a slash of its own; the
        // fallback from the ecstore.collector property, or the local default, gets the slash
        // appended. The apiKey is appended unencoded as the last path segment.
        this.url = new URL(((config.baseUrl != null) ? config.baseUrl : System.getProperty("ecstore.collector", "http://127.0.0.1:8091") + "/") + "api/v1/crashes/" + apiKey);
        this.reportDir = this.application.getFilesDir();
        // Reports and temp files both live in getFilesDir, so a missing directory fails
        // construction rather than every later save.
        if (this.reportDir == null || !this.reportDir.isDirectory())
        {
            throw new FileNotFoundException("No such directory: " + this.reportDir);
        }

        // A delay of 0 runs the task as soon as the executor is free, so any reports already on
        // disk are picked up.
        this.scheduleSend(0);
    }
    
    /**
     * Called by ACRA to persist a crash report.
     */
    @Override
    public final void send(final Context context, final CrashReportData acraReport)
    {
        saveReport(new YCrashReportWrapper(acraReport));
    }

    /**
     * Synchronized because ACRA and the native dump thread in YNativeCrashManager can both save;
     * the lock keeps the one-time setup and the temp-file cleanup from racing with a write in
     * progress.
     */
    public final synchronized void saveReport(final YCrashReportWrapper report)
    {
        try
        {
            // Silent reports always get queued. A non-silent report is dropped once 100 crashes
            // are counted for today, and that count only grows on 2xx or 4xx uploads of non-Hx
            // reports.
            if (!(report.isSilent() || YCrashManagerUtil.getCrashesSentToday(this.application) < 100))
            {
                Log.info(TAG, "Not queueing new report - maximum crashes per day reached");
                return;
            }

            Log.info(TAG, "Queueing new report");
            if (!this.pendingFilesCleaned)
            {
                this.buildUuid = YCrashManagerUtil.getBuildUuid();
                this.pendingFilesCleaned = true;

                // This runs before this instance creates any temp file, so it can only remove
                // files that an interrupted earlier write left behind.
                final String[] tmpFiles = YCrashManagerUtil.listFilesWithSuffix(this.reportDir, ".ycrashtmp");
                for (final String fn : tmpFiles)
                {
                    YCrashManagerUtil.deleteFileAt(fn);
                }
            }

            if (!this.usernameLoaded)
            {
                this.username = YCrashManagerUtil.getUsername(this.application);
                this.usernameLoaded = true;
            }

            // buildForm returns null when it fails; the write below then throws, the finally
            // deletes the temp file, and the outer catch logs the error.
            final MultiPartForm form = report.buildForm(this.buildUuid, this.username);
            // The report is written under a temp name and renamed to its report name only once the
            // stream has been written and closed without error. If the write, the close or the
            // rename fails, the temp file is deleted and the report is lost.
            final File tmp = File.createTempFile("ycm", ".ycrashtmp", this.reportDir);
            final String reportName = YCrashManagerUtil.createReportFileName(report.isSilent());
            boolean saved = false;
            boolean written = false;
            DataOutputStream outStream = null;

            try
            {
                outStream = new DataOutputStream(new FileOutputStream(tmp));
                // Each report file holds an int length, a UTF content-type string, and then the
                // form bytes. The send task reads them back in the same order, and the length
                // becomes the fixed streaming length of the upload.
                outStream.writeInt(form.getLength());
                outStream.writeUTF("multipart/form-data; boundary=" + form.boundary);
                form.writeTo(outStream);
                written = true;
            }
            finally
            {
                boolean closed = true;

                if (outStream != null)
                {
                    try
                    {
                        outStream.close();
                    }
                    catch (final IOException e)
                    {
                        closed = false;
                    }
                }

                // The && chain skips the rename unless the write and the close both succeeded, so
                // a partial file never gets a report name.
                saved = written && closed && tmp.renameTo(new File(this.reportDir, reportName));
                if (!saved)
                {
                    tmp.delete();
                }
            }

            if (saved && Log.level <= android.util.Log.DEBUG)
            {
                Log.debug(TAG, "Saved " + reportName);
            }

            YCrashManagerUtil.deleteOldReports(this.reportDir);
            // If a send task is already pending or running, this request is dropped; the pending
            // task finds the new file when it scans the directory.
            this.scheduleSend(0);
        }
        catch (final Exception e)
        {
            Log.errorWithStackTrace(TAG, e);
        }
    }

    /**
     * Schedules reports to be sent.
     */
    private void scheduleSend(final long delay)
    {
        final Runnable sendTaskRun = new Runnable()
        {
            public void run()
            {
                long timeRemaining = 0;
                String reportPath = null;
                // The sorted list is scanned for the first sendable report. Hx reports ignore the
                // daily cap; other reports wait while 100 have already been sent today.
                final String[] reports = YCrashManagerUtil.listReportsSorted(YCrashReportSender.this.reportDir);

                for (final String f : reports)
                {
                    boolean shouldSend = YCrashManagerUtil.isHxReport(f) ||
                            YCrashManagerUtil.getCrashesSentToday(
                                    YCrashReportSender.this.application) < 100;
                    if (shouldSend)
                    {
                        reportPath = f;
                        break;
                    }
                }

                if (reportPath == null)
                {
                    // With nothing eligible the chain stops without rescheduling, and the next
                    // saveReport starts it again.
                    return;
                }

                // A nonzero result skips the upload; it is then used below as the delay before
                // this task tries again.
                timeRemaining = YCrashManagerUtil.getRemainingCooldown(
                        YCrashReportSender.this.application, YCrashReportSender.this.retryDelay);

                if (timeRemaining == 0)
                {
                    // The send time is recorded before the upload, so the cooldown counts from
                    // this attempt whether or not it succeeds.
                    YCrashManagerUtil.recordLastCrashSentTime(YCrashReportSender.this.application);
                    if (Log.level <= android.util.Log.DEBUG)
                    {
                        Log.debug(TAG, "Send " + reportPath);
                    }

                    // A report that vanished since the scan yields null; no upload happens, but
                    // the rescan below still runs.
                    final FileInputStream report = YCrashReportSender.this.openReport(reportPath);
                    if (report != null)
                    {
                        int responseCode = -1;

                        try
                        {
                            final DataInputStream inStream = new DataInputStream(report);
                            // After readInt and readUTF the stream is positioned at the form body,
                            // which uploadReport streams out as is.
                            responseCode = YCrashReportSender.this.uploadReport(
                                    inStream.readInt(), inStream.readUTF(), inStream);

                            if (Log.level <= android.util.Log.INFO)
                            {
                                Log.info(TAG, "Send " + reportPath + " result " + responseCode);
                            }

                            if (responseCode == 429)
                            {
                                YCrashReportSender.this.retryDelay = 60000L;
                            }
                            else if (responseCode / 100 == 2 || responseCode / 100 == 4)
                            {
                                // 2xx: success; 4xx: client error. Either way the report is deleted.
                                YCrashReportSender.this.retryDelay = 10000L;
                                // Only the current report is deleted; any failure leaves it on
                                // disk, and because the scan takes the first eligible file it is
                                // retried before newer ones.
                                YCrashReportSender.this.deleteReport(reportPath);
                                if (!YCrashManagerUtil.isHxReport(reportPath))
                                {
                                    YCrashManagerUtil.incrementCrashesSentCount(YCrashReportSender.this.application);
                                }
                            }
                            else
                            {
                                // Codes such as 5xx and -1 (connect or write failure) land here,
                                // and the report is kept for a retry.
                                YCrashReportSender.this.retryDelay *= 1.5;
                                YCrashReportSender.this.retryDelay = Math.min(
                                    3600000L,
                                    YCrashReportSender.this.retryDelay);
                            }
                        }
                        catch (final IOException e)
                        {
                            Log.errorWithMessageAndStackTrace(TAG, "IOException reading " + reportPath, e);
                            // Only an error reading the report file itself reaches here, since
                            // uploadReport handles its own network errors, so an unreadable report
                            // is discarded instead of retried forever.
                            YCrashReportSender.this.deleteReport(reportPath);
                        }
                        finally
                        {
                            if (report != null)
                            {
                                try
                                {
                                    report.close();
                                }
                                catch (final IOException e)
                                {
                                }
                            }
                        }
                    }

                    String newReportPath = null;
                    // The directory is scanned again after the attempt, so reports saved during
                    // the upload also keep the chain going; if any are eligible, the next try
                    // waits retryDelay.
                    final String[] newReports = YCrashManagerUtil.listReportsSorted(
                            YCrashReportSender.this.reportDir);

                    for (final String f : newReports)
                    {
                        boolean shouldSend = YCrashManagerUtil.isHxReport(f) ||
                                YCrashManagerUtil.getCrashesSentToday(YCrashReportSender.this.application) <
                                        100;
                        if (shouldSend)
                        {
                            newReportPath = f;
                            break;
                        }
                    }

                    if (newReportPath != null)
                    {
                        timeRemaining = YCrashReportSender.this.retryDelay;
                    }
                }

                if (timeRemaining > 0)
                {
                    if (Log.level <= android.util.Log.DEBUG)
                    {
                        Log.debug(TAG, "Next send attempt in " + (timeRemaining / 1000) + " seconds");
                    }

                    YCrashReportSender.this.scheduleSend(timeRemaining);
                }
            }
        };

        synchronized(this)
        {
            // An immediate request is dropped while a task is pending or running. A delayed
            // request always schedules, which lets the running task reschedule itself, since its
            // own Future is not yet done.
            if (this.sendTask == null || this.sendTask.isDone() || delay > 0)
            {
                this.sendTask = this.executor.schedule(sendTaskRun, delay, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Deletes a crash report file.
     *
     * @param fileName The name of the crash report file without path.
     */
    private void deleteReport(final String fileName)
    {
        // Remove the file with the report
        YCrashManagerUtil.deleteFile(new File(this.reportDir, fileName));
    }

    /**
     * Returns a stream for the named crash report.
     * @return The stream to read the report from, or null if the report is missing
     */
    final FileInputStream openReport(final String path)
    {
        FileInputStream report = null;

        try
        {
            report = new FileInputStream(new File(this.reportDir, path));
        }
        catch (final FileNotFoundException e)
        {
            // Missing report; null is returned.
        }

        return report;
    }

    /**
     * Does the actual upload. The report body is streamed from the given input.
     * Returns the HTTP response code, or -1 if the upload failed.
     */
    final int uploadReport(final int length, final String contentType, final InputStream input) throws IOException
    {
        // Returns -1 when connecting or writing fails; an IOException reading the report input is
        // thrown to the caller, which then deletes the report.
        int responseCode = -1;
        HttpURLConnection urlConnection = null;

        try
        {
            final OutputStream outputStream;
            try
            {
                urlConnection = (HttpURLConnection)this.url.openConnection();
                urlConnection.setConnectTimeout(20000);
                urlConnection.setRequestProperty("Content-type", contentType);
                urlConnection.setRequestProperty("User-Agent", "YCrashManager/Android");
                urlConnection.setDoOutput(true);
                // The fixed length comes from the report header, so the body is streamed without
                // being buffered in memory.
                urlConnection.setFixedLengthStreamingMode(length);

                outputStream = urlConnection.getOutputStream();
            }
            catch (final IOException e)
            {
                Log.error(TAG, "IOException connecting to server");
                return responseCode;
            }

            // The buffer never exceeds 4096 bytes. A length of 0 gives an empty buffer, so read
            // returns 0 and the loop sends nothing.
            final byte[] buf = new byte[Math.min(length, 4096)];
            int numRead;
            // Errors reading the report itself propagate to the caller
            while ((numRead = input.read(buf)) > 0)
            {
                try
                {
                    outputStream.write(buf, 0, numRead);
                }
                catch (final IOException e)
                {
                    Log.error(TAG, "IOException writing content");
                    return responseCode;
                }
            }

            try
            {
                responseCode = urlConnection.getResponseCode();
                InputStream response;
                try
                {
                    // HttpURLConnection throws from getInputStream for error statuses, so the
                    // error stream is used to read the reply body of 4xx and 5xx responses.
                    response = urlConnection.getInputStream();
                }
                catch (IOException e)
                {
                    response = urlConnection.getErrorStream();
                }

                // The reply is logged for every status at DEBUG, and only for 2xx statuses at
                // INFO.
                if (Log.level <= android.util.Log.DEBUG)
                {
                    Log.debug(TAG, "Reply " + YCrashManagerUtil.readLimitedText(response));
                }
                else if (Log.level <= android.util.Log.INFO && responseCode / 100 == 2)
                {
                    Log.info(TAG, "Reply " + YCrashManagerUtil.readLimitedText(response));
                }
            }
            catch (final IOException e)
            {
                Log.error(TAG, "IOException reading response");
            }
        }
        finally
        {
            // The connection is disconnected on every path, including the early returns after a
            // connect or write failure.
            if (urlConnection != null) urlConnection.disconnect();
        }

        return responseCode;
    }
}
