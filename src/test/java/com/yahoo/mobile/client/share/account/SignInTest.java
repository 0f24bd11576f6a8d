package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final String[] result = new String[1];

    @Before
    public void freshManager() throws Exception {
        Field f = AccountManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        SignInServer.start();
        SignInServer.addAccount("jdoe", "secret", "John", "Doe", "jdoe@example.com");
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void webSignInHandsOffTokenAndSignsTheAccountIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ECStoreActivity host = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        AccountManager manager = ECStoreApplication.getAccountManager();
        manager.signIn(host, new IAccountLoginListener() {
            public void onLoginSuccess(String yid) { result[0] = "in:" + yid; }
            public void onLoginFailure(int code, String message) { result[0] = "fail:" + code; }
            public void onAutoLoginSuccess(String yid) { result[0] = "auto:" + yid; }
        });
        Intent signIn = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SignInWebActivity.class.getName(), signIn.getComponent().getClassName());

        SignInWebActivity web = Robolectric.buildActivity(SignInWebActivity.class, signIn).setup().get();
        final WebView view = (WebView) web.findViewById(R$id.webview);
        await(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().baseUrl;
        String done = android.net.Uri.parse(page).getQueryParameter(".done");

        // what the sign-in form sends the web view to once the password is right
        String handoff = SignInServer.signIn("jdoe", "secret", done);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, handoff));
        await(() -> result[0] != null);

        // the account is named by its user name; getPassword() is its yid
        assertEquals("in:jdoe@example.com", result[0]);
        assertEquals("jdoe@example.com", manager.getActiveYid());
        IAccount account = manager.getAccount("jdoe@example.com");
        assertEquals("jdoe", account.getPassword());
        assertTrue(account.isLoggedIn());
        assertEquals("John", account.getAvatarUrl());
        assertEquals("jdoe@example.com", account.getSpace());
        assertNotNull(account.getRefreshToken());
        assertTrue(SignInServer.received("/auth/2.0/credentials").get(0).body.contains("\"slcc\""));
        // the cookies that the shop is handed: B, F, FS, then the account's Y, T and SSL
        String header = com.yahoo.mobile.client.share.accountmanager.AccountUtils.getCookieHeader(app, "jdoe@example.com");
        assertTrue(header, header.contains("F=a=") && header.contains("Y=v=1&n=") && header.contains("T=z=") && header.contains("SSL="));
        boolean broadcast = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "com.yahoo.android.account.signed.in".equals(sent.getAction());
        }
        assertTrue(broadcast);
    }
}
