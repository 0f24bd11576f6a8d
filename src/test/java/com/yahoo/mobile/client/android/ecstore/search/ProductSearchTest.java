/*
 * Searches the stub shop three ways: a keyword search sorted lowest price first, the category
 * groups and top price fetched by two AsyncTasks for the same model, and a search inside one store
 * sorted highest first. The task listeners write into one-element arrays, since a lambda can only
 * capture effectively final references. The test polls those arrays until both results have
 * arrived.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECGroups;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.GetGroupTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetMaxPriceTask;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$InStoreSortType;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$SortType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ProductSearchTest {
    /**
     * Null and 0 mean no result yet; the wait below ends only once both are set, so a reported top
     * price of 0 would never end it.
     */
    private final ECGroups[] groups = new ECGroups[1];
    private final int[] maxPrice = new int[1];
    private final GetGroupTask.GetGroupTaskListener groupListener = result -> groups[0] = result;
    private final GetMaxPriceTask.OnMaxPriceChangedListener priceListener = price -> maxPrice[0] = price;

    /**
     * Joins product names with commas and no trailing one: three products give "A,B,C", and none
     * give an empty string.
     */
    private static String names(ECProducts products) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < products.product.size(); i++) {
            sb.append(i > 0 ? "," : "").append(products.product.get(i).getName());
        }
        return sb.toString();
    }

    /** A keyword search sorted by price, its facets and top price, and a search inside one store. */
    @Test
    public void keywordSearchSortsAndGroupsAndStoreSearchStaysInTheStore() throws Exception {
        ShopServer.reset();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ECSearchDataModel model = new ECSearchDataModel();
        model.keyword = "phone";
        // The keyword search takes sort mode 0 and sortType; the in-store search below takes mode
        // 1 and inStoreSortType.
        model.filter = FilterDataModel.fromSortMode(0);
        model.filter.sortType = FilterDataModel$SortType.SORT_TYPE_LOWEST;
        ECProducts products = ECStoreClient.getInstance().searchProducts(model);
        assertEquals(3, products.total);
        assertEquals("Phone case,Wireless headphones,Smart phone X", names(products));

        // THREAD_POOL_EXECUTOR lets both tasks run at once instead of one after the other on
        // AsyncTask's serial executor.
        new GetGroupTask(groupListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, model);
        new GetMaxPriceTask(priceListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, model);
        ShopTests.await(() -> groups[0] != null && maxPrice[0] != 0);
        assertEquals(12900, maxPrice[0]);
        assertEquals(2, groups[0].categories.category.size());
        assertEquals("Phones", groups[0].categories.category.get(0).getName());
        assertEquals(2, groups[0].categories.category.get(0).getItemCount());

        ECSearchDataModel inStore = new ECSearchDataModel();
        // Scoped by store id rather than by keyword.
        inStore.setStoreId("s-style");
        inStore.filter = FilterDataModel.fromSortMode(1);
        inStore.filter.inStoreSortType = FilterDataModel$InStoreSortType.SORT_TYPE_HIGHEST;
        products = ECStoreClient.getInstance().searchProducts(inStore);
        assertEquals("Running sneakers,Rain jacket,Canvas tote bag,Wool scarf", names(products));
    }
}
