package com.yahoo.mobile.client.android.ecstore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.share.account.SignInTest;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ECStoreClientTest {
    static Map<String, String> lastRequest(String table) {
        Map<String, String> found = null;
        for (Map<String, String> r : ShopServer.requests) {
            if (r.get("table").equals(table)) {
                found = r;
            }
        }
        return found;
    }

    /** Sign-in hands the account's cookies to the client: its queries go out signed, with them. */
    @Test
    public void signedInQueriesCarryTheAccountCookiesAndParseIntoModels() throws Exception {
        ShopServer.reset();
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        // the app's sign-in receiver tells the shop that this user uses the app
        SignInTest.await(() -> lastRequest("user.trackuser") != null);
        Map<String, String> track = lastRequest("user.trackuser");
        assertEquals("PUT", track.get("method"));
        assertEquals("/v1/yql", track.get("path"));
        assertTrue(track.get("cookie"), track.get("cookie").startsWith("Y=v=1&n="));
        assertTrue(track.get("authorization").contains("oauth_signature_method=\"HMAC-SHA1\""));
        assertTrue(track.get("authorization").contains("oauth_consumer_key=\"ecstore-consumer-key\""));

        ECStore store = ECStoreClient.getInstance().getStore("s-tech");
        assertEquals("Tech Corner", store.storeName);
        assertEquals(1, store.promotions.promotion.size());
        assertEquals("E=1", lastRequest("store.get_store").get("cookie"));
        assertNull(ECStoreClient.getInstance().getStore("no-such-store"));
    }
}
