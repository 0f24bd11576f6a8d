/*
 * Simulates the barcode scanner by taking the scan intent the activity starts for a result and
 * feeding it a code and format. A QR code pointing to an address the shop doesn't know leads to
 * the no-result page titled with that address. A product id scanned as EAN_13 opens the search
 * result cluster, which reports one item, under a barcode title.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab.DISCOVERY_STREAM;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class CodeScanTest {
    /**
     * Taps the barcode button, checks that it asked for the zxing SCAN action, and answers that
     * same intent with RESULT_OK plus the scanned code and format extras, just as the scanner app
     * would.
     */
    static void scan(ECStoreActivity activity, String code, String format) {
        activity.findViewById(R.id.search_barcode).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format));
    }

    /** A QR code that leads nowhere ends at the no-result page; a product's barcode finds it. */
    @Test
    public void scannedCodesOpenTheirPageOrTheNoResultPage() throws Exception {
        ShopServer.reset();
        final ECStoreActivity activity = Tabs.start();
        // The scanned text is an address, so it is handled as a link rather than a product code;
        // its page is not found.
        scan(activity, "https://nowhere.example/abc", "QR_CODE");
        TextView noResult = (TextView) Tabs.top(activity, DISCOVERY_STREAM, NoResultFragment.class).getView()
                .findViewById(R.id.tvSearchResult);
        assertEquals(activity.getString(R.string.ec_no_result_text), noResult.getText().toString());
        // The activity title shows the scanned text itself.
        assertEquals("https://nowhere.example/abc", activity.getTitle().toString());

        // The product id, scanned in EAN_13 format, is searched as a barcode.
        scan(activity, "p100001", "EAN_13");
        final TextView status = (TextView) Tabs.top(activity, DISCOVERY_STREAM, ECSearchResultClusterFragment.class)
                .getView().findViewById(R.id.product_list_status_text);
        // The status text stays empty until the search returns, so the test waits for it before
        // comparing.
        ShopTests.await(() -> status.getText().length() > 0);
        // Exactly one product matches the code.
        assertEquals("1 items", status.getText().toString());
        assertEquals(activity.getString(R.string.ec_search_barcode_title, "p100001"), activity.getTitle().toString());
    }
}
