/*
 * Checks what BarcodeSearchProxy opens for a QR code: the listener turns each result into a string
 * of the target's class name and its ids, and scan waits for the first one. Short links are first
 * looked up through the shop's smarturl.url request.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import stubs.shop.ShopServer;

/** What a QR code opens, short links resolved by the shop first. */
@RunWith(ECStoreTestRunner.class)
public class QrCodeTest {
    private final List<String> found = new ArrayList<String>();
    private final BarcodeSearchProxy$OnPerformCodeSearchListener listener = new BarcodeSearchProxy$OnPerformCodeSearchListener() {
        public void onFragmentFound(String code, Fragment fragment) {
            Bundle args = fragment.getArguments();
            // Uses productId, falling back to store_id; with neither set the string ends in
            // "null", as the no-result case shows.
            found.add(fragment.getClass().getSimpleName() + " " + args.getString("productId", args.getString("store_id")));
        }

        public void onActivityFound(String code, Class<? extends Activity> activity, Bundle bundle) {
            found.add(activity.getSimpleName() + " " + bundle.getString("promotionId") + " " + bundle.getString("storeId"));
        }
    };

    /**
     * Clears earlier results first; the search may answer later, so it waits and returns only the
     * first result.
     */
    private String scan(String code) throws Exception {
        found.clear();
        BarcodeSearchProxy.search(BarcodeSearchProxy$CodeType.QRCode, code, listener);
        ShopTests.await(() -> !found.isEmpty());
        return found.get(0);
    }

    @Test
    public void shortLinksPromotionsAndUnknownCodes() throws Exception {
        ShopServer.reset();
        // a short link to a store opens the store; one to a product is matched again as its target
        assertEquals("ECStoreMainPageFragment s-tech", scan("https://yho.com/tech"));
        // The short link itself is sent in the lookup's q parameter.
        assertTrue(ShopTests.lastRequest("smarturl.url").get("q").contains("https://yho.com/tech"));
        assertEquals("ECProductItemFragment p100001", scan("https://yho.com/phone"));
        // an amount promotion needs both its id and its store
        assertEquals("ECPromotionDetailActivity pr-style s-style", scan("yecstore://amount_promo?promotion_id=pr-style&sid=s-style"));
        // Without the sid, the result falls back to NoResultFragment, whose arguments hold neither
        // productId nor store_id.
        assertEquals("NoResultFragment null", scan("yecstore://amount_promo?promotion_id=pr-style"));
    }
}
