package com.yahoo.mobile.client.android.ecstore;

import com.yahoo.mobile.client.share.account.SignInTest;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import stubs.pushserver.PushServer;
import stubs.shop.ShopServer;

/** What the data layer's tests share: a fresh shop server, a signed-in user, what the shop received. */
public final class ShopTests {
    private ShopTests() {
    }

    /** The last request the shop received for a table, or null. */
    public static Map<String, String> lastRequest(String table) {
        Map<String, String> found = null;
        for (Map<String, String> r : ShopServer.requests) {
            if (r.get("table").equals(table)) {
                found = r;
            }
        }
        return found;
    }

    /** How many requests the shop received for a table. */
    public static int count(String table) {
        int n = 0;
        for (Map<String, String> r : ShopServer.requests) {
            n += r.get("table").equals(table) ? 1 : 0;
        }
        return n;
    }

    /**
     * Runs the main looper until done holds; fails after a minute (the machine may be busy), counted
     * by its sleeps: the sandbox's System clock stands still while the looper is paused.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int slept = 0; !done.call(); slept += 20) {
            Assert.assertTrue("timed out", slept < 60000);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Signs the user out (the app then drops its cached carts and favourites) and empties the shop. */
    public static void signOut() throws Exception {
        String yid = ECStoreApplication.getAccountManager().getActiveYid();
        if (yid != null) {
            ECStoreApplication.getAccountManager().signOut(yid, true);
        }
        ShadowLooper.idleMainLooper();
        ShopServer.reset();
    }

    /**
     * Starts the app with a fresh shop and signs jdoe in through the web sign-in; returns once the
     * app's sign-in receiver has handed the account's cookies to the YQL client (it then tells the
     * shop, which is what this waits for).
     */
    public static void signIn() throws Exception {
        ShopServer.reset();
        // a signed-in app subscribes to its user's pushes (without the server it retries for a minute)
        PushServer.start();
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        await(() -> lastRequest("user.trackuser") != null);
    }
}
