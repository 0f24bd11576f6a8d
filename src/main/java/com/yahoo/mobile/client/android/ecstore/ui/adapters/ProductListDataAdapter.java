/*
 * Binds a RecyclerView product list whose first row is always a header and whose other rows are
 * products drawn in one of three layouts. `items` holds `headerData` at index 0, put there by the
 * constructor and by `resetItems`, and the products after it. `getItemViewType` maps position 0 to
 * the header code and every other position to a code chosen from `listViewType`.
 * `onCreateViewHolder` inflates the matching layout for that code, and `onBindViewHolder` fills
 * either the header (title, category chips, saved scroll offset) or a product row, steered by the
 * shared flags `listViewType`, `showDetails`, `expanded` and `tintEnabled`. Category clicks,
 * category scroll changes and collection-button events come back through the adapter, and clicks
 * and collection changes are forwarded to a weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton$OnProductCollectionEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ProductCategoryListLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ProductCategoryListLayout$OnProductCategoryClickedListener;
import com.yahoo.mobile.client.android.ecstore.ui.ProductCategoryListLayout$OnProductCategoryScrollChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProductListDataAdapter extends BaseDataAdapter
        implements ProductCategoryListLayout$OnProductCategoryClickedListener,
        ProductCategoryListLayout$OnProductCategoryScrollChangedListener {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
     * header code is given to position 0 and to no other position.
     */
    public final int headerType = 1;
    public final int smallPictureType = 2;
    public final int gridItemType = 3;
    public final int bigPictureType = 4;

    /**
     * Index 0 holds headerData; onBindViewHolder casts every later entry to ECProduct, so only
     * products (or null) may follow the header.
     */
    final List<Object> items;

    /**
     * The listener is held weakly; each forward checks both the reference and its referent, so
     * events are dropped silently once the listener is collected or was never set.
     */
    WeakReference<ProductListAdapterV2$ProductListAdapterListener> listenerRef;

    /**
     * One final header object: callers change its fields, and the new values show the next time
     * position 0 is bound.
     */
    public final ProductListAdapterV2$HeaderData headerData = new ProductListAdapterV2$HeaderData();
    /**
     * Handed to ViewUtils.bindVoucherLocation for each product row.
     */
    ECCityDistrictCollection cityDistricts;
    /**
     * When true, large and small rows tint the store name and the rating background with the
     * product's category text color.
     */
    boolean tintEnabled = true;
    /**
     * Chooses the view type of every product row and several per-field branches during binding, so
     * a change shows up as rows are rebound.
     */
    public ECConstants$LIST_VIEW_TYPE listViewType = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
    /**
     * True shows the details container, store name and rating and hides the sale rank; false does
     * the reverse.
     */
    boolean showDetails = true;
    /**
     * In large rows, true makes the name keep its full height and keeps an invisible price from
     * being collapsed.
     */
    boolean expanded = false;
    /**
     * Last horizontal offset reported by the category strip, reapplied every time the header is
     * bound.
     */
    private int scrollOffset = 0;

    /**
     * Seeding the header here means getItemCount is at least 1 even with no products.
     */
    public ProductListDataAdapter() {
        items = new ArrayList<>();
        items.add(headerData);
    }

    @Override
    public final Object getItem(int position) {
        // Returns the raw entry: headerData at 0, an ECProduct (or null) elsewhere.
        return items.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the four codes below, so every requested type reaches a
        // case; each holder's view is inflated against the parent for its layout params but not
        // attached.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case bigPictureType:
                holder = new ProductListDataAdapter.BigPictureViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_big_picture_item, parent, false));
                break;
            case smallPictureType:
                holder = new ProductListDataAdapter.SmallPictureViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_small_picture_item, parent, false));
                break;
            case gridItemType:
                holder = new ProductListDataAdapter.GridItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_grid_item, parent, false));
                break;
            case headerType:
                holder = new ProductListDataAdapter.HeaderViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_header, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if (type == headerType) {
            final ProductListDataAdapter.HeaderViewHolder headerHolder = (ProductListDataAdapter.HeaderViewHolder) holder;
            StaggeredGridLayoutManager.LayoutParams layoutParams = null;
            // Full span makes the header stretch across every column of a staggered grid; with any
            // other layout manager the params are of another class and this is skipped.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            }
            if (layoutParams != null) {
                layoutParams.setFullSpan(true);
            }

            // Empty text leaves the old title in place, but the visibility check below then hides
            // the title anyway.
            if (!TextUtils.isEmpty(headerData.headerText)) {
                headerHolder.titleView.setText(headerData.headerText);
            }

            // The title needs both text and showCategories; for example, headerText "Shoes" with
            // showCategories false is GONE.
            if (!TextUtils.isEmpty(headerData.headerText) && headerData.showCategories) {
                headerHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.titleView.setVisibility(View.GONE);
            }

            final ProductCategoryListLayout categoryList = headerHolder.categoryList;
            List<ECStoreCategory> categories = headerData.categories;
            // Copied into a final local so the posted Runnable uses the offset as of this bind,
            // even if onScrollChanged updates the field before it runs.
            final int offset = scrollOffset;
            if (categories != null && !categories.isEmpty()) {
                // only rebuild the category views when the category set has changed
                if (categoryList.categories == null || categories.size() != categoryList.categories.size()
                        || !categoryList.categories.containsAll(categories)) {
                    // The check above compares size and membership only, so [A, B] against [B, A]
                    // counts as unchanged and keeps the old order; after a rebuild the strip holds
                    // this very list for the next comparison.
                    categoryList.categories = categories;
                    categoryList.categoryContainer.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(categoryList.getContext());
                    // The index counts null entries too, so each ClickInfo index matches the
                    // category's position in headerData.categories even when nulls are skipped.
                    for (int index = 0; index < categories.size(); index++) {
                        ECStoreCategory category = categories.get(index);
                        if (category != null) {
                            ViewGroup categoryView = (ViewGroup) inflater.inflate(R.layout.product_category_item, categoryList.categoryContainer, false);
                            ((TextView) categoryView.findViewById(R.id.category_name)).setText(category.name);
                            categoryView.setOnClickListener(categoryList.categoryClickListener);
                            // The tag pairs the category with its list index for the single shared
                            // click listener.
                            categoryView.setTag(new EndlessAdapter.ClickInfo(category, index));
                            categoryList.categoryContainer.addView(categoryView);
                        }
                    }
                }
                // restore the saved scroll position once the layout is done
                categoryList.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted, so the scroll happens after layout; it runs on every header bind
                        // with categories, whether or not the chips were rebuilt.
                        categoryList.scrollView.scrollTo(offset, 0);
                    }
                });
            }

            // The category strip is gated by showHeader, while the title above is gated by
            // showCategories.
            if (headerData.categories != null && !headerData.categories.isEmpty() && headerData.showHeader) {
                headerHolder.categoryList.setVisibility(View.VISIBLE);
            } else {
                headerHolder.categoryList.setVisibility(View.GONE);
            }
        } else {
            ProductListDataAdapter.ProductViewHolder productViewHolder = (ProductListDataAdapter.ProductViewHolder) holder;
            // Product may be null; each use below checks for it or passes it to a helper.
            ECProduct product = (ECProduct) getItem(position);
            Context context = holder.itemView.getContext();

            // update city/district text
            ViewUtils.bindVoucherLocation(productViewHolder.cityDistrictView, product, this.cityDistricts);

            // Sale-rank text is set only for large and small rows; for example, a scSaleRank of
            // "1200" becomes the formatted number followed by the products_sold string, and null
            // or a value ≤ 0 clears the text so a recycled row shows no stale count.
            if (((listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) || (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL)) && (productViewHolder.saleRankView != null)) {
                if (product != null && product.scSaleRank != null
                        && Float.valueOf(product.scSaleRank) > 0 ) {
                    productViewHolder.saleRankView.setText(
                            StringUtils.formatNumberString(product.scSaleRank)
                                    + context.getString(R.string.products_sold));
                } else {
                    productViewHolder.saleRankView.setText("");
                }
            }

            // Large rows always use the large image; other layouts use it only when the suggested
            // network quality is HIGH and fall back to the small image otherwise.
            if (productViewHolder.productImage != null && product != null) {
                // get proper image
                if (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) {
                    productViewHolder.productImage.setURL(product.largeMainImageUrl);
                } else {
                    switch (NetworkUtils.getSuggestImageQuality()) {
                        case HIGH:
                            productViewHolder.productImage.setURL(product.largeMainImageUrl);
                            break;
                        default:
                            productViewHolder.productImage.setURL(product.smallMainImageUrl);
                    }
                }
            }

            if (productViewHolder.addButton != null) {
                // Bound even when product is null, with "items" passed as the second argument.
                productViewHolder.addButton.bindProduct(product, "items");
            }

            if (productViewHolder.productNameView != null && product != null) {
                productViewHolder.productNameView.setText(product.getProductName());
            }

            // Store name and rating are filled only in large and small layouts, and only when the
            // product has a store.
            if (product != null && ((listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) || (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL))) {
                if (productViewHolder.storeNameView != null && product.store != null) {
                    productViewHolder.storeNameView.setText(product.store.storeName);
                }
                if (productViewHolder.ratingView != null && product.store != null) {
                    productViewHolder.ratingView.setText(String.valueOf(product.store.getRatingAvg()));
                }
            }

            if (tintEnabled && ((listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) || (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL))) {
                // A color of 0 means no color was found, and no tint is applied.
                int color = ResourceUtils.getProductColorSafe(context, product, ResourceUtils.CategoryColorType.COLOR_TEXT);
                if (color != 0) {
                    if (productViewHolder.storeNameView != null) {
                        productViewHolder.storeNameView.setTextColor(color);
                    }
                    if (productViewHolder.ratingView != null) {
                        // mutate gives this view its own drawable state, so the color filter does
                        // not spread to other views sharing the same background resource.
                        Drawable drawable = productViewHolder.ratingView.getBackground().mutate();
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        productViewHolder.ratingView.setBackgroundDrawable(drawable);
                    }
                }
            }

            // update prices
            if (productViewHolder.priceView != null && productViewHolder.originalPriceView != null && productViewHolder.discountView != null) {
                // Prices are bound first; if that left the price INVISIBLE in a large or small row
                // with details shown and the row not expanded, it is made GONE, which also drops
                // the space INVISIBLE would keep.
                ViewUtils.bindPriceViews(
                        product,
                        productViewHolder.priceView,
                        productViewHolder.originalPriceView,
                        productViewHolder.discountView);
                if (((listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) || (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL))
                        && productViewHolder.priceView.getVisibility() == View.INVISIBLE) {
                    if (showDetails && !expanded) {
                        productViewHolder.priceView.setVisibility(View.GONE);
                    }
                }
            }

            if (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE
                    && productViewHolder.productNameView != null) {
                // Expanded large rows reserve the full name height; for example, maxLines 2 gives
                // minLines 2 so rows align, and otherwise the name may shrink to one line.
                productViewHolder.productNameView.setMinLines(expanded
                        ? productViewHolder.productNameView.getMaxLines() : 1);
            }

            // This runs after the sale-rank text was set, so that text only shows when details are
            // hidden.
            if (showDetails) {
                if (productViewHolder.detailsContainer != null) {
                    productViewHolder.detailsContainer.setVisibility(View.VISIBLE);
                }
                if (productViewHolder.storeNameView != null) {
                    productViewHolder.storeNameView.setVisibility(View.VISIBLE);
                }
                if (productViewHolder.ratingView != null) {
                    productViewHolder.ratingView.setVisibility(View.VISIBLE);
                }
                if (productViewHolder.saleRankView != null) {
                    productViewHolder.saleRankView.setVisibility(View.GONE);
                }
            } else {
                if (productViewHolder.detailsContainer != null) {
                    productViewHolder.detailsContainer.setVisibility(View.GONE);
                }
                if (productViewHolder.storeNameView != null) {
                    productViewHolder.storeNameView.setVisibility(View.GONE);
                }
                if (productViewHolder.ratingView != null) {
                    productViewHolder.ratingView.setVisibility(View.GONE);
                }
                if (productViewHolder.saleRankView != null) {
                    productViewHolder.saleRankView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header whatever the layout; all other positions share one type taken
        // from the current listViewType.
        if (position == 0) {
            return headerType;
        } else if (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) {
            return bigPictureType;
        } else if (listViewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID) {
            return gridItemType;
        } else {
            return smallPictureType;
        }
    }

    @Override
    public final void onScrollChanged(int offset) {
        // Only stores the offset; it takes effect on the next header bind.
        this.scrollOffset = offset;
    }

    @Override
    public final void onProductCategoryClicked(View v, int position, ECStoreCategory category) {
        // Forwards header category clicks to the listener, if it is still reachable.
        if (listenerRef != null) {
            ProductListAdapterV2$ProductListAdapterListener l = listenerRef.get();
            if (l != null) {
                l.onProductCategoryClicked(v, position, category);
            }
        }
    }

    public final void resetItems() {
        // Drops every product but restores the header at index 0, keeping the invariant the rest
        // of the adapter relies on.
        items.clear();
        items.add(headerData);
    }

    /**
     * Shared product-row holder: it looks up every optional view by id once, and bind null-checks
     * most of them because layouts differ; it also receives collection-button events.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder
            implements AddProductCollectionButton$OnProductCollectionEventListener {
        public View detailsContainer;
        public TextView storeNameView;
        public TextView ratingView;
        public TextView productNameView;
        public TextView priceView;
        public URIImageView productImage;
        public AddProductCollectionButton addButton;
        public TextView saleRankView;
        public View footer;
        public TextView cityDistrictView;
        public TextView originalPriceView;
        public TextView discountView;
        public ECConstants$LIST_VIEW_TYPE viewType;
        final ProductListDataAdapter adapter;

        public ProductViewHolder(ProductListDataAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;

            detailsContainer = itemView.findViewById(R.id.product_details_container);
            storeNameView = (TextView) itemView.findViewById(R.id.product_store_name);
            ratingView = (TextView) itemView.findViewById(R.id.product_rating);
            productNameView = (TextView) itemView.findViewById(R.id.product_name);
            priceView = (TextView) itemView.findViewById(R.id.price);
            productImage = (URIImageView) itemView.findViewById(R.id.product_image);
            addButton = (AddProductCollectionButton) itemView.findViewById(R.id.addProductCollection);
            // Registers this holder so button toggles reach onProductCollectionChanged.
            addButton.setOnProductCollectionEventListener(this);
            saleRankView = (TextView) itemView.findViewById(R.id.product_normal_rank);
            footer = itemView.findViewById(R.id.footer);
            cityDistrictView = (TextView) itemView.findViewById(R.id.city_district);
            originalPriceView = (TextView) itemView.findViewById(R.id.price_original);
            discountView = (TextView)itemView.findViewById(R.id.price_discount);
            // Records the layout type that was current when this holder was created.
            viewType = adapter.listViewType;
        }

        @Override
        public void onProductCollectionChanged(ECProduct product, boolean active) {
            if (adapter.listenerRef != null) {
                ProductListAdapterV2$ProductListAdapterListener l = adapter.listenerRef.get();
                if (l != null) {
                    l.onProductCollectionChanged(product, active);
                }
            }
        }
    }

    /**
     * Header row holder: it wires the category strip's click and scroll callbacks back to the
     * adapter.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final ProductCategoryListLayout categoryList;
        public final TextView titleView;
        final ProductListDataAdapter adapter;

        public HeaderViewHolder(ProductListDataAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            this.categoryList = (ProductCategoryListLayout) itemView.findViewById(R.id.category_list);
            this.titleView = (TextView) itemView.findViewById(R.id.header_title);
            // The strip's listeners are set only when the layout contains the strip; bind still
            // uses categoryList directly.
            if (categoryList != null) {
                categoryList.setOnProductCategoryClickedListener(adapter);
                categoryList.setOnProductCategoryScrollChangedListener(adapter);
            }
        }
    }

    /**
     * Holder for the small-picture layout; it adds no behavior beyond ProductViewHolder and keeps
     * its own adapter reference.
     */
    class SmallPictureViewHolder extends ProductViewHolder {
        final ProductListDataAdapter adapter;

        public SmallPictureViewHolder(ProductListDataAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.adapter = adapter;
        }
    }

    /**
     * Holder for the big-picture layout, used when listViewType is LIST_VIEW_TYPE_LARGE.
     */
    class BigPictureViewHolder extends ProductViewHolder {
        final ProductListDataAdapter adapter;

        public BigPictureViewHolder(ProductListDataAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.adapter = adapter;
        }
    }

    /**
     * Holder for the grid layout, used when listViewType is LIST_VIEW_TYPE_GRID.
     */
    class GridItemViewHolder extends ProductViewHolder {
        final ProductListDataAdapter adapter;

        public GridItemViewHolder(ProductListDataAdapter adapter, View itemView) {
            super(adapter, itemView);
            this.adapter = adapter;
        }
    }
}
