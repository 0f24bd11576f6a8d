/*
 * Pages voucher products through a shared ECSearchDataModel and shows each as a row.
 * cacheInBackground writes start, count and a default category into that model, runs the product
 * search and keeps the page in cachedPage; appendCachedData then adds it to the inner Rows
 * adapter, setting the total and telling the listener only for the first page of a load or
 * refresh. The category-name map and city collection are supplied later and redraw the rows when
 * set. Rows records each row's laid-out height by product index, and getViewHeight maps list
 * positions, which count the header, onto those indices.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The voucher products of one voucher category, 20 a page, searched with the voucher stream's
 * filter (sort, cityId, selected cities). Rows show the image, name, price, sub-category and
 * location; the header row of the list sits at position 0, so row heights are kept by list
 * position for the fragment's scroll offset.
 */
public class VoucherListAdapter extends EndlessAdapter {

    /** Told the number of vouchers the search finds, after each first page. */
    public interface VoucherListAdapterListener {
        /**
         * Called once per load or refresh, with the first page's total, or 0 when that request
         * failed.
         */
        void onVoucherListTotalCountChanged(int count);
    }

    /** Told when a voucher is added to or removed from the user's favourites. */
    public interface OnProductCollectionChangedListener {
        void onProductCollectionChanged(ECProduct product, boolean isFav);
    }

    private static final int PAGE_SIZE = 20;

    /**
     * Shared with the caller and changed by every page request: start, count and, when unset, the
     * category id.
     */
    private final ECSearchDataModel searchDataModel;
    private final String rootCategoryId;
    private final Rows rows;
    /**
     * -1 marks that no first page has come; appendCachedData uses it to tell the first page.
     */
    private int totalCount = -1;
    private ECProducts cachedPage;
    private WeakReference<VoucherListAdapterListener> listenerRef;

    public VoucherListAdapter(Activity activity, ECSearchDataModel searchDataModel, String rootCategoryId) {
        super(activity, new Rows(activity));
        this.rows = (Rows) getWrappedAdapter();
        this.searchDataModel = searchDataModel;
        this.rootCategoryId = rootCategoryId;
    }

    public void setVoucherListAdapterListener(VoucherListAdapterListener listener) {
        // Null clears the listener; otherwise it is held weakly so the adapter never keeps it
        // alive.
        listenerRef = listener == null ? null : new WeakReference<VoucherListAdapterListener>(listener);
    }

    /** The number of vouchers the search finds; -1 until the first page has come. */
    public int getTotalCount() {
        return totalCount;
    }

    public void setCategoryNameMap(Map<String, String> categoryNames) {
        rows.categoryNames = categoryNames;
        // The rows read the map while binding, so rows already shown are redrawn to pick up the
        // names.
        rows.notifyDataSetChanged();
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistricts) {
        rows.cityDistricts = cityDistricts;
        rows.notifyDataSetChanged();
    }

    /** The height a list position (1 = first voucher, after the header) was last laid out with. */
    public int getViewHeight(int listPosition) {
        // Heights are keyed by product index, one less than the list position; a row never laid
        // out reads as 0, the SparseIntArray default.
        return rows.heights.get(listPosition - 1);
    }

    /** The cities the filter keeps, e.g. "Taipei City, Keelung City"; null for all cities. */
    public String getFilterStateText() {
        // No filter or an empty selection means every city, reported as null.
        List<Integer> ids = searchDataModel.filter == null ? null : searchDataModel.filter.selectedIds;
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (Integer id : ids) {
            // Without a city collection, or for an id it does not know, the id's number is shown
            // in place of a name.
            ECCityDistrictCollection$ECCity city = rows.cityDistricts == null || id == null
                    ? null : rows.cityDistricts.getCityById(id);
            names.add(city != null && city.cityName != null ? city.cityName : String.valueOf(id));
        }
        return StringUtils.joinWithComma(names);
    }

    /** Pull to refresh: loads the first page again. */
    public void onRefresh() {
        refreshData();
    }

