/*
 * Runs a whole OAuth 1.0a login in YOAuthActivity against a stub sign-in server. A login parameter
 * object carries the consumer key, secret and three endpoint URLs into the activity through its
 * intent. The activity fetches a request token and loads the authorization page in its WebView.
 * The test then authorizes that token on the stub and feeds the resulting callback URL to the
 * WebView client. After that the activity sets a result carrying the access-token parameters and
 * finishes.
 */
package com.yahoo.mobile.client.android.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.share.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.signin.SignInServer;

/** An OAuth 1.0a login, as an app of the family starts it with its consumer and endpoints. */
@RunWith(ECStoreTestRunner.class)
public class YOAuthTest {
    @Test
    public void allowedRequestTokenIsTradedForAnAccessToken() throws Exception {
        SignInServer.start();
        SignInServer.addAccount("jdoe", "secret", "John", "Doe", "jdoe@example.com");
        SignInServer.addConsumer("app-key", "app-secret");
        YOAuthLoginParam param = new YOAuthLoginParam();
        // All three endpoints share the login server's /oauth/v2/ base.
        String server = AccountManager.loginServer + "/oauth/v2/";
        param.requestTokenUrl = server + "get_request_token";
        param.authorizationUrl = server + "request_auth";
        param.accessTokenUrl = server + "get_token";
        param.callbackUrl = "yecstore://oauth";
        param.consumerKey = "app-key";
        param.consumerSecret = "app-secret";
        Intent login = new Intent(RuntimeEnvironment.getApplication(), YOAuthActivity.class)
                .putExtra("oauth_login_param", param);

        // setup() takes the activity through create, start and resume, which sets off the
        // request-token fetch.
        YOAuthActivity screen = Robolectric.buildActivity(YOAuthActivity.class, login).setup().get();
        WebView view = (WebView) screen.findViewById(R.id.webview);
        // the request token is fetched off the main thread, which Android keeps from the network
        ShopTests.await(() -> shadowOf(view).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf(view).getLastLoadedUrl());
        // The authorization page carries the request token as its oauth_token query parameter,
        // which is used next to authorize on the stub.
        assertEquals("/oauth/v2/request_auth", page.getPath());
        // the user signs in on that page and allows the app: the page goes to the app's callback
        String callback = SignInServer.authorize(page.getQueryParameter("oauth_token"), "jdoe", "secret");
        // Robolectric's WebView does not navigate, so the client's onPageStarted is called
        // directly with the callback URL to mimic the redirect.
        shadowOf(view).getWebViewClient().onPageStarted(view, callback, null);
        // The access-token exchange is also network work off the main thread, so the test polls
        // until a result intent is set.
        ShopTests.await(() -> shadowOf(screen).getResultIntent() != null);

        YOAuthLoginResult result = shadowOf(screen).getResultIntent().getParcelableExtra("oauth_login_result");
        // The guid comes back among the access-token response parameters and must match the
        // account that authorized.
        assertEquals(SignInServer.getAccount("jdoe").guid, result.parameters.get("xoauth_yahoo_guid"));
        assertEquals("app-key", result.consumerKey);
        assertTrue(screen.isFinishing());
    }
}
