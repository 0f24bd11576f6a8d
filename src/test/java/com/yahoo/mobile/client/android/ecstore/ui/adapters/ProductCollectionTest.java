/*
 * Signs in, taps a collection button bound to a fresh scarf product, and checks that the button
 * turns selected, the product is marked favourite and an insert request goes out. It then puts a
 * ProductCollectionEndlessAdapter behind a ListView on the same activity and lays the list out
 * until the adapter's data-ready listener fires. It checks that the listener reports the one
 * product by name. A REMOVE change for that product must then empty both the adapter's total and
 * its wrapped adapter. The test waits for the client's id-list task before signing out.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

/** A product's heart adds it to the favourites, and the favourites list loads it. */
@RunWith(ECStoreTestRunner.class)
public class ProductCollectionTest {
    @Test
    public void aFavouredProductShowsInTheFavouritesList() throws Exception {
        ShopTests.signIn();
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        final ECProduct scarf = new ECProduct();
        scarf.productId = "p100007";
        AddProductCollectionButton heart = new AddProductCollectionButton(activity);
        // The button needs a product before it can act on a click; the second argument is passed
        // as it stands.
        heart.bindProduct(scarf, "iteminfo");
        FrameLayout root = new FrameLayout(activity);
        root.addView(heart);
        activity.setContentView(root);

        assertTrue(heart.isEnabled());
        heart.performClick();
        // Selection flips on the click itself, while the product's favourite flag only changes
        // once the server call returns, hence the wait on the next line.
        assertTrue(heart.isSelected());
        ShopTests.await(() -> scarf.isFavorite);
        // The latest request to the product collection endpoint must carry the verb insert, so the
        // click added the product rather than removing it.
        assertEquals("insert", ShopTests.lastRequest("collection.product_collection").get("verb"));

        // Starts at -1 so the wait below can tell a listener that has not run yet from one that
        // reports zero items; the listener stores whatever count it is given.
        final AtomicInteger count = new AtomicInteger(-1);
        ProductCollectionEndlessAdapter$DataReadyListener listener = count::set;
        ProductCollectionEndlessAdapter favourites = new ProductCollectionEndlessAdapter(activity);
        favourites.setDataReadyListener(listener);
        ListView list = new ListView(activity);
        list.setAdapter(favourites);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each round measures and lays the list out at exactly 1080 by 1920 pixels, so the
        // ListView asks the adapter for rows; the round ends once the listener has set a count.
        ShopTests.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return count.get() >= 0;
        });
        // Only the scarf was added, so the collection holds one product and its first row is Wool
        // scarf.
        assertEquals(1, count.get());
        assertEquals("Wool scarf", ((ECProduct) favourites.getItem(0)).getName());

        // taken out of the favourites elsewhere (the cache tells the screen), it leaves the list
        favourites.notifyDataItemChanged(ECDataCacheManager$DataChangeType.REMOVE, scarf);
        assertEquals(0, favourites.getTotalCount());
        // The adapter's own total and the row count of the adapter it wraps must both drop from 1
        // to 0.
        assertEquals(0, favourites.getWrappedAdapter().getCount());
        // the favourites' id list that the heart asked for has come before the next test's app
        ECStoreClient client = ECStoreClient.getInstance();
        // The condition also holds when no id-list task was ever started, not only when the
        // started one is done.
        ShopTests.await(() -> client.productCollectionIdListTask == null || client.productCollectionIdListTask.done);
        ShopTests.signOut();
    }
}
