package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.net.Uri;
import android.view.animation.Animation;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * The signed-in user's favourite products, page by page, in product cells. Products added to or
 * taken out of the favourites elsewhere show at once; a refresh loads the list again.
 */
public class ProductCollectionEndlessAdapter extends EndlessAdapter {
    private static final int PAGE_SIZE = 20;

    private final SimpleProductListAdapter inner;
    private final ECStoreClient client = ECStoreClient.getInstance();
    private WeakReference<ProductCollectionEndlessAdapter$DataReadyListener> dataReadyListenerRef;
    /** -1 until the first page has come. */
    private int totalCount = -1;
    /** The page that the background load brought, taken on the main thread. */
    private ECProducts cachedPage;

    public ProductCollectionEndlessAdapter(Activity activity) {
        super(activity, new SimpleProductListAdapter(activity));
        inner = (SimpleProductListAdapter) getWrappedAdapter();
    }

    public void setDataReadyListener(ProductCollectionEndlessAdapter$DataReadyListener listener) {
        dataReadyListenerRef = new WeakReference<ProductCollectionEndlessAdapter$DataReadyListener>(listener);
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        inner.cityDistrictCollection = cityDistrictCollection;
    }

    /** The number of favourite products, as far as known (0 before the first page). */
    public int getTotalCount() {
        return Math.max(0, totalCount);
    }

    /** A pull to refresh: loads the favourites again from the first page. */
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected Animation getPendingViewAnimation() {
        return null;
    }

    @Override
    protected boolean cacheInBackground() {
        if (!NetworkUtils.isLoggedIn()) {
            cachedPage = null;
            return false;
        }
        int loaded = isRefreshing ? 0 : inner.getCount();
        String response = client.executeQuery(ECStoreClient.productCollectionListQuery
                + Uri.encode("start=\"" + (loaded + 1) + "\" and count=\"" + PAGE_SIZE + "\""),
                ECStoreClient.QUERY_TYPE.OAUTHCOOKIES);
        cachedPage = response == null ? null : ECProducts.parseProducts(response);
        return cachedPage != null && cachedPage.product != null
                && loaded + cachedPage.product.size() < cachedPage.total;
    }

    @Override
    protected void appendCachedData() {
        ECProducts page = cachedPage;
        cachedPage = null;
        if (isRefreshing || !NetworkUtils.isLoggedIn()) {
            inner.clear();
            isRefreshing = false;
        }
        if (page != null) {
            totalCount = page.total;
            if (page.product != null) {
                inner.addAll(page.product);
            }
        }
        ProductCollectionEndlessAdapter$DataReadyListener listener = dataReadyListenerRef == null ? null : dataReadyListenerRef.get();
        if (listener != null) {
            listener.onDataReady(getTotalCount());
        }
    }

    /** A product added to the favourites goes to the top; one taken out leaves the list. */
    public void notifyDataItemChanged(ECDataCacheManager$DataChangeType type, ECProduct product) {
        int index = -1;
        for (int i = 0; i < inner.getCount(); i++) {
            if (inner.getItem(i).productId != null && inner.getItem(i).productId.equals(product.productId)) {
                index = i;
            }
        }
        if (ECDataCacheManager$DataChangeType.INSERT == type && index < 0) {
            inner.insert(product, 0);
            totalCount = getTotalCount() + 1;
        } else if (ECDataCacheManager$DataChangeType.REMOVE == type && index >= 0) {
            inner.remove(inner.getItem(index));
            totalCount = Math.max(0, totalCount - 1);
        }
    }
}
