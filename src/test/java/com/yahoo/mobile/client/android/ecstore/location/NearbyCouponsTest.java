package com.yahoo.mobile.client.android.ecstore.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OBranch;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupons;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;
import com.yahoo.mobile.client.share.accountmanager.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class NearbyCouponsTest {
    @After
    public void tearDown() throws Exception {
        ShopTests.signOut();
    }

    /** One run of the service as the alarm starts it, with the device at the given fix. */
    private static void runAlarm(Application app, double lat, double lng) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (LocationAlarmReceiver.class.getName().equals(i.getComponent().getClassName())) {
                alarm = i;
            }
        }
        assertNotNull("the app arms the location alarm", alarm);
        new LocationAlarmReceiver().onReceive(app, alarm);
        Intent started = shadowOf(app).getNextStartedService();
        while (!LocationService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        LocationService service = Robolectric.buildService(LocationService.class, started).create().get();
        service.onHandleIntent(started);
    }

    /**
     * The alarm's runs fetch the day's coupons and those near the fix into the device's store; once
     * the service knows where the user was, a run next to a branch tells of its coupons.
     */
    @Test
    public void alarmRunsStoreNearbyCouponsAndNotifyNextToABranch() throws Exception {
        ShopTests.signIn();
        // the rule's daily update window is away from now, so the runs look for nearby coupons
        ShopServer.setCouponUpdateHour((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
        Application app = RuntimeEnvironment.getApplication();
        // the framework's clock (DateUtils.isToday) reads today's date, as the app's own code does
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        runAlarm(app, 25.0331, 121.5653);
        assertTrue(ECOfflineCouponStorage.getInstance().hasCoupons());
        String q = ShopTests.lastRequest("coupon.get_coupons").get("q");
        assertTrue(q, q.contains("latitude=25.03310000"));

        runAlarm(app, 25.0331, 121.5653);
        runAlarm(app, 25.0331, 121.5653);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("Tech Corner"));
    }

    /**
     * A coupon for the whole store (the shop lists no branches for it) is stored and read back with
     * no branches, and is due next to the store's branch; once another account on the device has
     * been told of it, it stays due for the signed-in user.
     */
    @Test
    public void storeWideCouponIsStoredAndStaysDueForUsersNotToldOfIt() throws Exception {
        ShopTests.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ECO2OBranch branch = new ECO2OBranch();
        branch.storeId = "s-cafe";
        branch.branchId = "b-main";
        branch.name = "Main Street";
        branch.latitude = "25.0340";
        branch.longitude = "121.5645";
        ECO2OCoupon coupon = new ECO2OCoupon();
        coupon.couponId = "c-cafe";
        coupon.storeId = "s-cafe";
        coupon.storeName = "Corner Cafe";
        coupon.couponTitle = "10% off";
        coupon.noticeRadius = 500;
        long now = System.currentTimeMillis() / 1000;
        coupon.validStartTime = now - 86400;
        coupon.validEndTime = now + 7 * 86400;
        ECO2OCoupons data = new ECO2OCoupons();
        data.coupons = Collections.singletonList(coupon);
        data.branches = Collections.singletonMap("s-cafe", Collections.singletonList(branch));

        ECOfflineCouponStorage storage = ECOfflineCouponStorage.getInstance().saveCoupons(data);
        List<ECO2OCoupon> stored = storage.getAllCoupons();
        assertEquals(1, stored.size());
        assertEquals("c-cafe", stored.get(0).couponId);
        assertTrue(stored.get(0).branchIds.isEmpty());

        // another account on the device is told of the coupon, which the service then blacklists for it
        String jdoe = ECStoreApplication.getAccountManager().getActiveYid();
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        Account other = new Account("asmith@example.com", Constants.getAccountType(app));
        accounts.addAccountExplicitly(other, null, null);
        accounts.setUserData(other, "yid", "asmith");
        ECStoreApplication.getAccountManager().setActiveAccount("asmith@example.com");
        assertEquals(1, storage.getNotifiableCoupons(25.0331, 121.5653).size());
        storage.addToBlacklist(Collections.singletonList("c-cafe"));
        assertTrue(storage.getNotifiableCoupons(25.0331, 121.5653).isEmpty());

        ECStoreApplication.getAccountManager().setActiveAccount(jdoe);
        List<ECO2OCoupon> due = storage.getNotifiableCoupons(25.0331, 121.5653);
        assertEquals(1, due.size());
        assertEquals("c-cafe", due.get(0).couponId);
    }
}
