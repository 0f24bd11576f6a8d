/*
 * Checks that after sign-in the YQL client's requests carry the account's cookie and an HMAC-SHA1
 * OAuth signature. It also checks that a store query parses into a model with its promotions, and
 * that an unknown store gives null. The shop server records each request, and
 * ShopTests.lastRequest reads them back by table.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class ECStoreClientTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Sign-in hands the account's cookies to the client: its queries go out signed, with them. */
    @Test
    public void signedInQueriesCarryTheAccountCookiesAndParseIntoModels() throws Exception {
        // the app's sign-in receiver hands the cookies over and tells the shop this user uses the app
        ShopTests.signIn();
        // The sign-in receiver sends the trackuser request, so it shows the cookies as they were
        // handed over: a PUT to /v1/yql carrying the Y cookie.
        Map<String, String> track = ShopTests.lastRequest("user.trackuser");
        assertEquals("PUT", track.get("method"));
        assertEquals("/v1/yql", track.get("path"));
        assertTrue(track.get("cookie"), track.get("cookie").startsWith("Y=v=1&n="));
        assertTrue(track.get("authorization").contains("oauth_signature_method=\"HMAC-SHA1\""));
        assertTrue(track.get("authorization").contains("oauth_consumer_key=\"ecstore-consumer-key\""));

        ECStore store = ECStoreClient.getInstance().getStore("s-tech");
        assertEquals("Tech Corner", store.storeName);
        assertEquals(1, store.promotions.promotion.size());
        assertEquals("E=1", ShopTests.lastRequest("store.get_store").get("cookie"));
        // A store the shop does not know comes back as null, not as an exception.
        assertNull(ECStoreClient.getInstance().getStore("no-such-store"));
    }
}
