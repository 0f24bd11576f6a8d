/*
 * Robolectric tests of web sign-in and the session's life, run against the stub SignInServer,
 * together with helpers that other test classes reuse. startApp clears the AccountManager
 * singleton, starts the stub server with the jdoe account and builds an ECStoreActivity host.
 * signInThroughWeb then starts the sign-in, completeWebSignIn plays the sign-in page's part, and
 * await idles the main looper until the listener has answered. The tests check the stored account,
 * its cookies and the broadcasts sent, then restoring at restart, sign-out and a revoked session.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.signin.SignInServer;

@RunWith(ECStoreTestRunner.class)
public class SignInTest {
    /**
     * Set by the login listener; its prefix ("in:", "fail:" or "auto:") tells which callback ran.
     */
    private final String[] result = new String[1];
    private Application app;
    private Activity host;

    /**
     * Also called directly by other test classes. The singleton is reset first, so nothing gets a
     * manager left over from an earlier test.
     */
    @Before
    public void startApp() throws Exception {
        resetManager();
        SignInServer.start();
        SignInServer.addAccount("jdoe", "secret", "John", "Doe", "jdoe@example.com");
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
    }

    /** As at a new start of the app: the manager is made again from what is stored. */
    public static void resetManager() throws Exception {
        // Nulls the private static instance; the tests rely on the next
        // ECStoreApplication.getAccountManager() building a fresh manager from storage.
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Polls for up to 20 s: each round idles the main looper so posted callbacks run, then sleeps
     * 20 ms so background threads can progress. A condition that is already true returns at once,
     * and once the deadline passes the assert fails with "timed out".
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Signs jdoe in through the web sign-in, as the app does; returns the account's name. */
    public String signInThroughWeb(AccountManager manager) throws Exception {
        // Any of the three callbacks ends the wait below.
        manager.signIn(host, new IAccountLoginListener() {
            public void onLoginSuccess(String yid) { result[0] = "in:" + yid; }
            public void onLoginFailure(int code, String message) { result[0] = "fail:" + code; }
            public void onAutoLoginSuccess(String yid) { result[0] = "auto:" + yid; }
        });
        completeWebSignIn(host);
        await(() -> result[0] != null);
        return result[0].substring(3);
    }

    /** jdoe signs in on the sign-in page that the host opened; the page hands its token to the app. */
    public static void completeWebSignIn(Activity host) throws Exception {
        // The sign-in started SignInWebActivity for result from the host, and that intent builds
        // the web screen here.
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SignInWebActivity.class.getName(), signIn.getComponent().getClassName());
        SignInWebActivity web = Robolectric.buildActivity(SignInWebActivity.class, signIn).setup().get();
        final WebView view = (WebView) web.findViewById(R$id.webview);
        // The page arrives through loadDataWithBaseURL off the main thread, so wait for it.
        await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        // The base URL's ".done" parameter is the return address that the server sends the web
        // view to after sign-in.
        String done = Uri.parse(shadowOf(view).getLastLoadDataWithBaseURL().baseUrl).getQueryParameter(".done");
        // where the sign-in form sends the web view once the password is right
        String handoff = SignInServer.signIn("jdoe", "secret", done);
        // True means the client took the hand-off URL itself instead of letting the web view load
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, handoff));
    }

    /**
     * Scans every broadcast the app has sent during the test.
     */
    private boolean broadcastSent(String action) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webSignInHandsOffTokenAndSignsTheAccountIn() throws Exception {
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signInThroughWeb(manager);

        // the account is named by its user name; getStoredYid() is its yid
        assertEquals("in:jdoe@example.com", result[0]);
        assertEquals(name, manager.getActiveYid());
        IAccount account = manager.getAccount(name);
        assertEquals("jdoe", account.getStoredYid());
        assertTrue(account.isLoggedIn());
        assertEquals("John", account.getFirstName());
        assertEquals("jdoe@example.com", account.getPrimaryEmail());
        assertNotNull(account.getYCookie());
        // The sign-in's credentials request carried "slcc" in its body.
        assertTrue(SignInServer.received("/auth/2.0/credentials").get(0).body.contains("\"slcc\""));
        // the cookies that the shop is handed: B, F, FS, then the account's Y, T and SSL
        String header = AccountUtils.getCookieHeader(app, name);
        assertTrue(header, header.contains("F=a=") && header.contains("Y=v=1&n=") && header.contains("T=z=")
                && header.contains("SSL="));
        assertTrue(broadcastSent("com.yahoo.android.account.signed.in"));
    }

    @Test
    public void sessionIsRestoredAtStartAndExpiredCookiesRefreshed() throws Exception {
        final String name = signInThroughWeb(ECStoreApplication.getAccountManager());
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        // Storing "1" under tceKey makes the restored manager treat the cookies as expired, so it
        // must ask the server again.
        accounts.setUserData(accounts.getAccountsByType(Constants.getAccountType(app))[0], Constants.tceKey, "1");
        // The number of credentials requests so far, so index "before" is the first request made
        // after the restart.
        final int before = SignInServer.received("/auth/2.0/credentials").size();

        // As at a new start: the manager below is rebuilt from stored data.
        resetManager();
        final AccountManager restored = ECStoreApplication.getAccountManager();
        assertEquals(name, restored.getActiveYid());
        assertTrue(restored.getAccount(name).isLoggedIn());
        // The refresh runs off the main thread; wait until the expiry lies in the future.
        await(() -> restored.getAccount(name).getExpiryTime() > System.currentTimeMillis());
        // The refresh request carries "wssid", unlike the sign-in's "slcc".
        assertTrue(SignInServer.received("/auth/2.0/credentials").get(before).body.contains("\"wssid\""));
    }

    @Test
    public void cookieHeaderSkipsAStoredSslCookieWithoutSslValue() throws Exception {
        String name = signInThroughWeb(ECStoreApplication.getAccountManager());
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        // The stored SSL cookie "B=x" holds no "SSL=" value, so the header must leave SSL out
        // while keeping Y and T.
        accounts.setUserData(accounts.getAccountsByType(Constants.getAccountType(app))[0], Constants.sslcKey, "B=x");
        // Reset so that the header is built from storage, not from the manager in memory.
        resetManager();

        String header = AccountUtils.getCookieHeader(app, name);
        assertTrue(header, header.contains("Y=v=1&n=") && header.contains("T=z=") && !header.contains("SSL="));
    }

    @Test
    public void signOutEndsTheSessionAndRemoveDropsTheAccount() throws Exception {
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signInThroughWeb(manager);

        manager.signOut(name, false);
        ShadowLooper.idleMainLooper();
        assertNull(manager.getActiveYid());
        assertFalse(manager.getAccount(name).isLoggedIn());
        assertTrue(broadcastSent("com.yahoo.android.account.signed.out"));

        manager.removeAccount(name);
        // Removing the signed-out account leaves none.
        assertEquals(0, manager.getAccountCount());
    }

    @Test
    public void revokedSessionFailsTheRefreshAndSignsOut() throws Exception {
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signInThroughWeb(manager);
        // The stub server revokes jdoe's session, so the next credentials fetch fails and the app
        // signs out.
        SignInServer.revoke("jdoe");

        assertFalse(manager.getAccount(name).fetchCredentials());
        assertNull(manager.getActiveYid());
        assertFalse(manager.getAccount(name).isLoggedIn());
    }
}
