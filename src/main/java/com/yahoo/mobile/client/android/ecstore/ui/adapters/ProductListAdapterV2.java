package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchRetryType;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;

import java.lang.ref.WeakReference;

/**
 * The products of a search, page by page, for a RecyclerView (a header row and the product cells
 * of ProductListDataAdapter). A keyword search in one category that finds nothing is searched
 * again in all categories; those products then show as the back-fill.
 */
public class ProductListAdapterV2 extends EndlessAdapter {
    private static final int PAGE_SIZE = 20;

    /** The cells: their view type, header and city names. */
    public final ProductListDataAdapter config;
    /** The number of products the search finds; -1 until the first page has come. */
    public int totalCount = -1;
    public ECProducts$ECBackFillCollection backFillCollection;
    /** No more than this many products are loaded. */
    public int maxCount = Integer.MAX_VALUE;

    private final ECStoreClient client = ECStoreClient.getInstance();
    private final ECSearchDataModel searchDataModel;
    /** The page that the background load brought, taken on the main thread. */
    private ECProducts cachedPage;
    private ECProducts$ECBackFillCollection cachedBackFill;
    private boolean refreshing;

    public ProductListAdapterV2(ECSearchDataModel searchDataModel) {
        super(new ProductListDataAdapter());
        config = (ProductListDataAdapter) dataAdapter;
        this.searchDataModel = searchDataModel;
    }

    public void setListener(ProductListAdapterV2$ProductListAdapterListener listener) {
        config.listenerRef = new WeakReference<ProductListAdapterV2$ProductListAdapterListener>(listener);
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistricts) {
        config.cityDistricts = cityDistricts;
    }

    public void setHeaderText(String text) {
        config.headerData.headerText = text;
        notifyItemChanged(0);
    }

    public void setShowCategories(boolean show) {
        config.headerData.showCategories = show;
        notifyItemChanged(0);
    }

    public void setShowHeader(boolean show) {
        config.headerData.showHeader = show;
        notifyItemChanged(0);
    }

    /** Cells keep their full title lines and price row, so the cells of a row line up. */
    public void setEnableSameItemHeight(boolean enabled) {
        config.expanded = enabled;
        notifyDataSetChanged();
    }

    /** The number of products loaded so far. */
    public int getLoadedCount() {
        return config.items.size() - 1;
    }

    /** Loads the search again from its first page. */
    public void refresh() {
        refreshing = true;
        startLoadingMore();
    }

    @Override
    protected boolean hasMoreItems() {
        int loaded = getLoadedCount();
        return refreshing || refreshRequested || totalCount < 0 || (loaded < totalCount && loaded < maxCount);
    }

    @Override
    protected boolean loadMoreItems() {
        boolean firstPage = refreshing || refreshRequested || totalCount < 0;
        ECSearchDataModel model = backFillCollection != null && !firstPage ? inAllCategories(searchDataModel) : searchDataModel;
        model.start = (firstPage ? 0 : getLoadedCount()) + 1;
        model.count = PAGE_SIZE;
        ECProducts page = client.searchProducts(model);
        ECProducts$ECBackFillCollection backFill = null;
        if (page != null && firstPage && page.total == 0 && searchDataModel.keyword != null
                && searchDataModel.getCategoryId() != null && !"0".equals(searchDataModel.getCategoryId())) {
            ECSearchDataModel all = inAllCategories(searchDataModel);
            all.start = 1;
            all.count = PAGE_SIZE;
            ECProducts found = client.searchProducts(all);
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
        return page != null;
    }

    /** The same search in all categories. */
    private static ECSearchDataModel inAllCategories(ECSearchDataModel model) {
        ECSearchDataModel all = new ECSearchDataModel();
        all.keyword = model.keyword;
        all.storeIds = model.storeIds;
        all.storeCategory = model.storeCategory;
        all.filter = model.filter;
        all.adultFilterType = model.adultFilterType;
        all.sourceType = model.sourceType;
        return all;
    }

    @Override
    protected void onMoreItemsLoaded() {
        ECProducts page = cachedPage;
        cachedPage = null;
        if (refreshing || refreshRequested || totalCount < 0) {
            config.resetItems();
            refreshing = false;
            backFillCollection = cachedBackFill;
            totalCount = page.total;
        }
        if (page.product != null) {
            config.items.addAll(page.product);
        }
        notifyDataSetChanged();
        ProductListAdapterV2$ProductListAdapterListener listener = config.listenerRef == null ? null : config.listenerRef.get();
        if (listener != null) {
            listener.onProductListUpdated(totalCount, backFillCollection);
        }
    }
}
