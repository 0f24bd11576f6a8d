/*
 * Turns one ACRA report, optionally paired with a native minidump path, into a multipart upload
 * form. The raw part is the gzipped minidump file or the gzipped Java stack trace, and the log
 * part is the gzipped custom data. A JSON metadata part carries checksums and device and app
 * fields, and an HMAC is computed over exactly those metadata bytes. YCrashReportSender uses
 * isSilent for its daily cap and buildForm for the file it stores.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.File;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.json.JSONObject;

class YCrashReportWrapper
{
    private static final String TAG = "YCrashManager";

    private CrashReportData report;
    /**
     * A non-null dumpPath marks a native report; it then selects the minidump as raw data and
     * skips the uptime calculation.
     */
    private String dumpPath;

    public YCrashReportWrapper(final CrashReportData ACRAReport)
    {
        this(ACRAReport, null);
    }

    public YCrashReportWrapper(final CrashReportData ACRAReport,
            final String dumpPath)
    {
        if (ACRAReport == null)
        {
            throw new IllegalArgumentException("Must provide non-null report");
        }

        this.report = ACRAReport;
        this.dumpPath = dumpPath;
    }

    private String getReportField(final ReportField field)
    {
        return this.report.get(field);
    }

    private boolean isNative()
    {
        return this.dumpPath != null;
    }

    /**
     * @return true if the report is marked silent
     */
    public final boolean isSilent()
    {
        // Any value in IS_SILENT counts, so even a stored "false" string makes the report silent.
        return getReportField(ReportField.IS_SILENT) != null;
    }

    /**
     * @return the multipart form to upload, or null on failure
     */
    public final MultiPartForm buildForm(final String buildUuid, final String username)
    {
        MultiPartForm form = null;

        try
        {
            // Fetch raw bytes
            byte[] rawBytes;
            if (this.isNative())
            {
                // Native reports gzip the whole dump file. For Java reports, a missing STACK_TRACE
                // throws, and the catch below turns that into a null form.
                rawBytes = YCrashManagerUtil.gzipFile(new File(this.dumpPath));
            }
            else
            {
                // Gzip the Java stack trace
                rawBytes = YCrashManagerUtil.gzip(getReportField(ReportField.STACK_TRACE).getBytes("UTF-8"));
            }

            // Gzip the custom data for the log part
            byte[] logBytes;
            final String customData = getReportField(ReportField.CUSTOM_DATA);
            // Empty custom data leaves logBytes null, and that null is passed on to the log
            // checksum and the log part.
            if (Util.isEmpty(customData))
            {
                logBytes = null;
            }
            else
            {
                // Strip out line numbers to reduce size
                logBytes = YCrashManagerUtil.gzip(YCrashManagerUtil.stripLineNumbers(customData).getBytes("UTF-8"));
            }

            // Build metadata JSON blob.
            final JSONObject metadata = new JSONObject();
            metadata.put("metadata_version", "1.0");
            metadata.put("sdk_version", "1.0.15");
            metadata.put("raw_format", this.isNative() ? "minidump" : "java_stacktrace");
            metadata.put("raw_checksum", YCrashManagerUtil.sha1Hex(rawBytes));
            metadata.put("log_checksum", YCrashManagerUtil.sha1Hex(logBytes));
            metadata.put("proguard_mapping_id", buildUuid);
            long uptime;
            // Uptime is only set for Java reports where the start-to-crash difference is
            // non-negative. Otherwise put with null removes the key in org.json, so app_uptime is
            // left out of the JSON; is_silent and username behave the same way when null.
            if (!this.isNative() &&
                    (uptime = YCrashManagerUtil.timeDifference(
                        getReportField(ReportField.USER_APP_START_DATE),
                        getReportField(ReportField.USER_CRASH_DATE))) >= 0L)
            {
                metadata.put("app_uptime", Long.toString(uptime));
            }
            else
            {
                metadata.put("app_uptime", null);
            }

            metadata.put("app_package_name", getReportField(ReportField.PACKAGE_NAME));
            metadata.put("app_version_code", getReportField(ReportField.APP_VERSION_CODE));
            metadata.put("app_version_name", getReportField(ReportField.APP_VERSION_NAME));
            metadata.put("hw_model", getReportField(ReportField.PHONE_MODEL));
            metadata.put("install_id", getReportField(ReportField.INSTALLATION_ID));
            metadata.put("is_silent", this.isSilent() ? "true" : null);
            metadata.put("os_build", getReportField(ReportField.BUILD));
            metadata.put("os_version", getReportField(ReportField.ANDROID_VERSION));
            metadata.put("report_id", getReportField(ReportField.REPORT_ID));
            metadata.put("username", username);

            final String metaString = metadata.toString();
            if (Log.level <= android.util.Log.DEBUG)
            {
                Log.debug(TAG, "Report metadata " + metaString);
            }

            // Build multipart form
            final byte[] metaBytes = metaString.getBytes();
            // The HMAC is computed over the same byte array placed in the meta part, so the two
            // always match byte for byte.
            final byte[] metaHMAC = YCrashManagerUtil.hmacSha1Hex(metaBytes).getBytes();

            form = new MultiPartForm();
            form.addPart("meta_hmac", metaHMAC, "text/plain", null);
            form.addPart("meta", metaBytes, "application/json", null);
            form.addPart("raw", rawBytes, "application/octet-stream", "raw.gz");
            form.addPart("log", logBytes, "application/octet-stream", "log.gz");
            form.finish();
        }
        catch (final Exception e)
        {
            // Any failure, including JSON or gzip errors, yields null; the caller then saves no
            // report file.
            Log.errorWithStackTrace(TAG, e);
            form = null;
        }

        return form;
    }
}
