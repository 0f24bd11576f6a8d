/*
 * Binds a product card of the discovery stream and animates its removal. getView reuses the holder
 * tagged on a recycled view, or inflates a new view and holder. insertDataIntoView then copies the
 * position, product and source type into the card and fills its title, image, rating, name, prices
 * and voucher location. The first bind of each data item also logs display events. animateRemoval
 * shows the card's extra view and fades it in, passing the caller's listener to the animation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListProductFrameLayout;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class DiscoveryListAdapter$ProductRow extends DiscoveryListAdapter$StreamRow implements DiscoveryListAdapter$IRemovableRow {
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$ProductRow(DiscoveryListAdapter adapter , StreamData data) {
        super(adapter, data);
        this.adapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.PRODUCT_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        DiscoveryListAdapter$ProductRow$ProductViewHolder holder;
        // A view is reused only when its tag is a ProductViewHolder. Otherwise the view is
        // inflated, wrapped in a holder and tagged with it here, because the holder's constructor
        // does not set the tag.
        if (convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$ProductRow$ProductViewHolder) {
            holder = (DiscoveryListAdapter$ProductRow$ProductViewHolder) convertView.getTag();
        } else {
            convertView = adapter.inflater.inflate(2130903205, parent, false);
            holder = new DiscoveryListAdapter$ProductRow$ProductViewHolder(this, convertView);
            convertView.setTag(holder);
        }

        // set item
        insertDataIntoView(holder, this.data, position);

        // Display events go out once per data item, after which valid is set. The payload is read
        // as an ECProduct for the item id and name.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module"
                            , new ECEventParams(data.sourceType.toString(), null, "item",
                            ((ECProduct) data.payload).productId,
                            ((ECProduct) data.payload).getName(),
                            position, 0, null, null)
            );
            FlurryTracker.logEvent("discover_item_display",
                    new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            data.valid = true;
        }

        return convertView;
    }

    private void insertDataIntoView(DiscoveryListAdapter$ProductRow$ProductViewHolder holder, StreamData data, int position) {
        ECProduct product = (ECProduct) data.payload;
        DiscoveryListProductFrameLayout view = holder.layout;
        StreamSourceType type = data.sourceType;
        boolean fromCache = data.fromCache;
        ECCityDistrictCollection cityDistrictCollection = adapter.mCityDistrictCollection;

        // Stored on the layout on every bind, so a recycled card carries the current row's values.
        view.position = position;
        view.product = product;
        view.streamSourceType = type;

        // For these six source types the title is the product's store name; every other type shows
        // type.toString().
        if (type == StreamSourceType.FAVORITE_STORE_ITEMS || type == StreamSourceType.COLLECTED_STORE_ITEMS
                || type == StreamSourceType.SLINGSTONE_STREAM_ITEMS
                || type == StreamSourceType.RECOMMENDED_ITEMS_BASED_ON_HISTORY
                || type == StreamSourceType.RECOMMENDED_STORE_ITEMS
                || type == StreamSourceType.RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS) {
            view.titleView.setText((product.store.storeName));
        } else {
            view.titleView.setText(type.toString());
        }

        // A null image URL resets the image view to its default image, so the previous
        // product's image does not stay.
        if (product.largeMainImageUrl != null) {
            view.imageView.setURL(product.largeMainImageUrl);
        } else {
            view.imageView.setURL(null);
        }

        // The subtitle shows the store's average rating text.
        view.subtitleView.setText(product.store.getRatingAvg());

        view.nameView.setText(product.getName());
        ViewUtils.bindPriceViews(product, view.discountView, view.soldView,
                view.originalPriceView);

        // The voucher location is bound into ratingView using the adapter's city district
        // collection.
        ViewUtils.bindVoucherLocation(view.ratingView, product, cityDistrictCollection);

        // Cached data shows the extra view, inflating it from its stub the first time; fresh data
        // hides it if it exists. Both branches matter because a recycled card may carry the other
        // state.
        if (fromCache) {
            if (view.extraView == null) {
                view.extraView = view.stub.inflate();
            }
            view.extraView.setVisibility(View.VISIBLE);
        } else {
            if (view.extraView != null) {
                view.extraView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void animateRemoval(View convertView, Animation.AnimationListener listener) {
        // With no view, onAnimationEnd is called at once with null, so the caller still gets its
        // completion callback.
        if (convertView == null) {
            listener.onAnimationEnd(null);
        } else {
            // The tag is cast to a ProductViewHolder, so convertView must be a view produced by
            // this row's getView.
            DiscoveryListAdapter$ProductRow$ProductViewHolder holder = (DiscoveryListAdapter$ProductRow$ProductViewHolder) convertView
                    .getTag();
            DiscoveryListProductFrameLayout view = holder.layout;
            if (view.extraView == null) {
                view.extraView = view.stub.inflate();
            }
            view.extraView.setVisibility(View.VISIBLE);

            // The caller's listener is passed in when the fade-in is built, and the fade-in then
            // runs on the extra view.
            AlphaAnimation fadeInAnimation = ECAnimationUtils.createFadeInAnimation(listener);
            view.extraView.startAnimation(fadeInAnimation);
        }
    }
}
