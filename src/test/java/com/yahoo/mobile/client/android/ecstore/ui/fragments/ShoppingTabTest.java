/*
 * Robolectric test of the discovery tab's pager: the app starts on the first of its three pages,
 * and a voucher link that arrives while another tab is open must switch back to the discovery tab
 * and to the pager's second page.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.shop.ShopServer;

/** The shopping tab's pager of the stream, the vouchers and the nearby coupons. */
@RunWith(ECStoreTestRunner.class)
public class ShoppingTabTest {
    @Test
    public void opensOnTheStreamAndALinkBringsTheVouchersForward() throws Exception {
        ShopServer.reset();
        // The ActivityController is kept so a later newIntent can reach the running activity.
        ActivityController<ECStoreActivity> app = Robolectric.buildActivity(ECStoreActivity.class, Tabs.launcher()).setup();
        ECStoreActivity host = app.get();
        ECDiscoveryTabFragment shopping = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECDiscoveryTabFragment.class);
        ViewPager pager = (ViewPager) shopping.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        Tabs.awaitText(shopping.getView(), "Vouchers");

        // a link from another app lands on the voucher page
        Tabs.open(host, ECConstants$ECStoreTab.SHOPPING_CART);
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://home/voucherhome")));
        // Page index 1 is the vouchers page.
        ShopTests.await(() -> pager.getCurrentItem() == 1);
        assertTrue(host.findViewById(R.id.main_tab_discovery).isSelected());
    }
}
