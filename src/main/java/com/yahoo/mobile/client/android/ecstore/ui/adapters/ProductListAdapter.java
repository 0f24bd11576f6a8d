/*
 * Each load runs in two steps. cacheInBackground queries the client and parks the result in
 * cachedPage and cachedBackFill. appendCachedData then moves that result into the wrapped
 * SimpleProductListAdapter, sets the total and back-fill on a first page, and tells the listener.
 * Both steps decide whether a load is a first page from isRefreshing or from a total still at -1.
 * The display setters write straight into the wrapped adapter's fields, and those that change how
 * cells look ask it to redraw.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchRetryType;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;

import java.lang.ref.WeakReference;

/**
 * The products of a search, page by page, for a product grid (cells from SimpleProductListAdapter).
 * A keyword search in one category that finds nothing is searched again in all categories; those
 * products then show as the back-fill. A pull to refresh loads the first page again.
 */
public class ProductListAdapter extends EndlessAdapter implements OnRefreshListener {

    /** Told of each loaded page's total and of favourite changes in the cells. */
    public interface ProductListAdapterListener {
        void onProductListUpdated(int totalCount, ECProducts$ECBackFillCollection backFillCollection);

        void onProductCollectionChanged(ECProduct product, boolean isAdd);
    }

    private static final int PAGE_SIZE = 20;

    private final ECStoreClient client = ECStoreClient.getInstance();
    private final SimpleProductListAdapter inner;
    private final ECSearchDataModel searchDataModel;
    private WeakReference<ProductListAdapterListener> listenerRef;

    /** -1 until the first page has come. */
    private int totalCount = -1;
    /**
     * This is set only when a first page lands, from cachedBackFill. While it is non-null and no
     * refresh is running, later pages continue the search in all categories.
     */
    private ECProducts$ECBackFillCollection backFillCollection;
    /** The page that the background load brought, taken on the main thread. */
    private ECProducts cachedPage;
    private ECProducts$ECBackFillCollection cachedBackFill;

    public ProductListAdapter(Activity activity, ECSearchDataModel searchDataModel) {
        super(activity, new SimpleProductListAdapter(activity));
        // The wrapped adapter built in the super call is read back here, so inner is the same
        // instance EndlessAdapter counts and shows.
        inner = (SimpleProductListAdapter) getWrappedAdapter();
        this.searchDataModel = searchDataModel;
    }

    /**
     * The reference is weak, so holding the listener here does not keep it alive. The cells share
     * the same reference so they can report favourite changes.
     */
    public void setProductListAdapterListener(ProductListAdapterListener listener) {
        listenerRef = new WeakReference<ProductListAdapterListener>(listener);
        inner.listenerRef = listenerRef;
    }

    /**
     * Unlike the setters below, this one stores the flag without asking for a redraw.
     */
    public void setEnableStoreNameAndRatingColor(boolean enabled) {
        inner.categoryColorEnabled = enabled;
    }

    public void setIsStoreNameShows(boolean shows) {
        inner.detailsVisible = shows;
        inner.notifyDataSetChanged();
    }

    public boolean getIsStoreNameShows() {
        return inner.detailsVisible;
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        inner.cityDistrictCollection = cityDistrictCollection;
    }

    public void setViewType(ECConstants$LIST_VIEW_TYPE viewType) {
        inner.viewType = viewType;
        inner.notifyDataSetChanged();
    }

    /** Cells keep their full title lines and price row, so the cells of a row line up. */
    public void setEnableSameItemHeight(boolean enabled) {
        inner.expanded = enabled;
        inner.notifyDataSetChanged();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ECProducts$ECBackFillCollection getBackFillCollection() {
        return backFillCollection;
    }

    @Override
    public void onRefresh() {
        // While isRefreshing is set, the next load asks from start 1, and appendCachedData
        // replaces the list instead of adding to it.
        refreshData();
    }

    @Override
    protected boolean cacheInBackground() throws Exception {
        // A first page is either a refresh or a load made before any total is known.
        boolean firstPage = isRefreshing || totalCount < 0;
        // After a back-fill was found, later pages continue the all-categories search so they
        // match the products already shown. A refresh goes back to the original search.
        ECSearchDataModel model = backFillCollection != null && !isRefreshing ? widened(searchDataModel) : searchDataModel;
        // Start counts from 1: a first page asks from 1, and with 40 products loaded the next
        // request asks from 41. When the model is not widened, this writes into searchDataModel
        // itself.
        model.start = (firstPage ? 0 : inner.getCount()) + 1;
        model.count = PAGE_SIZE;
        ECProducts page = client.searchProducts(model);
        ECProducts$ECBackFillCollection backFill = null;
        // A retry happens only for a first page with no results, from a keyword search whose
        // category id is set and is not "0".
        if (page != null && firstPage && page.total == 0 && searchDataModel.keyword != null
                && searchDataModel.getCategoryId() != null && !"0".equals(searchDataModel.getCategoryId())) {
            ECSearchDataModel all = widened(searchDataModel);
            all.start = 1;
            all.count = PAGE_SIZE;
            ECProducts found = client.searchProducts(all);
            // If the all-categories search finds products, they replace the empty page, so
            // appendCachedData takes its total from them; RETRY_IN_ALL_CATEGORY records why they
            // are shown.
            if (found != null && found.total > 0) {
                backFill = new ECProducts$ECBackFillCollection();
                backFill.product = found.product;
                backFill.total = found.total;
                backFill.retryType = ECConstants$SearchRetryType.RETRY_IN_ALL_CATEGORY;
                page = backFill;
            }
        }
        cachedPage = page;
        cachedBackFill = backFill;
        // A missing page or missing product list ends loading.
        if (page == null || page.product == null) {
            return false;
        }
        // Loading continues while the products loaded plus this page fall short of the total. With
        // 20 loaded, a page of 20 and a total of 55, 40 < 55, so another load follows; once 55 of
        // 55 are loaded, it stops.
        return (firstPage ? 0 : inner.getCount()) + page.product.size() < page.total;
    }

    /** The same search in all categories. */
    private static ECSearchDataModel widened(ECSearchDataModel model) {
        // This is a new model on each call, so setting its start and count leaves the original
        // search untouched. The category is not copied, and the caller sets start and count.
        ECSearchDataModel all = new ECSearchDataModel();
        all.keyword = model.keyword;
        all.storeIds = model.storeIds;
        all.storeCategory = model.storeCategory;
        all.barcode = model.barcode;
        all.filter = model.filter;
        all.adultFilterType = model.adultFilterType;
        all.sourceType = model.sourceType;
        return all;
    }

    @Override
    protected void appendCachedData() {
        ECProducts page = cachedPage;
        cachedPage = null;
        // A first page replaces what is shown, takes the back-fill found with it and fixes the
        // total, which is 0 when the load brought nothing. Later pages only append and keep that
        // total.
        if (isRefreshing || totalCount < 0) {
            inner.clear();
            isRefreshing = false;
            backFillCollection = cachedBackFill;
            totalCount = page == null ? 0 : page.total;
        }
        if (page != null && page.product != null) {
            inner.addAll(page.product);
        }
        // The listener is held weakly and may already be gone.
        ProductListAdapterListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onProductListUpdated(totalCount, backFillCollection);
        }
    }
}
