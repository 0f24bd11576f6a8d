/*
 * Tests the account tab for a signed-in user. Before each test the user is signed in, the app is
 * started, the MY_ACCOUNT tab is opened and its fragment is kept in a field; after each test the
 * user is signed out. The tap helper clicks one of the tab's rows by view id and returns the
 * fragment that the tab then shows on top. The tests cover the profile and points, sign-out,
 * opening notifications from the history, vouchers, and the web pages for orders and e-coupons.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECNotificationHistoryList;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.shop.ShopServer;

/** The account tab and the screens it opens, for a signed-in user. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyAccountScreensTest {
    private ECStoreActivity host;
    private ECMyAccountFragment account;

    @Before
    public void openTheAccountTab() throws Exception {
        // The user is signed in before the app starts, so the account tab opens already showing
        // the signed-in user.
        ShopTests.signIn();
        host = Tabs.start();
        Tabs.open(host, ECConstants$ECStoreTab.MY_ACCOUNT);
        account = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECMyAccountFragment.class);
    }

    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** Opens a row of the account tab and gives the screen it pushes. */
    private <T extends ECFragment> T tap(int row, Class<T> screen) throws Exception {
        Tabs.pause();
        account.getView().findViewById(row).performClick();
        // The screen class tells what fragment the tap must push on the account tab's stack.
        return Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, screen);
    }

    @Test
    public void showsTheUserAndTheirPointsAndLogsOut() throws Exception {
        // Waiting for the points text first means the profile has loaded before the name and email
        // are checked.
        Tabs.awaitText(account.getView(), "Points: 120");
        assertTrue(Tabs.shows(account.getView(), "DoeJohn"));
        assertTrue(Tabs.shows(account.getView(), "jdoe@example.com"));

        // the action bar's sign-out of the account tab
        Tabs.pause();
        // The button is found by its text anywhere in the window; after the click, no account is
        // active and the discovery tab is selected again.
        Tabs.find(host.getWindow().getDecorView(), "Sign out").performClick();
        assertNull(ECStoreApplication.getAccountManager().getActiveYid());
        assertTrue(host.findViewById(R.id.main_tab_discovery).isSelected());
    }

    @Test
    public void aNotificationInTheHistoryOpensItsProductOrOrder() throws Exception {
        // Two notifications are sent before the history opens, one carrying a product id and the
        // other an order id, so each history row leads somewhere different.
        ShopServer.sendNotification("Wireless headphones are on sale", "t", "i", "pid", "p100003");
        ShopServer.sendNotification("Your order has shipped", "t", "o", "orderid", "20150812001");
        ECNotificationListFragment history = tap(R.id.view_bt_notification, ECNotificationListFragment.class);
        Tabs.awaitText(history.getView(), "Wireless headphones are on sale");

        Tabs.clickRow(Tabs.find(history.getView(), ListView.class), "Wireless headphones are on sale");
        ECProductItemFragment product = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECProductItemFragment.class);
        Tabs.awaitText(product.getView(), "Wireless headphones");
        host.onBackPressed();

        // After going back, the history fragment is fetched again from the top of the tab, not
        // reused from before.
        history = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECNotificationListFragment.class);
        Tabs.awaitText(history.getView(), "Your order has shipped");
        Tabs.pause();
        Tabs.clickRow(Tabs.find(history.getView(), ListView.class), "Your order has shipped");
        ECOrderDetailFragment order = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECOrderDetailFragment.class);
        WebView page = Tabs.find(order.getView(), WebView.class);
        // The order page's URL must end with the order detail path and the same order id that the
        // notification carried.
        assertTrue(String.valueOf(shadowOf(page).getLastLoadedUrl()),
                String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("my/order/orderDetail?ordrgrpid=20150812001"));
    }

    @Test
    public void aNotificationsTextShowsAsSentAndOneWithoutPayloadIsListed() throws Exception {
        // Brackets in the text must show exactly as sent, with nothing stripped or replaced.
        ShopServer.sendNotification("Sale [] today");
        ECNotificationListFragment history = tap(R.id.view_bt_notification, ECNotificationListFragment.class);
        Tabs.awaitText(history.getView(), "Sale [] today");

        // a history entry that the shop sends with no payload
        List<ECNotification> list = ECNotificationHistoryList.parse("{\"query\":{\"results\":{\"Response\":{\"Status\":\"200\","
                + "\"Result\":{\"notifyHistory\":{\"list\":[{\"alert\":\"Back soon\",\"notify_time\":\"1\"}]}}}}}}");
        // The entry has only an alert and a time, with no payload, yet parsing still builds a
        // notification whose data carries the alert.
        assertEquals("Back soon", list.get(0).data.alert);
    }

    @Test
    public void aVoucherOpensItsQrCodeAndInstructions() throws Exception {
        ECMyVoucherFragment vouchers = tap(R.id.view_bt_voucher, ECMyVoucherFragment.class);
        // Waiting for one voucher shows that the list has loaded; the row clicked is a different
        // voucher.
        Tabs.awaitText(vouchers.getView(), "Movie voucher");
        Tabs.pause();
        Tabs.clickRow(Tabs.find(vouchers.getView(), ListView.class), "Coffee voucher");
        ECMyVoucherDetailFragment detail = Tabs.top(host, ECConstants$ECStoreTab.MY_ACCOUNT, ECMyVoucherDetailFragment.class);
        Tabs.awaitText(detail.getView(), "88001-00024-68");
        Tabs.awaitText(detail.getView(), "Order (O24001)");
        // The Instructions view is found by its text; clicking it shows the voucher's instructions
        // in the same detail view.
        ProductPageTest.clickable(detail.getView(), "Instructions").performClick();
        Tabs.awaitText(detail.getView(), "one cafe set for two a voucher");
    }

    @Test
    public void ordersAndECouponsOpenTheirWebPages() throws Exception {
        ECOrderListFragment orders = tap(R.id.view_bt_query_order, ECOrderListFragment.class);
        WebView page = Tabs.find(orders.getView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("my/order/orderList"));
        // Going back returns to the account tab, so the second tap finds its row again.
        host.onBackPressed();

        ECECouponsFragment coupons = tap(R.id.view_bt_ecoupon, ECECouponsFragment.class);
        page = Tabs.find(coupons.getView(), WebView.class);
        // Each page is checked by the end of the URL that its WebView last loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/my/ecoupon"));
    }
}
