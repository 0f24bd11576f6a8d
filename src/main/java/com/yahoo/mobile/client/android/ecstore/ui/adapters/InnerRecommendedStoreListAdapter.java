/*
 * Binds the recommended-stores list, where each item is either an also-viewed strip of related
 * stores or a single store row. getView picks one of three row kinds from the item's data type and
 * the store's template, reuses a recycled row only when its tag holds the matching view holder,
 * and fills it. Add-button changes and strip clicks are forwarded to a weakly held listener. Strip
 * scroll offsets are kept per collection so that a rebound strip returns to where the user left
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ECDetailedStore;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLike;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreTemplate;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton$OnStoreCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.StoreViewAlsoViewLinearLayout;
import com.yahoo.mobile.client.android.ecstore.ui.StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewItemClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewScrollChangeListener;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class InnerRecommendedStoreListAdapter extends ArrayAdapter<RecommendedStoreListAdapterV2.RecommendedStoreData>
        implements AddStoreCollectionButton$OnStoreCollectionChangedListener,
        StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewItemClickListener,
        StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewScrollChangeListener {

    /**
     * Held weakly so the adapter does not keep the listener alive; every forwarding method does
     * nothing when the reference is unset or cleared.
     */
    WeakReference<RecommendedStoreListAdapterV2.RecommendedStoreListAdapterListener> listenerRef;
    private LayoutInflater inflater;

    /**
     * Last horizontal scroll offset of each also-viewed strip, keyed by the hash code of its
     * collection; written by onScrollChanged and read when the strip is rebound.
     */
    private final SparseIntArray modelPositions = new SparseIntArray();
    /**
     * Hash codes of also-viewed items that have already played their slide-in animation, so
     * scrolling away and back does not replay it.
     */
    private final Set<Integer> animatedItemHashes = new HashSet<>();

    /**
     * Cleared after the first getView, so the display event is sent once per adapter instance.
     */
    private boolean pendingDisplayTrack = true;

    public InnerRecommendedStoreListAdapter(final Context context) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default view creation.
        super(context, 0, new ArrayList<RecommendedStoreListAdapterV2.RecommendedStoreData>());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecommendedStoreListAdapterV2.RecommendedStoreData data = getItem(position);

        // Tracked on the first bind rather than at construction, so the event fires only once a
        // row is actually drawn.
        if (pendingDisplayTrack) {
            YI13NTracker.trackEvent("display_module",
                    new ECEventParams("recommended_stores", null, null, null, null, 0, 0, null, null));
            pendingDisplayTrack = false;
        }

        if (data.dataType == RecommendedStoreListAdapterV2.DATA_TYPE.DATA_TYPE_VIEW_ALSO_VIEW) {
            final ViewAlsoViewViewHolder holder;
            // A recycled row built for another item kind carries a different holder in its tag, so
            // it is discarded and a strip row is inflated instead.
            if (convertView == null || !(convertView.getTag() instanceof ViewAlsoViewViewHolder)) {
                // we have no recycle view, inflate one
                convertView = inflater.inflate(R.layout.adapter_recommended_list_item_view_also_view_v2, parent, false);
                holder = new ViewAlsoViewViewHolder(convertView);
                holder.alsoViewLayout.setOnStoreViewAlsoViewItemClickListener(this);
                holder.alsoViewLayout.setOnStoreViewAlsoViewScrollChangeListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewAlsoViewViewHolder) convertView.getTag();
            }

            // animate the view in first time layout-out
            RecommendedStoreListAdapterV2.RecommendedStoreData dataItem = getItem(position);
            // The strip starts one screen width to the right and slides to 0 in 300 ms; on a
            // 1080-pixel-wide screen it starts at x = 1080.
            if (!animatedItemHashes.contains(dataItem.hashCode())) {
                holder.alsoViewLayout.setTranslationX(convertView.getResources().getDisplayMetrics().widthPixels);
                holder.alsoViewLayout.animate().translationX(0).setDuration(300).start();
                animatedItemHashes.add(dataItem.hashCode());
            }

            if (dataItem.data instanceof RecommendedStoreListAdapterV2.StoreViewAlsoViewData) {
                RecommendedStoreListAdapterV2.StoreViewAlsoViewData alsoViewData = (RecommendedStoreListAdapterV2.StoreViewAlsoViewData) dataItem.data;
                ECRelatedStoreCollection relatedCollection = alsoViewData.collection;
                StoreViewAlsoViewLinearLayout layout = holder.alsoViewLayout;
                ECStore alsoViewStore = alsoViewData.store;
                // SparseIntArray returns 0 for a collection never scrolled, and max clamps any
                // negative offset to 0, so a new strip starts at its left edge.
                final int scrollToPos = Math.max(modelPositions.get(relatedCollection.hashCode()), 0);

                if (relatedCollection.stores != null) {
                    // Identity, not equality, decides whether the strip's children belong to this
                    // collection; a recycled strip from another collection is emptied so it is
                    // rebuilt below.
                    if (layout.relatedCollection != relatedCollection) {
                        layout.itemContainer.removeAllViews();
                    }
                    layout.store = alsoViewStore;
                    layout.relatedCollection = relatedCollection;
                    // Children are built only into an empty container, so rebinding the same
                    // collection keeps its existing item views.
                    if (layout.itemContainer.getChildCount() == 0) {
                        for (ECRelatedStoreCollection.ECRelatedStore store : relatedCollection.stores) {
                            // A related store is shown only with at least three products, a
                            // non-empty name and a score of at least 0.5, and only when it is not
                            // already a favorite; a store with two products or a 0.4 score is
                            // skipped.
                            if (store.products != null
                                    && store.products.product != null && store.products.product.size() >= 3
                                    && store.store != null && !TextUtils.isEmpty(store.store.getStoreName())
                                    && Float.compare(store.score, 0.5f) >= 0
                                    && !store.store.getIsFavorite()) {
                                // one horizontal item: three product images, the store name and an add button
                                LinearLayout itemContainer = layout.itemContainer;
                                View itemView = layout.inflater.inflate(R.layout.item_store_view_also_view, null, false);
                                URIImageView[] imageViews = {
                                        (URIImageView) itemView.findViewById(R.id.also_view_image_1),
                                        (URIImageView) itemView.findViewById(R.id.also_view_image_2),
                                        (URIImageView) itemView.findViewById(R.id.also_view_image_3)};
                                TextView nameView = (TextView) itemView.findViewById(R.id.also_view_store_name);
                                AddStoreCollectionButton addButton = (AddStoreCollectionButton) itemView.findViewById(R.id.also_view_add_btn);
                                // Exactly three images are set, which the size check above
                                // guarantees are available.
                                for (int i = 0; i < 3; i++) {
                                    imageViews[i].setURL(store.products.product.get(i).smallMainImageUrl);
                                }
                                nameView.setText(store.store.getStoreName());
                                addButton.setStore(store.store);
                                // The strip, not the adapter, receives this item's add-button
                                // changes and clicks; the item view is tagged with its related
                                // store.
                                addButton.setOnStoreCollectionChangedListener(layout);
                                itemView.setTag(store.store);
                                itemView.setOnClickListener(layout);
                                itemContainer.addView(itemView);
                            }
                        }
                    }

                    // Posting delays the scroll until the queued layout work has run. A position
                    // of 0 returns a recycled strip to the start.
                    layout.scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.alsoViewLayout.scrollView.scrollTo(scrollToPos, 0);
                        }
                    });
                }
            }
        } else {
            // Both stay null for data types other than the two store kinds, which leads to the
            // plain row with a hidden name and cleared images.
            ECStore store = null;
            ECProducts products = null;

            if (data.dataType == RecommendedStoreListAdapterV2.DATA_TYPE.DATA_TYPE_STORE_MIGHT_LIKE) {
                ECStoreMightLike storeMightLike = (ECStoreMightLike) data.data;
                store = storeMightLike.store;
                products = storeMightLike.products;
            } else if (data.dataType == RecommendedStoreListAdapterV2.DATA_TYPE.DATA_TYPE_STORE_TOP_FIVE_CATEGORY) {
                ECDetailedStore storeTopNCategory = (ECDetailedStore) data.data;
                store = storeTopNCategory.store;
                products = storeTopNCategory.products;
            }

            ECStoreTemplate.Module storeModule = null;
            int gridsRequiredCount = 0;
            if (store != null && store.storeTemplate != null
                            && store.storeTemplate.module != null
                            && !store.storeTemplate.module.isEmpty()) {
                // Only the first module of the store's template decides the row's look.
                storeModule = store.storeTemplate.module.get(0);
                if (storeModule != null) {
                    String layout = "";
                    if (storeModule != null && !TextUtils.isEmpty(storeModule.layout)) {
                        layout = storeModule.layout;
                        // getting the required grid count for supported templates
                        if (layout.equalsIgnoreCase("a")) {
                            gridsRequiredCount = 1;
                        } else if (layout.equalsIgnoreCase("b")) {
                            gridsRequiredCount = 2;
                        } else if (layout.equalsIgnoreCase("c")) {
                            gridsRequiredCount = 2;
                        } else if (layout.equalsIgnoreCase("d")) {
                            gridsRequiredCount = 3;
                        } else if (layout.equalsIgnoreCase("e")) {
                            gridsRequiredCount = 3;
                        } else if (layout.equalsIgnoreCase("f")) {
                            gridsRequiredCount = 3;
                        } else if (layout.equalsIgnoreCase("g")) {
                            gridsRequiredCount = 3;
                        } else if (layout.equalsIgnoreCase("h")) {
                            gridsRequiredCount = 4;
                        }
                    }
                }
            }
            // The template row is used only for a known letter with enough grids; for example
            // layout d with two grids fails 2 >= 3 and falls back to the plain row, as does an
            // unknown letter with count 0.
            boolean hasModuleLayout = (storeModule != null
                    && storeModule.grids != null && storeModule.grids.size() >= gridsRequiredCount && gridsRequiredCount > 0);

            if (hasModuleLayout) {
                boolean needInflateViewHolder = true;
                final StoreWithProductAndTemplateViewHolder holder;
                if (convertView != null
                        && convertView.getTag() instanceof StoreWithProductAndTemplateViewHolder) {
                    StoreWithProductAndTemplateViewHolder tempHolder = (StoreWithProductAndTemplateViewHolder) convertView.getTag();
                    // A template row can be reused only when it was built for the same letter,
                    // since its view stub has already been inflated with that layout; otherwise a
                    // fresh row is inflated.
                    if (tempHolder.layout != null && tempHolder.layout.equalsIgnoreCase(storeModule.layout)) {
                        needInflateViewHolder = false;
                    }
                }

                if (needInflateViewHolder) {
                    convertView = inflater.inflate(R.layout.adapter_recommended_list_item_store_with_product_and_template_v2, parent, false);
                    holder = new StoreWithProductAndTemplateViewHolder(this, convertView, storeModule);
                    holder.addButton.setOnStoreCollectionChangedListener(this);
                    convertView.setTag(holder);
                } else {
                    holder = (StoreWithProductAndTemplateViewHolder) convertView.getTag();
                }

                // The add button is tagged with the bound data item and given its store on every
                // bind, so a recycled button reflects the current row.
                holder.addButton.setTag(getItem(position));
                holder.addButton.setStore(store);

                if (store == null) {
                    holder.storeNameView.setVisibility(View.INVISIBLE);
                } else {
                    holder.storeNameView.setVisibility(View.VISIBLE);
                    holder.storeNameView.setText(store.storeName);
                    if (!TextUtils.isEmpty(store.iconUrl)) {
                        holder.storeIconView.setURL(store.iconUrl);
                    } else {
                        holder.storeIconView.setImageResource(R.drawable.store_icon);
                    }

                    // Grid views are filled in order from the module's grids; a view with no grid
                    // or an empty image URL gets null so a recycled row does not keep an old
                    // image.
                    for (int i = 0; i < holder.gridImageViews.size(); i++) {
                        URIImageView imageView = holder.gridImageViews.get(i);
                        String url = null;
                        if (storeModule.grids != null && i < storeModule.grids.size()) {
                            ECStoreTemplate.Grid grid = storeModule.grids.get(i);
                            if (grid != null) {
                                url = grid.imageUrl;
                            }
                        }
                        if (!TextUtils.isEmpty(url)) {
                            imageView.setURL(url);
                        } else {
                            imageView.setURL(null);
                        }
                    }
                }

                // Product slot i shows product i when it exists and has a URL, and is cleared
                // otherwise; with two slots and one product, slot 1 is cleared.
                if (products != null && products.product != null) {
                    for (int i = 0; i < holder.productImageViews.length; i++) {
                        if (i < products.product.size()) {
                            String smallMainImageUrl = products.product.get(i).smallMainImageUrl;
                            if (!TextUtils.isEmpty(smallMainImageUrl)) {
                                holder.productImageViews[i].setURL(smallMainImageUrl);
                                continue;
                            }
                        }
                        holder.productImageViews[i].setURL(null);
                    }
                } else {
                    for (URIImageView imageView : holder.productImageViews) {
                        imageView.setURL(null);
                    }
                }
            } else {
                final RecommendedViewHolder holder;
                // Any recycled plain row can be reused, since its layout does not vary by store.
                if (convertView != null && convertView.getTag() instanceof RecommendedViewHolder) {
                    holder = (RecommendedViewHolder) convertView.getTag();
                } else {
                    // we have no recycle view, inflate one
                    convertView = inflater.inflate(R.layout.adapter_recommended_list_item_store_v2, parent, false);
                    holder = new RecommendedViewHolder(convertView);
                    holder.addButton.setOnStoreCollectionChangedListener(this);
                    convertView.setTag(holder);
                }

                holder.addButton.setTag(getItem(position));
                holder.addButton.setStore(store);

                if (store == null) {
                    holder.storeNameView.setVisibility(View.INVISIBLE);
                } else {
                    holder.storeNameView.setVisibility(View.VISIBLE);
                    holder.storeNameView.setText(store.storeName);
                    if (!TextUtils.isEmpty(store.iconUrl)) {
                        holder.storeIconView.setURL(store.iconUrl);
                    } else {
                        holder.storeIconView.setImageResource(R.drawable.store_icon);
                    }
                }

                // Same filling rule as the template row but over six slots; four products fill
                // slots 0 to 3 and clear slots 4 and 5.
                if (products != null
                        && products.product != null
                        && !products.product.isEmpty()) {
                    for (int i = 0; i < holder.productImageViews.length; i++) {
                        if (i < products.product.size()) {
                            String smallMainImageUrl = products.product.get(i).smallMainImageUrl;
                            if (!TextUtils.isEmpty(smallMainImageUrl)) {
                                holder.productImageViews[i].setURL(smallMainImageUrl);
                                continue;
                            }
                        }
                        holder.productImageViews[i].setURL(null);
                    }
                } else {
                    for (URIImageView imageView : holder.productImageViews) {
                        imageView.setURL(null);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Tells the listener that the store list is ready; nothing is sent when no listener is set or
     * it has been collected.
     */
    public final void notifyStoreListReady() {
        if (listenerRef != null) {
            RecommendedStoreListAdapterV2.RecommendedStoreListAdapterListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStoreListReady();
            }
        }
    }

    /**
     * Receives changes from the add buttons of plain and template rows and passes them on
     * unchanged.
     */
    @Override
    public final void onStoreCollectionChanged(View button, ECStore store, boolean isAdded) {
        if (listenerRef != null) {
            RecommendedStoreListAdapterV2.RecommendedStoreListAdapterListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStoreCollectionChanged(button, store, isAdded);
            }
        }
    }

    /**
     * Records each strip's scroll offset so getView can restore it; a later call for the same
     * collection overwrites the earlier value.
     */
    @Override
    public final void onScrollChanged(ECDataModel collection, int scrollX) {
        modelPositions.put(collection.hashCode(), scrollX);
    }

    /**
     * Forwards an also-viewed item click with both the strip's main store and the picked related
     * store.
     */
    @Override
    public final void onItemClick(View view, ECStore mainStore, ECStore relatedStore) {
        if (listenerRef != null) {
            RecommendedStoreListAdapterV2.RecommendedStoreListAdapterListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStoreViewAlsoViewItemClick(view, mainStore, relatedStore);
            }
        }
    }
}
