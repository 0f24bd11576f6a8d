/*
 * Robolectric tests of what launching the main activity sets off against the stub shop server: a
 * maintenance notice shown as a toast, a promotion dialog shown once per version, cached store
 * banners, the favourite-store collection and a device log request. Each test builds
 * ECStoreActivity and then polls with ShopTests.await until every expected effect is visible,
 * because the launch work finishes off the test thread. Signing out after each test keeps the
 * account state of one test out of the next.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECSystemNotification;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class SessionTasksTest {
    /**
     * Runs after every test, including the one that never signs in, so no test inherits an
     * account.
     */
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Opening the app fetches the notice, the promotion dialog, banners, favourites and logs the device. */
    @Test
    public void launchRunsTheSessionTasks() throws Exception {
        // -1 means no promotion dialog has been shown yet, so the launch must show the server's
        // dialog and store its version, which is expected to be 1 below.
        PreferenceUtils.setPromotionDialogLastShownVersion(-1);
        // Signing in first gives the device log a user id, checked by the yuid assertion below.
        ShopTests.signIn();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        // Waits for all five results together because the launch tasks finish in no fixed order;
        // asserting on any one of them early would race.
        ShopTests.await(() -> ShopTests.lastRequest("ydht.log") != null && ShadowToast.getTextOfLatestToast() != null
                && ShadowDialog.getLatestDialog() != null && PreferenceUtils.getCachedStoreBanners() != null
                && ECDataCacheManager.getInstance(RuntimeEnvironment.getApplication())
                        .getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE) != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Maintenance tonight"));
        assertEquals(1, PreferenceUtils.getPromotionDialogLastShownVersion());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(4, PreferenceUtils.getCachedStoreBanners().fields.size());
        assertNotNull(ShopTests.lastRequest("app.get_barcode_stores"));
        // Spaces are stripped from the logged query so the JSON match holds however the payload is
        // spaced.
        assertTrue(ShopTests.lastRequest("ydht.log").get("q").replace(" ", "").contains("\"yuid\":\"jdoe\""));

        // the promotion dialog is not shown again for the same version
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Counted before the second launch so the wait below can tell a fresh promotion request
        // from the first one.
        int asked = ShopTests.count("app.get_promotion_dialog");
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ShopTests.await(() -> ShopTests.count("app.get_promotion_dialog") > asked);
        // The wait only proves the second launch asked again; the answer may still be on its way,
        // so the sleep and the looper drain let any dialog show before counting.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // An unchanged count means the version stored at the first launch kept the dialog from
        // showing twice.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** A notice cached by an earlier session that has since ended gives way to the shop's current one, which is kept. */
    @Test
    public void endedCachedNoticeGivesWayToTheCurrentOne() throws Exception {
        // In seconds, to match the starttime and endtime fields of the notice JSON.
        long now = System.currentTimeMillis() / 1000;
        // Caches a notice whose window began two days ago and ended an hour ago; with now =
        // 1,000,000 it runs from 827,200 to 996,400.
        PreferenceUtils.saveSystemNotification("{\"query\":{\"results\":{\"Response\":{\"Status\":\"200\",\"Result\":"
                + "{\"starttime\":\"" + (now - 2 * 86400) + "\",\"endtime\":\"" + (now - 3600)
                + "\",\"title\":\"Upgrade done\",\"desc\":\"Thanks for waiting.\"}}}}}");
        // Confirms the ended notice is cached before launch, so a changed title afterwards proves
        // it was replaced.
        assertEquals("Upgrade done", PreferenceUtils.getSystemNotification().title);
        ShopServer.reset();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        // The toast text is the notice title and its description joined by a newline.
        ShopTests.await(() -> ShadowToast.showedToast("Maintenance tonight\nThe shop pauses from 2 to 3 am."));
        // Read after the toast, to check that the fetched notice was saved as well as shown.
        ECSystemNotification cached = PreferenceUtils.getSystemNotification();
        assertNotNull("the current notice is not cached", cached);
        assertEquals("Maintenance tonight", cached.title);
    }
}
