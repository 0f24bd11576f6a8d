/*
 * Tests sign-in from the account tab in two ways. The first signs in through the web flow and
 * checks that the listener hears a login, the cached shopping cart is cleared, and the shop's
 * tracking request carries the account's cookie. The second keeps an account on the device but
 * wipes the app's preferences. It then checks that tapping the account tab signs in automatically,
 * starts no activity, and sends a credentials request containing a wssid. A shared listener
 * records each account event, and the After method removes it and signs out so the tests do not
 * affect each other.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.share.account.SignInTest;
import com.yahoo.mobile.client.share.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.shop.ShopServer;
import stubs.signin.SignInServer;

/** The account tab signs the user in, on the web or with no screen. */
@RunWith(ECStoreTestRunner.class)
public class AppSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events are recorded as "in:" plus the id, "fail:" plus the code, "auto:" plus the id, or
     * "out". A copy-on-write list can be added to and read from different threads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    private final NetworkUtils.IAccountStatusListener listener = new NetworkUtils.IAccountStatusListener() {
        public void onLoginSuccess(String yid) { heard.add("in:" + yid); }
        public void onLoginFailure(int code, String message) { heard.add("fail:" + code); }
        public void onAutoLoginSuccess(String yid) { heard.add("auto:" + yid); }
        public void onSignOut() { heard.add("out"); }
    };

    @After
    public void signOut() throws Exception {
        // The listener is removed before signing out, so the sign-out is not recorded in this
        // instance's list.
        NetworkUtils.removeAccountStatusListener(listener);
        ShopTests.signOut();
    }

    @Test
    public void accountTabSignsInOnTheWebAndHandsTheSessionToTheShop() throws Exception {
        ShopServer.reset();
        new SignInTest().startApp();
        ECStoreActivity host = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        NetworkUtils.addAccountStatusListener(listener);
        // the previous user's cart is still cached
        final List<ECDataCacheManager$DataChangeType> cart = new CopyOnWriteArrayList<ECDataCacheManager$DataChangeType>();
        // An empty cart editor is registered so the cart cache can report changes. The listener
        // collects each change type, and signing in is expected to produce CLEAR_DATA_SET.
        ECDataCacheManager.getInstance(app).registerEditor(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, new ECCarts());
        ECDataCacheManager.getInstance(app).addListener(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST,
                (type, change, item) -> cart.add(change));

        host.findViewById(R.id.main_tab_my_account).performClick();
        SignInTest.completeWebSignIn(host);
        // Waits for both the shop's tracking request and the login event, since they arrive
        // separately.
        ShopTests.await(() -> ShopTests.lastRequest("user.trackuser") != null && heard.contains("in:jdoe@example.com"));

        assertTrue(NetworkUtils.isLoggedIn());
        assertTrue(cart.contains(ECDataCacheManager$DataChangeType.CLEAR_DATA_SET));
        // the shop knows the user by the account's Y cookie, which the YQL client now sends
        String y = NetworkUtils.getCurrentAccount().getYCookie().split(";")[0];
        assertTrue(ShopTests.lastRequest("user.trackuser").get("cookie").startsWith(y));
    }

    @Test
    public void accountOnTheDeviceSignsInWithNoScreen() throws Exception {
        SignInTest signIn = new SignInTest();
        signIn.startApp();
        signIn.signInThroughWeb(ECStoreApplication.getAccountManager());
        // the app starts as newly installed: the account stays on the device, its cookies are wiped
        app.getSharedPreferences(Util.getPreferencesName(app), 0).edit().clear().commit();
        // After the manager is reset, the login check must be false, so the later sign-in can only
        // come from the tab tap.
        SignInTest.resetManager();
        assertFalse(NetworkUtils.isLoggedIn());
        // Counts the earlier credentials requests so the one made by this sign-in can be found by
        // index.
        int before = SignInServer.received("/auth/2.0/credentials").size();

        ECStoreActivity host = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        NetworkUtils.addAccountStatusListener(listener);
        // Clears the activities started so far, so the later null check covers only what the tab
        // tap starts.
        shadowOf(app).clearNextStartedActivities();
        host.findViewById(R.id.main_tab_my_account).performClick();
        ShopTests.await(() -> heard.contains("auto:jdoe"));

        // No started activity means the sign-in ran with no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        // The request at index before is the first new credentials request, and its body carries a
        // wssid.
        assertTrue(SignInServer.received("/auth/2.0/credentials").get(before).body.contains("\"wssid\""));
        assertTrue(NetworkUtils.isLoggedIn());
        assertEquals("jdoe", NetworkUtils.getCurrentAccount().getStoredYid());
    }
}
