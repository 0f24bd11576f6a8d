/*
 * Tests two account-key paths after a web sign-in made through the shared SignInTest helper. The
 * service handling the notification's Yes button posts an answer carrying the account's crumb and
 * cookie. Signing in again as an already signed-in name opens the account picker. Requests are
 * counted before each action so that only the new ones are checked.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.share.accountmanager.service.AccountKeyAuthService;
import com.yahoo.mobile.client.share.activity.SSOActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.signin.SignInServer;

@RunWith(ECStoreTestRunner.class)
public class AccountKeyTest {
    /**
     * One helper per test instance supplies the app start, the web sign-in and the waits used
     * below.
     */
    private final SignInTest signIn = new SignInTest();

    @Test
    public void yesOnTheAccountKeyNotificationIsPostedWithTheCrumb() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        // Counts earlier answers so the request made by this test is the one at index before.
        int before = SignInServer.received("/account/module/answer").size();

        // The extras give the signed-in name, the path the Yes answer goes to, and a path value.
        Intent yes = new Intent(RuntimeEnvironment.getApplication(), AccountKeyAuthService.class)
                .setAction("com.yahoo.android.account.auth.yes")
                .putExtra("yid", name).putExtra("yes", "account/module/answer?a=yes").putExtra("path", "p");
        // The service is only created, not started, so the intent is run by hand below.
        ServiceController<AccountKeyAuthService> service = Robolectric.buildService(AccountKeyAuthService.class, yes).create();
        // what the service's worker does with the intent that the notification's button sent
        java.lang.reflect.Method handle = AccountKeyAuthService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        // Runs the handler on the test thread; the wait after it covers a request sent later.
        handle.invoke(service.get(), yes);
        SignInTest.await(() -> SignInServer.received("/account/module/answer").size() > before);

        SignInServer.Received answer = SignInServer.received("/account/module/answer").get(before);
        // The crumb is the one the sign-in server holds for the signed-in account; the query
        // doubles as the failure message.
        assertTrue(answer.query, answer.query.contains("crumb=" + SignInServer.getAccount("jdoe").crumb));
        assertTrue(answer.cookie.contains("Y=v=1&n="));
    }

    @Test
    public void signingAnAccountInAgainOffersThePicker() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        Activity host = Robolectric.buildActivity(ECStoreActivity.class).setup().get();

        // The name is already signed in, so signInAs is expected to start SSOActivity for a result
        // rather than sign in afresh.
        manager.signInAs(host, name);
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SSOActivity.class.getName(), picker.getComponent().getClassName());
    }
}
