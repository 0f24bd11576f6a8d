/*
 * Checks the stream's favourite-category source: two categories are saved in preferences, and each
 * fetchData call on the data store returns the next category's best sellers as one page. Pages are
 * fetched one at a time on a single worker thread, so each request sees the paging state left by
 * the one before. Once both categories are used, the source gives nothing.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataRequest;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class StreamTest {
    private static final StreamSourceType TOP_TEN = StreamSourceType.TOP_TEN_POPULAR_FROM_FAVORITE_CATEGORY;

    /** One page of one source, fetched off the main thread as the feed does. */
    private static List<StreamData> page(ExecutorService worker, ECStreamDataStore store) throws Exception {
        // Runs fetchData on the worker, polls until it is done and returns the source's list,
        // which may be null; a failure in fetchData surfaces from get as an ExecutionException.
        Future<HashMap<StreamSourceType, List<StreamData>>> f =
                worker.submit(() -> store.fetchData(new DataRequest(TOP_TEN, 1)));
        ShopTests.await(f::isDone);
        return f.get().get(TOP_TEN);
    }

    /**
     * The feed's favourite-category source pages through the user's categories: each page is the
     * best sellers of the next category, as the shop ranks them.
     */
    @Test
    public void favouriteCategoryPagesBringEachCategorysBestSellersInTurn() throws Exception {
        ShopServer.reset();
        // The saved order sets the page order: this id first, then the second.
        PreferenceUtils.saveCategorySelection(Arrays.asList("152983413", "152982533"));
        ECStreamDataStore store = new ECStreamDataStore();
        // Waits until the store reports the source under its failure limit before any page is
        // requested.
        ShopTests.await(() -> !store.isFailureLimitReached(TOP_TEN));
        ExecutorService worker = Executors.newSingleThreadExecutor();

        ECProducts electronics = (ECProducts) page(worker, store).get(0).payload;
        assertTrue(ShopTests.lastRequest("product.search_products").get("q").contains("sc_salerank7"));
        ECProducts home = (ECProducts) page(worker, store).get(0).payload;
        for (ECProduct p : electronics.product) {
            // Each product's category path must hold the first saved category at index 1.
            assertEquals("152983413", p.categoryPath.categoryId.get(1));
        }
        assertEquals("152982533", home.product.get(0).categoryPath.categoryId.get(1));
        // two categories, two pages
        List<StreamData> rest = page(worker, store);
        assertTrue(rest == null || rest.isEmpty());
        worker.shutdown();
    }
}
