/*
 * Tests account-key pushes handed straight to the push manager's listener for the "auth" topic
 * after a web sign-in. A live push shows a notification with two actions and is kept as pending;
 * an expired one is dropped. A pending request survives a manager reset, is offered in a snackbar
 * when ECStoreActivity opens, and leads to AuthorizationActivity. That screen's page requests are
 * read from the sign-in server by count. Its refresh_cookies and dismiss links are fed to its
 * WebView client, which should reload the page with rc=1 and then finish the screen.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.signin.SignInServer;

@RunWith(ECStoreTestRunner.class)
public class AccountPushTest {
    private final SignInTest signIn = new SignInTest();

    @Test
    public void accountKeyPushShowsNotificationWithYesAndNoAndIsKeptPending() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        // The listener below hangs off this push manager, which must exist once the account is
        // signed in.
        assertNotNull(manager.pushManager);

        // expiry is a millisecond time one minute ahead, so this push is live.
        JSONObject push = new JSONObject().put("yid", name).put("title", "Sign-in request")
                .put("message", "Is this you signing in?").put("yes", "account/module/answer?a=yes")
                .put("no", "account/module/answer?a=no").put("expiry", System.currentTimeMillis() + 60000);
        // what the push service hands the SDK's listener for the "auth" topic
        manager.pushManager.pushListener.onResult("auth", "n1", push);

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by its fixed tag and by the signed-in name's hashCode as
        // id, so each account has its own slot.
        Notification shown = shadowOf(notifications).getNotification("account_auth_notification_tag", name.hashCode());
        assertNotNull(shown);
        // Two actions: the Yes and No answers given in the push.
        assertEquals(2, shown.actions.length);
        assertEquals(name, manager.getPendingNotificationYid());

        // an expired push is dropped
        manager.getAccount(name).clearCachedData();
        ((AccountManager$Account) manager.getAccount(name)).clearPushNotifications();
        // An expiry of 1000 ms after the epoch is long past, so this push must leave nothing
        // pending. The cached data and earlier pushes were cleared first so the live push cannot
        // still count.
        manager.pushManager.pushListener.onResult("auth", "n2", push.put("expiry", 1000L));
        assertNull(manager.getPendingNotificationYid());
    }

    @Test
    public void pendingAccountKeyIsOfferedWhenTheAppOpensAndLeadsToTheAuthorizationPage() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        // This push carries a path instead of yes and no answers and stays live for ten minutes.
        manager.pushManager.pushListener.onResult("auth", "n1", new JSONObject().put("yid", name)
                .put("message", "Is this you signing in?").put("path", "account/module/authorize?ak=1")
                .put("expiry", System.currentTimeMillis() + 600000));

        // the app is opened again while the request waits
        SignInTest.resetManager();
        // With the manager reset, the snackbar offer below has to come from the request kept by
        // the earlier push.
        ECStoreActivity app = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        Snackbar offer = SnackbarManager.getCurrentSnackbar();
        assertEquals("Is this you signing in?", offer.getText().toString());
        // Clears the activities started so far, so the next started activity is the one opened by
        // the snackbar's click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        offer.performClick();
        Intent authorize = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), authorize.getComponent().getClassName());

        // Counts earlier page loads so the first one made by this screen is at index before.
        final int before = SignInServer.received("/account/module/authorize").size();
        AuthorizationActivity screen = Robolectric.buildActivity(AuthorizationActivity.class, authorize).setup().get();
        // Opening the authorization screen clears the pending request.
        assertNull(ECStoreApplication.getAccountManager().getPendingNotificationYid());
        SignInTest.await(() -> SignInServer.received("/account/module/authorize").size() > before);
        List<SignInServer.Received> pages = SignInServer.received("/account/module/authorize");
        assertTrue(pages.get(before).cookie.contains("Y=v=1&n="));
        // The page request keeps the push's ak=1 and adds mbr-authorize; the query doubles as the
        // failure message.
        assertTrue(pages.get(before).query, pages.get(before).query.contains("ak=1")
                && pages.get(before).query.contains("mbr-authorize"));

        // the page asks for fresh cookies: the account is refreshed and the page comes again
        final WebView view = (WebView) screen.findViewById(R$id.webview);
        // This URL asks for fresh cookies: the account is refreshed and the page is loaded a
        // second time.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8094/refresh_cookies");
        SignInTest.await(() -> SignInServer.received("/account/module/authorize").size() > before + 1);
        // The reload is the request at index before + 1 and carries rc=1.
        assertTrue(SignInServer.received("/account/module/authorize").get(before + 1).query.contains("rc=1"));
        // The dismiss link must close the screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://exchange.example/dismiss");
        assertTrue(screen.isFinishing());
    }
}
