/*
 * Exercises the identity side of the analytics SDK. It fetches the bcookie and device id through
 * callbacks, checks that the app's cookies and the bcookie go with batch uploads, and checks the
 * rule for accepting a promoted bcookie. Callbacks push into small blocking queues. take() idles
 * the main looper between polls so that callbacks posted there get to run.
 */
package com.yahoo.uda.yi13n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDCookie$SnoopyGetBcookieCallBack;
import com.yahoo.mobile.client.android.snoopy.YIDCookie$SnoopySetBcookieCallback;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity$SnoopyGetEDeviceIDCallback;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopyError;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class IdentityTest {
    /**
     * Makes up to 100 tries, each idling the main looper and then waiting 100 ms, so about 10
     * seconds in all. Returns null on timeout and leaves the failure to the caller's assertion.
     */
    private static <T> T take(BlockingQueue<T> q) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            T v = q.poll(100, TimeUnit.MILLISECONDS);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static String fetchBcookie() throws InterruptedException {
        // Capacity 1: add throws IllegalStateException if the callback fires a second time before
        // take empties the queue.
        final BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
        YIDCookie.fetchBcookie(new YIDCookie$SnoopyGetBcookieCallBack() {
            @Override
            public void onBcookie(String bcookie) {
                got.add(bcookie);
            }
        });
        return take(got);
    }

    /** The bcookie and device id are made on the device and go with the uploads, as do the app's cookies. */
    @Test
    public void bcookieDeviceIdAndCookiesGoWithTheUploads() throws Exception {
        Collector.start();
        String bcookie = fetchBcookie();
        assertNotNull(bcookie);
        // Thirteen is the prefix length the promotion test compares, so a shorter bcookie could
        // not carry that prefix.
        assertTrue(bcookie.length() >= 13);
        assertEquals(bcookie, YIDCookie.getBcookie());

        final BlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
        YIDIdentity.fetchEDeviceId(new YIDIdentity$SnoopyGetEDeviceIDCallback() {
            @Override
            public void callback(String edeviceid) {
                got.add(edeviceid);
            }
        });
        String deviceId = take(got);
        // The device id must be exactly 40 lowercase hex characters. The assertion message shows
        // the actual value, including null.
        assertTrue(String.valueOf(deviceId), deviceId != null && deviceId.matches("[0-9a-f]{40}"));

        YIDCookie.setCookieValue("Y", "identity-test-y");
        YSNSnoopy.getInstance().trackEvent("identity_event", true, new HashMap<String, Object>(), 2);
        // Allows up to 30 seconds, because Uploads.await keeps flushing until a batch holding the
        // event arrives.
        JSONObject sent = Uploads.await("_E", "identity_event", 30000);
        assertNotNull(sent);
        // The upload index returned by Uploads.await selects the exact request whose Cookie header
        // is checked.
        String cookies = Collector.received("/v1/public/yql").get(sent.getInt("upload")).header("Cookie");
        assertTrue(cookies, cookies.contains("Y=identity-test-y"));
        assertTrue(cookies, cookies.contains("B=" + bcookie));
        // _di in the batch params must equal the tracker's device id.
        assertEquals(Tracker.getDeviceId(), sent.getJSONObject("bp").getString("_di"));
        // Clears the Y cookie again so it does not carry over into later uploads.
        YIDCookie.setCookieValue("Y", "");
    }

    /** A promoted bcookie replaces the local one only when its first 13 characters match. */
    @Test
    public void promotedBcookieMustMatchTheLocalOne() throws Exception {
        final BlockingQueue<Object> got = new ArrayBlockingQueue<Object>(2);
        YIDCookie$SnoopySetBcookieCallback cb = new YIDCookie$SnoopySetBcookieCallback() {
            @Override
            public void callback(YSNSnoopyError error) {
                got.add(error == null ? "ok" : error);
            }
        };
        String bcookie = fetchBcookie();
        // A promoted value must repeat these first 13 characters of the local bcookie.
        String id = bcookie.substring(0, 13);

        // Thirteen z's match no local prefix, so the call fails with the not-found error.
        YIDCookie.setBcookie("zzzzzzzzzzzzz&b=4", cb);
        assertEquals(YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND, take(got));
        // Too short to hold a 13-character prefix, so it is rejected as an invalid format.
        YIDCookie.setBcookie("short", cb);
        assertEquals(YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT, take(got));
        // Neither rejected value replaced the stored bcookie.
        assertFalse(YIDCookie.getBcookie().startsWith("zzz"));

        // The same 13-character prefix with a different tail is accepted and becomes the stored
        // bcookie.
        YIDCookie.setBcookie(id + "04q1", cb);
        assertEquals("ok", take(got));
        assertEquals(id + "04q1", YIDCookie.getBcookie());
    }
}
