package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 1 and 2: the product page from a link, buying through the spec chooser, its sub-pages. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProductPageTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    static ECStoreActivity open(String link) {
        ECStoreActivity host = Tabs.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // a link's page comes a second after the app shows
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return host;
    }

    @Test
    public void showsTheProductAndAddsTheChosenSizeToTheCart() throws Exception {
        ShopTests.signIn();
        ECStoreActivity host = open("yecstore://item/rain-jacket-p100005");
        ECProductItemFragment product = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class);
        View page = product.getView();
        Tabs.awaitText(page, "Rain jacket");
        Tabs.awaitText(page, "$1,680");
        Tabs.awaitText(page, "Style House");

        Tabs.awaitText(page, "Add to cart");
        page.findViewById(R.id.product_item_footer_add_shoppingcart).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = (AlertDialog) ((ECProductItemSpecChooserFragment) product.getChildFragmentManager()
                .findFragmentByTag("ECProductItemSpecChooserFragment")).getDialog();
        Tabs.find(chooser.getWindow().getDecorView(), "M").performClick();
        assertEquals("OK", chooser.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShopTests.await(() -> ShopTests.lastRequest("cart.item") != null);
        String q = ShopTests.lastRequest("cart.item").get("q");
        assertTrue(q, q.contains("p100005") && q.contains("52"));
    }

    @Test
    public void subPagesShowTheDetailsPaymentAndAddOnsThatGoWithTheCart() throws Exception {
        ShopTests.signIn();
        ECStoreActivity host = open("yecstore://item/smart-phone-p100001");
        View page = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
        Tabs.awaitText(page, "Smart phone X");

        page.findViewById(R.id.product_item_footer_product_details).performClick();
        View details = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductDetailsFragment.class).getView();
        String html = Shadows.shadowOf(Tabs.find(details, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("A phone with a big screen."));
        page = back(host);
        page.findViewById(R.id.product_item_pay_type).performClick();
        View pay = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemPaymentFragment.class).getView();
        Tabs.awaitText(pay, "Credit card");
        page = back(host);
        page.findViewById(R.id.product_item_footer_addon).performClick();
        View addons = Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductAddonsFragment.class).getView();
        Tabs.awaitText(addons, "Phone case");
        clickable(addons, "Phone case").performClick();
        Tabs.awaitText(addons, "1 chosen");
        page = back(host);

        page.findViewById(R.id.product_item_footer_add_shoppingcart).performClick();
        ShopTests.await(() -> ShopTests.lastRequest("cart.item") != null);
        String q = ShopTests.lastRequest("cart.item").get("q");
        assertTrue(q, q.contains("p100001") && q.contains("p100002"));
    }

    /** Goes back to the product page; gives its view, made anew. */
    private static View back(ECStoreActivity host) throws Exception {
        host.onBackPressed();
        Tabs.pause();
        return Tabs.top(host, ECConstants$ECStoreTab.DISCOVERY_STREAM, ECProductItemFragment.class).getView();
    }

    /** The nearest view at or above the text's view that takes clicks (a row, a card, a button). */
    static View clickable(View root, String text) {
        View v = Tabs.find(root, text);
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }
}
