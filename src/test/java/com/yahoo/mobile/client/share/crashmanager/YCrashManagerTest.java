/*
 * Robolectric tests of the crash manager. In one, a silent exception is sent as a multipart report
 * to the stub Collector; in the other, the report directory is sorted by time stamp and pruned to
 * the five newest. The first test polls the collector's received requests until one holds a
 * gzipped raw part containing the exception's message, then checks that report's other form
 * fields.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class YCrashManagerTest {
    /** The app starts the crash manager; a handled exception is stored and sent to the crash server. */
    @Test
    public void handledExceptionReachesTheCrashServer() throws Exception {
        Collector.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        YCrashManager.handleSilentException(new IllegalStateException("boom in test"));

        String body = null;
        // Polls every 50 ms for up to 40 s; only a request whose raw part names this exception
        // counts, so other reports are passed over.
        for (long end = System.currentTimeMillis() + 40000; body == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Collector.Request r : Collector.received("/api/v1/crashes/" + pkg)) {
                assertTrue(r.header("Content-Type").startsWith("multipart/form-data; boundary="));
                // ISO-8859-1 keeps each byte as one char, so the gzip bytes survive the round trip
                // in rawPart.
                String text = new String(r.body, "ISO-8859-1");
                if (rawPart(text).contains("boom in test")) {
                    body = text;
                }
            }
        }
        assertNotNull("no crash report arrived", body);
        assertTrue(body.contains("name=\"meta_hmac\""));
        assertTrue(body.contains("\"raw_format\":\"java_stacktrace\""));
        assertTrue(body.contains("\"is_silent\":\"true\""));
        assertTrue(body.contains("\"app_package_name\":\"" + pkg + "\""));
        assertTrue(body.contains("filename=\"raw.gz\""));
    }

    /** The stack trace in the report's gzipped "raw" part. */
    private static String rawPart(String body) throws Exception {
        // The part's headers end at the first blank line after the raw.gz filename; adding 4 skips
        // "\r\n\r\n", and the data runs until the next boundary line, "\r\n--".
        int start = body.indexOf("\r\n\r\n", body.indexOf("filename=\"raw.gz\"")) + 4;
        int end = body.indexOf("\r\n--", start);
        byte[] gz = body.substring(start, end).getBytes("ISO-8859-1");
        return new String(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(gz)).readAllBytes(), "UTF-8");
    }

    /** Reports sort by their time stamp and only the five newest are kept. */
    @Test
    public void oldReportsArePrunedOldestFirst() throws Exception {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "reports");
        dir.mkdirs();
        // "notes.txt" lacks the report suffix and is not listed. "1000-hx" sorts by its leading
        // 1000, and the order 20, 70, 300, 900, 1000, 5000 is numeric: as strings, "1000" would
        // come before "20".
        String[] names = {"900.ycrashreport", "1000-hx.ycrashreport", "20.ycrashreport", "300.ycrashreport",
                "5000.ycrashreport", "70.ycrashreport", "notes.txt"};
        for (String n : names) {
            new java.io.File(dir, n).createNewFile();
        }
        assertEquals(Arrays.asList("20.ycrashreport", "70.ycrashreport", "300.ycrashreport", "900.ycrashreport",
                "1000-hx.ycrashreport", "5000.ycrashreport"), Arrays.asList(YCrashManagerUtil.listReportsSorted(dir)));

        // Of the six reports only the five newest stay, so "20" is deleted.
        YCrashManagerUtil.deleteOldReports(dir);
        assertEquals(Arrays.asList("70.ycrashreport", "300.ycrashreport", "900.ycrashreport",
                "1000-hx.ycrashreport", "5000.ycrashreport"), Arrays.asList(YCrashManagerUtil.listReportsSorted(dir)));
    }
}
