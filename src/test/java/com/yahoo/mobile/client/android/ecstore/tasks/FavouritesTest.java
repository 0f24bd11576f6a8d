package com.yahoo.mobile.client.android.ecstore.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductCollectionIdList;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(ECStoreTestRunner.class)
public class FavouritesTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** A favourite product is kept by the shop and mirrored in the local cache, and can be removed. */
    @Test
    public void favouriteProductIsStoredRemotelyAndCachedLocally() throws Exception {
        ShopTests.signIn();
        ECStoreClient client = ECStoreClient.getInstance();
        ECSearchDataModel model = new ECSearchDataModel();
        model.keyword = "lamp";
        final ECProduct lamp = client.searchProducts(model).product.get(0);
        assertFalse(lamp.getIsFavorite());
        // the favourites' id list that getIsFavorite asked for (on the AsyncTask pool) is in first
        ShopTests.await(() -> client.productCollectionIdListTask == null || client.productCollectionIdListTask.done);

        new AddToProductCollectionTask().executeOnExecutor(YQLAsyncTask.threadPool, lamp);
        ShopTests.await(() -> lamp.isFavorite);
        ECDataCacheManager cache = ECDataCacheManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(((ECProductCollectionIdList) cache.getData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST))
                .hasProduct("p100010"));
        assertEquals("[p100010]", client.getProductCollectionIds().collection.keySet().toString());

        new DeleteFromProductCollectionTask().executeOnExecutor(YQLAsyncTask.threadPool, new ECProduct[] {lamp});
        ShopTests.await(() -> !lamp.isFavorite);
        assertEquals(0, client.getProductCollectionIds().total);
    }
}
