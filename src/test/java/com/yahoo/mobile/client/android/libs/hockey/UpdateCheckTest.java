/*
 * Checks that ECStoreActivity, started as the launcher starts it, asks the collector at
 * /hockey/apps/<package> for versions and shows an AlertDialog naming the newer one. The collector
 * gets a canned reply first and is cleared in finally. The adaptor's static runningTask is nulled
 * so that a check left by an earlier test cannot block this one.
 */
package com.yahoo.mobile.client.android.libs.hockey;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class UpdateCheckTest {
    /** The launcher activity checks the update server when it resumes and offers a newer version. */
    @Test
    public void newerVersionIsOffered() throws Exception {
        Collector.start();
        // a check that an earlier test started is bound to that test's (gone) main looper
        Field running = YahooCheckUpdateTaskAdaptor.class.getDeclaredField("runningTask");
        running.setAccessible(true);
        // The receiver is null because runningTask is static.
        running.set(null, null);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Of the two versions listed, 99 is above 1, so the offer should name shortversion 9.9.
        Collector.reply("/hockey/apps/" + pkg, 200, "[{\"version\":1,\"shortversion\":\"1.0\"},"
                + "{\"version\":99,\"shortversion\":\"9.9\"}]");
        try {
            // The package manager's launch intent makes the activity start as it would from the
            // launcher.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get();

            // Waits up to 10 seconds for the request; null means no check was made.
            assertNotNull("no update check", Collector.await("/hockey/apps/" + pkg, 10000));
            AlertDialog dialog = null;
            // Polls for up to 10 seconds, running main-looper work each round so the reply can
            // turn into a dialog.
            for (long end = System.currentTimeMillis() + 10000; dialog == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper();
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                Thread.sleep(20);
            }
            assertNotNull("no update offered", dialog);
            TextView message = dialog.findViewById(android.R.id.message);
            assertTrue(message.getText().toString().contains("9.9"));
        } finally {
            // Clearing in finally keeps the canned reply from answering requests in later tests,
            // even after a failed assert.
            Collector.clear();
        }
    }
}
