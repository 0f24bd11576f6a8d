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

        Collector.Request r = Collector.await("/api/v1/crashes/" + pkg, 20000);
        assertNotNull("no crash report arrived", r);
        assertTrue(r.header("Content-Type").startsWith("multipart/form-data; boundary="));
        String body = new String(r.body, "ISO-8859-1");
        assertTrue(body.contains("name=\"meta_hmac\""));
        assertTrue(body.contains("\"raw_format\":\"java_stacktrace\""));
        assertTrue(body.contains("\"is_silent\":\"true\""));
        assertTrue(body.contains("\"app_package_name\":\"" + pkg + "\""));
        assertTrue(body.contains("filename=\"raw.gz\""));
    }

    /** Reports sort by their time stamp and only the five newest are kept. */
    @Test
    public void oldReportsArePrunedOldestFirst() throws Exception {
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "reports");
        dir.mkdirs();
        String[] names = {"900.ycrashreport", "1000-hx.ycrashreport", "20.ycrashreport", "300.ycrashreport",
                "5000.ycrashreport", "70.ycrashreport", "notes.txt"};
        for (String n : names) {
            new java.io.File(dir, n).createNewFile();
        }
        assertEquals(Arrays.asList("20.ycrashreport", "70.ycrashreport", "300.ycrashreport", "900.ycrashreport",
                "1000-hx.ycrashreport", "5000.ycrashreport"), Arrays.asList(YCrashManagerUtil.listReportsSorted(dir)));

        YCrashManagerUtil.deleteOldReports(dir);
        assertEquals(Arrays.asList("70.ycrashreport", "300.ycrashreport", "900.ycrashreport",
                "1000-hx.ycrashreport", "5000.ycrashreport"), Arrays.asList(YCrashManagerUtil.listReportsSorted(dir)));
    }
}
