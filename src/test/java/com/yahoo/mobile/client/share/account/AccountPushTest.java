package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(ECStoreTestRunner.class)
public class AccountPushTest {
    private final SignInTest signIn = new SignInTest();

    @Test
    public void accountKeyPushShowsNotificationWithYesAndNoAndIsKeptPending() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        assertNotNull(manager.pushManager);

        JSONObject push = new JSONObject().put("yid", name).put("title", "Sign-in request")
                .put("message", "Is this you signing in?").put("yes", "account/module/answer?a=yes")
                .put("no", "account/module/answer?a=no").put("expiry", System.currentTimeMillis() + 60000);
        // what the push service hands the SDK's listener for the "auth" topic
        manager.pushManager.pushListener.onResult("auth", "n1", push);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification("account_auth_notification_tag", name.hashCode());
        assertNotNull(shown);
        assertEquals(2, shown.actions.length);
        assertEquals(name, manager.getPendingNotificationYid());

        // an expired push is dropped
        manager.getAccount(name).logout();
        ((AccountManager$Account) manager.getAccount(name)).clearPushNotifications();
        manager.pushManager.pushListener.onResult("auth", "n2", push.put("expiry", 1000L));
        assertNull(manager.getPendingNotificationYid());
    }
}
