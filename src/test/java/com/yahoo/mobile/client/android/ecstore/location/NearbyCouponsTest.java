package com.yahoo.mobile.client.android.ecstore.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.storage.ECOfflineCouponStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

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
}
