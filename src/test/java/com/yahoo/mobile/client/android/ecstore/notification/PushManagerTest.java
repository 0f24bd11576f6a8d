package com.yahoo.mobile.client.android.ecstore.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.account.SignInTest;
import com.yahoo.platform.mobile.push.AgentHost;
import com.yahoo.platform.mobile.push.FreshResultReceiverShadow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import com.yahoo.uda.yi13n.Uploads;

import stubs.collector.Collector;
import stubs.pushserver.PushServer;

/**
 * The app's push: its start subscribes it over GCM, a notification reaches the notification bar
 * and opens the app, which logs it read.
 */
@RunWith(ECStoreTestRunner.class)
@Config(shadows = FreshResultReceiverShadow.class)
public class PushManagerTest {
    private final PushServer server = PushServer.start();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AgentHost host = new AgentHost(app);

    /** The app's subscription to the topic over GCM (the account SDK's TCP service subscribes too). */
    private Map<String, String> subscription(String topic) {
        for (Map<String, String> s : server.subscriptions()) {
            if ("gcm".equals(s.get("channel_type")) && (topic.equals(s.get("target_id")) || topic.equals(s.get("topic")))) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void notificationOverGcmIsShownAndOpensTheApp() throws Exception {
        // The app's start made its push service; it registers with GCM and subscribes the app.
        ECStoreApplication.getPushManager();
        assertTrue(host.runUntil(() -> subscription(app.getPackageName()) != null, 20000));
        assertEquals("gcm", subscription(app.getPackageName()).get("channel_type"));

        String payload = "{\"meta\":{\"topic\":\"" + app.getPackageName() + "\",\"mid\":\"m1\"},"
                + "\"data\":{\"t\":\"o\",\"order_id\":\"o-77\",\"title\":\"ECStore\",\"alert\":\"Your order has shipped\"}}";
        assertTrue(server.send(null, app.getPackageName(), payload) > 0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 10000));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your order has shipped", shadowOf(shown).getContentText().toString());

        // Tapping it opens the app's activity with the notification's content.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ECStoreActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("NOTIFICATION", tap.getStringExtra("intent_type"));
        assertTrue(tap.getStringExtra("intent_content").contains("o-77"));

        // The app that it opens logs that it was read.
        Collector.start();
        Robolectric.buildActivity(ECStoreActivity.class, tap).setup();
        JSONObject read = Uploads.await("_E", "msgsdk_read_notification", 20000);
        assertEquals("Your order has shipped", read.getJSONObject("event").getJSONObject("pp").getString("msg_txt"));
    }

    @Test
    public void dismissedNotificationReachesTheEventReceiver() throws Exception {
        // A notification with actions, as the debug settings screen posts it.
        String content = "{\"meta\":{\"topic\":\"mkt\"},\"data\":{\"t\":\"d\",\"title\":\"ECStore\",\"alert\":\"New deals\"}}";
        ViewUtils.showNotificationWithActions(app, content, "Open", "Dismiss");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // Swiping it away sends its delete intent, which the app's receiver takes.
        shadowOf(nm).getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void topicsFollowTheAccountAndTheFavouriteStores() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        PushManager push = ECStoreApplication.getPushManager();
        String name = signIn.signInThroughWeb(ECStoreApplication.getAccountManager());

        // Signing in subscribes the user's topics; a favourite store on the push list its topic.
        push.subscribeFavoriteStore("123");
        assertTrue(host.runUntil(() -> subscription("order") != null && subscription("voucher") != null
                && subscription("mkt") != null && subscription("favorite_store_123") != null, 20000));
        assertEquals("user", subscription("order").get("target_type"));
        assertEquals("ecstore_u", subscription("order").get("producer_id"));

        // Signing out drops them all.
        ECStoreApplication.getAccountManager().signOut(name, false);
        assertTrue(host.runUntil(() -> subscription("order") == null && subscription("mkt") == null
                && subscription("favorite_store_123") == null, 20000));
        assertTrue(subscription(app.getPackageName()) != null);
    }

    @Test
    public void subscribingLogsTheMessagingEvent() throws Exception {
        Collector.start();
        ECStoreApplication.getPushManager().subscribeFavoriteStore("55");
        JSONObject event = Uploads.await("msg_topc", "favorite_store_55", 20000);
        assertTrue(event != null);
        assertEquals("msgsdk_topic_notifications_enabled", event.getJSONObject("event").getJSONObject("pp").getString("_E"));
    }
}
