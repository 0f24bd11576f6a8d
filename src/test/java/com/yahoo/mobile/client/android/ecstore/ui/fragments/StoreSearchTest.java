package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class StoreSearchTest {
    /** A store search link lists the stores that the shop finds; a tap opens the store's page. */
    @Test
    public void storeSearchLinkListsTheStoresAndOpensOne() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://search/mall/store?p=corner")));
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECSearchResultStoreListFragment);
        ECFragment results = ScreenTests.top(activity);
        final TextView count = (TextView) results.getView().findViewById(R.id.total_items_of_categery);
        ScreenTests.settle(activity, () -> count.getText().length() > 0);
        assertEquals("1 stores", count.getText().toString());
        assertTrue(ShopTests.lastRequest("store.search_stores").get("q").contains("keyword=\"corner\""));

        ListView list = (ListView) results.getView().findViewById(android.R.id.list);
        ECStore store = (ECStore) list.getItemAtPosition(1);
        assertEquals("Tech Corner", store.getStoreName());
        ScreenTests.sinceLastTap();
        list.performItemClick(null, 1, 1);
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECStoreMainPageFragment);
    }
}