    @Override
    protected boolean cacheInBackground() {
        // A refresh restarts at 1; otherwise the next start is one past the products held, e.g. 40
        // held gives start 41.
        searchDataModel.start = isRefreshing ? 1 : rows.products.size() + 1;
        searchDataModel.count = PAGE_SIZE;
        // The caller's category wins; the root category is only a default when none is set.
        if (searchDataModel.getCategoryId() == null) {
            searchDataModel.setCategoryId(rootCategoryId);
        }
        cachedPage = ECStoreClient.getInstance().searchProducts(searchDataModel);
        if (cachedPage == null || cachedPage.product == null) {
            return false;
        }
        // Counts what will be held after this page: 40 held plus 20 fetched against a total of 55
        // gives 60, not below 55, so paging stops.
        int loaded = (isRefreshing ? 0 : rows.products.size()) + cachedPage.product.size();
        // An empty page also stops paging even when the total claims more.
        return !cachedPage.product.isEmpty() && loaded < cachedPage.total;
    }

    @Override
    protected void appendCachedData() {
        // Read before isRefreshing is cleared below; the first page is either a refresh or the
        // very first load.
        boolean first = isRefreshing || totalCount == -1;
        if (isRefreshing) {
            rows.products.clear();
            // Heights are cleared with the products, as the positions they key now belong to new
            // rows.
            rows.heights.clear();
            isRefreshing = false;
        }
        if (cachedPage != null) {
            if (cachedPage.product != null) {
                rows.products.addAll(cachedPage.product);
            }
            if (first) {
                totalCount = cachedPage.total;
            }
        } else if (first) {
            totalCount = 0;
        }
        cachedPage = null;
        // Called on the inner adapter because products is changed directly, not through an add
        // method that would notify.
        rows.notifyDataSetChanged();
        if (first && listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onVoucherListTotalCountChanged(totalCount);
        }
    }

    /** The voucher rows. */
    static class Rows extends BaseAdapter {
        final List<ECProduct> products = new ArrayList<ECProduct>();
        final SparseIntArray heights = new SparseIntArray();
        final LayoutInflater inflater;
        Map<String, String> categoryNames;
        ECCityDistrictCollection cityDistricts;

        Rows(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views are rebound in full; each child is looked up by id on every bind.
            View view = convertView != null ? convertView
                    : inflater.inflate(R.layout.list_item_voucher_product, parent, false);
            ECProduct product = products.get(position);
            ((TextView) view.findViewById(R.id.voucher_product_title)).setText(product.getName());
            ((TextView) view.findViewById(R.id.voucher_product_price)).setText(StringUtils.formatPrice(product.price));
            String image = product.getSmallMainImage();
            // Null is passed when there is no image, so a recycled row's image view is always set
            // for this product too.
            if (!TextUtils.isEmpty(image)) {
                ((URIImageView) view.findViewById(R.id.voucher_product_image)).setURL(image);
            } else {
                ((URIImageView) view.findViewById(R.id.voucher_product_image)).setURL(null);
            }
            TextView category = (TextView) view.findViewById(R.id.voucher_product_category);
            category.setText(categoryName(product));
            TextView location = (TextView) view.findViewById(R.id.voucher_product_location);
            // A location needs both the city collection and the product's zip codes; otherwise the
            // line is hidden.
            String place = cityDistricts == null || product.zipCodes == null ? null
                    : StringUtils.formatProductLocation(product, cityDistricts);
            location.setText(place);
            location.setVisibility(TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
            // Records the row's height at this position on its next layout, then removes itself so
            // listeners do not pile up on recycled views.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // b - t is the new height in pixels; a recycled row writes its entry under its
                    // new position.
                    heights.put(position, b - t);
                    v.removeOnLayoutChangeListener(this);
                }
            });
            return view;
        }

        private String categoryName(ECProduct product) {
            if (categoryNames == null || product.categoryPath == null || product.categoryPath.categoryId == null) {
                return null;
            }
            // the deepest known category of the product's path
            String name = null;
            // The last id of the path that has a name wins: path 10, 20, 30 with names for 10 and
            // 20 gives the name of 20.
            for (String id : product.categoryPath.categoryId) {
                if (categoryNames.containsKey(id)) {
                    name = categoryNames.get(id);
                }
            }
            return name;
        }
    }
}
