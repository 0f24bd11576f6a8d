/*
 * Tests the nearby coupons page in one flow. It signs in, grants location permissions and sets a
 * GPS fix, then starts the app. Among the services that the start requests it finds
 * LocationService and runs its handler by hand, so that coupons are stored. It then turns the
 * shopping pager to the nearby page, checks that the coupons are listed with their store, opens
 * one, redeems it, and checks both the screen and the offline coupon storage.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.location.LocationService;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/** The nearby coupons page lists the coupons the location service stored; one is redeemed. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NearbyCouponsScreenTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    @Test
    public void storedCouponsListByStoreAndOneIsRedeemed() throws Exception {
        ShopTests.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // SystemClock is set to wall-clock time, so it agrees with the location's time, which is
        // also taken from System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0331);
        here.setLongitude(121.5653);
        here.setTime(System.currentTimeMillis());
        // The fix placed here, at these coordinates, is the last known GPS location that the app
        // reads; the storage query at the end uses the same coordinates.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ECStoreActivity host = Tabs.start();
        ECDiscoveryTabFragment shopping = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class);
        // the app's start asks the location service for the day's coupons; the system runs it
        ShopTests.await(() -> {
            // Each pass takes the next service that was started; any that is not LocationService
            // is passed over, and the wait goes on until that service appears.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && LocationService.class.getName().equals(started.getComponent().getClassName())) {
                LocationService service = Robolectric.buildService(LocationService.class, started).create().get();
                // The handler is looked up with getDeclaredMethod and made accessible, then called
                // directly on the built service with the intent that started it.
                Method handle = LocationService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, started);
                return true;
            }
            return false;
        });
        ((ViewPager) shopping.getView().findViewById(R.id.pager)).setCurrentItem(2);
        // The content view may not exist yet, so the null check comes before searching it for the
        // coupon text.
        ShopTests.await(() -> shopping.getView().findViewById(R.id.o2o_content) != null
                && Tabs.shows(shopping.getView().findViewById(R.id.o2o_content), "NT$100 off headphones"));
        assertTrue(Tabs.shows(shopping.getView().findViewById(R.id.o2o_content), "Home Goods"));

        ListView list = Tabs.find(shopping.getView().findViewById(R.id.o2o_content), ListView.class);
        Tabs.clickRow(list, "NT$100 off headphones");
        ECO2OCouponDetailFragment detail = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECO2OCouponDetailFragment.class);
        Tabs.awaitText(detail.getView(), "C-TECH-1");
        Tabs.pause();
        detail.getView().findViewById(R.id.coupon_detail_redeem).performClick();
        // Redeeming makes the used marker visible on the detail screen at once.
        assertTrue(detail.getView().findViewById(R.id.coupon_detail_used).getVisibility() == android.view.View.VISIBLE);
        // Redeeming is checked in storage too: a query by the coupon's id at the fix's coordinates
        // returns it marked as used.
        assertTrue(ECOfflineCouponStorage.getInstance().queryCouponsByIds(new ArrayList<String>(Arrays.asList("c-tech-1")), 25.0331, 121.5653)
                .get(0).isUsed);
    }
}
