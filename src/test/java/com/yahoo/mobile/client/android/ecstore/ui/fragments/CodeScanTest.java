package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(ECStoreTestRunner.class)
public class CodeScanTest {
    private static void scan(ECStoreActivity activity, String code, String format) {
        activity.findViewById(R.id.search_barcode).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format));
    }

    /** A QR code that leads nowhere ends at the no-result page; a product's barcode finds it. */
    @Test
    public void scannedCodesOpenTheirPageOrTheNoResultPage() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(null);
        scan(activity, "https://nowhere.example/abc", "QR_CODE");
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof NoResultFragment);
        assertEquals("https://nowhere.example/abc", activity.getTitle().toString());
        assertEquals(activity.getString(R.string.ec_no_result_text),
                ((TextView) ScreenTests.top(activity).getView().findViewById(R.id.tvSearchResult)).getText().toString());

        scan(activity, "p100001", "EAN_13");
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECSearchResultClusterFragment);
        final TextView status = (TextView) ScreenTests.top(activity).getView().findViewById(R.id.product_list_status_text);
        ScreenTests.settle(activity, () -> status.getText().length() > 0);
        assertEquals("1 items", status.getText().toString());
        assertEquals(activity.getString(R.string.ec_search_barcode_title, "p100001"), activity.getTitle().toString());
    }
}
