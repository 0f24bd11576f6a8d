/*
 * Checks favourites against the stub shop. A product is added and removed through the collection
 * tasks, with the shop's list and the local cache compared after each step. A store is added
 * through its favourite button, which also reaches the push server as a topic subscription. The
 * tasks and the button finish asynchronously, so each test waits on the model's favourite flag
 * before checking the shop, the cache or the push server. Signing out after each test keeps one
 * test's favourites from reaching the next.
 */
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
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.pushserver.PushServer;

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
        // The first search hit for "lamp" is expected to be p100010, the id checked in the cache
        // and on the shop.
        final ECProduct lamp = client.searchProducts(model).product.get(0);
        assertFalse(lamp.getIsFavorite());
        ECDataCacheManager cache = ECDataCacheManager.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the product collection id list is in the cache, the entry read again once
        // the add has finished.
        ShopTests.await(() -> cache.getData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST) != null);

        // The add task runs on YQLAsyncTask.threadPool; the next line polls the product's
        // favourite flag to know it has finished.
        new AddToProductCollectionTask().executeOnExecutor(YQLAsyncTask.threadPool, lamp);
        ShopTests.await(() -> lamp.isFavorite);
        assertTrue(((ECProductCollectionIdList) cache.getData(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST))
                .hasProduct("p100010"));
        assertEquals("[p100010]", client.getProductCollectionIds().collection.keySet().toString());

        // The delete task takes an array of products; an empty shop collection reports a total of
        // 0.
        new DeleteFromProductCollectionTask().executeOnExecutor(YQLAsyncTask.threadPool, new ECProduct[] {lamp});
        ShopTests.await(() -> !lamp.isFavorite);
        assertEquals(0, client.getProductCollectionIds().total);
    }

    /**
     * A tap on a store's favourite button keeps the store with the shop and in the local cache,
     * and subscribes the device to the store's push topic when the store sends notifications.
     */
    @Test
    public void favouriteStoreIsStoredCachedAndItsPushTopicSubscribed() throws Exception {
        ShopTests.signIn();
        PushServer push = PushServer.start();
        // Resets the push server so the final wait only sees this test's subscriptions.
        push.reset();
        final ECStore store = ECStoreClient.getInstance().getStore("s-tech");
        AddStoreCollectionButton button = new AddStoreCollectionButton(Robolectric.buildActivity(ECStoreActivity.class).setup().get());
        button.setStore(store);
        // setStore must come before the click so the button knows which store to add.
        button.performClick();
        ShopTests.await(() -> store.getIsFavorite());
        assertTrue(ShopTests.lastRequest("collection.store_collection").get("q").contains("\"s-tech\""));
        assertTrue(ECDataCacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS).toString().contains("s-tech"));
        ShopTests.await(() -> push.subscriptions().toString().contains("favorite_store_s-tech"));
    }
}
