/*
 * Checks that the SDK attaches a location to the app activate event and to no other event. The
 * test grants location permissions, then waits for the tracker to create its LocationManager. It
 * plants a last known network fix in that manager's shadow, then logs an activate event and an
 * ordinary one. Each event is tagged with its own loc_test value so Uploads.await can find it.
 */
package com.yahoo.uda.yi13n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.collector.Collector;

@RunWith(ECStoreTestRunner.class)
public class LocationAnnotationTest {
    /** With location allowed, the app's activate event carries the best known fix; other events carry none. */
    @Test
    public void activateEventCarriesTheLocation() throws Exception {
        Collector.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
        LocationTracker tracker = LocationTracker.getInstance();
        // Waits up to 5 seconds, because the tracker fills locationManager asynchronously and the
        // shadow calls below need it to be non-null.
        for (long end = System.currentTimeMillis() + 5000; tracker.locationManager == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(25.033);
        fix.setLongitude(121.565);
        fix.setTime(System.currentTimeMillis());
        shadowOf(tracker.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(tracker.locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        PageParams act = new PageParams();
        act.setParam("loc_test", "act");
        Yi13nClient.getInstance().logDefaultEvent(AppLifecycleEvent.APP_ACTIVE.toString(), act);
        PageParams other = new PageParams();
        other.setParam("loc_test", "other");
        Yi13nClient.getInstance().logDefaultEvent("loc_other_event", other);

        JSONObject annotated = Uploads.await("loc_test", "act", 30000);
        assertNotNull(annotated);
        JSONObject loc = annotated.getJSONObject("event").getJSONObject("_loc");
        // Compared within 1e-6 degrees, far finer than the three decimals set above.
        assertEquals(25.033, loc.getDouble("lat"), 1e-6);
        assertEquals(121.565, loc.getDouble("lon"), 1e-6);
        // Also searches from upload 0, so the plain event may sit in the same batch as the
        // activate one.
        JSONObject plain = Uploads.await("loc_test", "other", 10000);
        assertFalse(plain.getJSONObject("event").has("_loc"));
    }
}
