/*
 * Runs the push agent end to end against a local stub push server. Each test opens the channel
 * through the service locator, then pumps the AgentHost until the server or the listener shows the
 * expected effect. Notifications reach the received list through the topic listener. The server
 * records connections, subscriptions, acks, keep-alives and attributes for the assertions. Alarms
 * are looked up and fired by hand, so the test controls retry, keep-alive and smart delivery
 * timing. tearDown drops whatever connections the server still holds.
 */
package com.yahoo.platform.mobile.push;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yahoo.platform.mobile.crt.service.push.JsonResultCallback;
import com.yahoo.platform.mobile.crt.service.push.PushErrorCode;
import com.yahoo.platform.mobile.crt.service.push.PushRequestHandler;
import com.yahoo.platform.mobile.crt.service.push.PushServiceLocator;
import com.yahoo.platform.mobile.crt.service.push.PushServiceType;
import com.yahoo.platform.mobile.crt.service.push.TopicDestination;
import com.yahoo.platform.mobile.messaging.smart.TimeBasedSmartNotificationReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.pushserver.PushServer;

/**
 * The SDK's own TCP push channel, as the account SDK asks for it (the default push service), and
 * what runs on it: device attributes, smart notifications, diagnostics.
 */
@RunWith(ECStoreTestRunner.class)
@Config(shadows = FreshResultReceiverShadow.class)
public class PushAgentTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own stub server.
     */
    private final PushServer server = PushServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AgentHost host = new AgentHost(app);
    /**
     * Thread-safe list: the listener may be called on a thread other than the one where the
     * runUntil conditions read it.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();

    @After
    public void tearDown() {
        server.dropConnections();
    }

    /**
     * Brings the channel up with a listener and a topic; returns the device id. The service is
     * the one the app's start made (the account SDK asks for the default push service).
     */
    private String startChannel(String topic) throws Exception {
        PushRequestHandler push = PushServiceLocator.getService(app, PushServiceType.DEFAULT);
        push.watchTopics(null, new JsonResultCallback() {
            @Override
            public void onResult(String t, String message, JSONObject payload) {
                received.add(payload);
            }
        });
        // Subscribing is what brings the TCP channel up. The wait below needs both a connected
        // device and a tcp subscription for the topic, because the connection can exist before the
        // subscription reaches the server.
        push.subscribe(new TopicDestination("ecstore_favorite_store", topic), null);
        assertTrue(host.runUntil(() -> !server.connectedDevices().isEmpty() && tcpSubscription(topic) != null, 20000));
        // The first connected device is taken to be this agent, since each test starts with a
        // fresh server.
        return server.connectedDevices().get(0);
    }

    private Map<String, String> tcpSubscription(String topic) {
        for (Map<String, String> s : server.subscriptions()) {
            // Filtering on channel_type skips subscriptions held for other channel types. The
            // first match is returned, or null if there is none.
            if ("tcp".equals(s.get("channel_type")) && topic.equals(s.get("target_id"))) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void channelDeliversNotificationsAndKeepsItsConnection() throws Exception {
        String device = startChannel("favorite_store_7");

        // A notification reaches the listener with its data, and is acknowledged.
        assertEquals(1, server.send(null, "favorite_store_7",
                "{\"meta\":{\"topic\":\"favorite_store_7\",\"mid\":\"m1\"},\"data\":{\"alert\":\"Sale\",\"t\":\"1\"}}"));
        // The ack event is keyed by device id, so this one wait covers both delivery and
        // acknowledgement.
        assertTrue(host.runUntil(() -> !received.isEmpty() && server.events().contains("ack " + device), 10000));
        assertEquals("Sale", received.get(0).getJSONObject("data").getString("alert"));
        // The SDK copies meta.topic into the payload under MSGSDK_META_TOPIC, next to data.
        assertEquals("favorite_store_7", received.get(0).getString("MSGSDK_META_TOPIC"));

        // After a quiet keep-alive interval the agent asks the server to keep the connection.
        host.fire("yahoo_snp_android_keep_alive");
        assertTrue(host.runUntil(() -> server.events().contains("keepAlive " + device + " 300"), 10000));

        // A dropped connection is opened again when the retry alarm goes off, resuming after the
        // last message received.
        server.dropConnections();
        // The retry alarm exists only after the agent notices the drop, so the test waits for it
        // before firing it.
        assertTrue(host.runUntil(() -> host.alarm("yahoo_snp_android_try_notif_conn") != null, 10000));
        host.fire("yahoo_snp_android_try_notif_conn");
        // Reconnection is matched on the same device id, showing the agent kept its identity
        // across the drop.
        assertTrue(host.runUntil(() -> server.connectedDevices().contains(device), 10000));
    }

    @Test
    public void localeChangeSendsTheNewLanguage() throws Exception {
        startChannel("mkt");
        // The server stores attributes under the subscription's channel_id, not under the device
        // id.
        String channel = tcpSubscription("mkt").get("channel_id");
        // The language attribute starts as "en", so the later switch to "zh" can be observed.
        assertTrue(host.runUntil(() -> "en".equals(server.attributes(channel).get("language")), 10000));
        Locale before = Locale.getDefault();
        try {
            // Locale.TAIWAN is zh_TW, which yields language "zh" and region "TW" in the checks
            // below.
            Locale.setDefault(Locale.TAIWAN);
            app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
            assertTrue(host.runUntil(() -> "zh".equals(server.attributes(channel).get("language")), 10000));
            assertEquals("TW", server.attributes(channel).get("region"));
        } finally {
            // Restored in finally so that later tests do not inherit the changed default locale.
            Locale.setDefault(before);
        }
    }

    /** Attributes that can't reach the server report the failure to the caller. */
    @Test
    public void attributesSetOfflineReportTheFailure() throws Exception {
        startChannel("attr");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, anything reading ConnectivityManager sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        final PushErrorCode[] result = new PushErrorCode[1];
        // The callback writes the error into a one-element array so the lambda can pass it out to
        // the test.
        PushServiceLocator.getService(app, PushServiceType.DEFAULT).setAttributes(
                new HashMap<String, String>(Collections.singletonMap("fav_store", "7")), error -> result[0] = error);
        assertTrue(host.runUntil(() -> result[0] != null, 10000));
        assertEquals(PushErrorCode.ERR_NETWORK, result[0]);
    }

    @Test
    public void smartNotificationWaitsForItsTimeAndSurvivesReboot() throws Exception {
        startChannel("voucher");
        SimpleDateFormat gmt = new SimpleDateFormat("yyMMddHHmm", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Rounds now down to a whole minute and adds 120 minutes, because the smart time below
        // carries minutes only. For example, 10:37:45 becomes 12:37:00.
        long at = (System.currentTimeMillis() / 60000 + 120) * 60000;
        // The smart field carries the delivery time as G followed by yyMMddHHmm in GMT, built from
        // the rounded value above.
        server.send(null, "voucher", "{\"meta\":{\"topic\":\"voucher\",\"smart\":\"G" + gmt.format(new Date(at))
                + "\"},\"spsh\":{\"alert\":{\"body\":\"Your voucher ends today\"}},\"data\":{\"t\":\"2\"}}");
        assertTrue(host.runUntil(() -> smartAlarm() != null, 10000));
        // The alarm may differ from the requested time by up to one second.
        assertEquals(at, smartAlarm().triggerAtTime, 1000);
        // Nothing reaches the listener while the smart notification waits for its time.
        assertTrue(received.isEmpty());

        // A reboot loses the alarm; the boot receiver sets it again from storage.
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling by the alarm's PendingIntent clears it, as a reboot would.
        am.cancel(smartAlarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.runUntil(() -> smartAlarm() != null, 10000));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fired directly rather than through host.fire, because this alarm is found by its
        // receiver component, not by an action suffix.
        shadowOf(am).fireAlarm(smartAlarm());
        // The posted notification is looked up under id 0.
        assertTrue(host.runUntil(() -> shadowOf(nm).getNotification(0) != null, 10000));
        assertEquals("Your voucher ends today",
                shadowOf(shadowOf(nm).getNotification(0)).getContentTitle().toString());
    }

    private ScheduledAlarm smartAlarm() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Matches on the receiver class in the saved intent. Returns the first such alarm, or
            // null if there is none.
            ComponentName c = shadowOf(a.operation).getSavedIntent().getComponent();
            if (c != null && c.getClassName().equals(TimeBasedSmartNotificationReceiver.class.getName())) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void diagnosticsReportTheWorkingAgent() throws Exception {
        String device = startChannel("order");
        final JSONObject[] status = new JSONObject[1];
        // getStatus runs on its own thread so that host.runUntil can keep running the main looper
        // and starting the service until the call returns.
        Thread t = new Thread(() -> status[0] = PushDiagnotor.getStatus(app));
        t.start();
        assertTrue(host.runUntil(() -> !t.isAlive(), 10000));
        assertEquals("working", status[0].getString(PushDiagnotor.KEY_STATE));
        assertEquals(app.getPackageName(), status[0].getString(PushDiagnotor.KEY_WORKER));
        assertEquals(device, status[0].getString(PushDiagnotor.KEY_DEVICE_ID));
        // Each running app's package name is followed by a semicolon, so one app gives "package;".
        assertEquals(app.getPackageName() + ";", status[0].getString(PushDiagnotor.KEY_RUNNING_APP));
        // The check only requires the token to contain tok- followed by the device id.
        assertTrue(status[0].getString(PushDiagnotor.KEY_APPTOKEN).contains("tok-" + device));
    }
}
