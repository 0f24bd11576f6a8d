/*
 * Turns a stream entry whose payload is an ECDailyDeal into a daily deal card in the discovery
 * list, and can fade in the card's extra overlay before the row is removed. getView reuses or
 * creates a DailyDealViewHolder stored in the view tag. It copies the deal, position and source
 * type onto the frame layout for the holder's callbacks, then fills the text, price, image and
 * location views. The first time a row's data is shown, a display event is logged and data.valid
 * is set, so later rebinds do not log the event again.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListDailyDealFrameLayout;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

public class DiscoveryListAdapter$DailyDealRow extends DiscoveryListAdapter$StreamRow implements DiscoveryListAdapter$IRemovableRow {
    /**
     * The adapter gives the row and its holder access to the inflater, the city district
     * collection, the option listener, the activity and the card ratio.
     */
    final DiscoveryListAdapter adapter;

    public DiscoveryListAdapter$DailyDealRow(DiscoveryListAdapter discoveryListAdapter, StreamData data) {
        super(discoveryListAdapter, data);
        this.adapter = discoveryListAdapter;
    }

    @Override
    public final int getViewType() {
        // The enum ordinal serves as the view type, so reordering DiscoveryViewType changes this
        // number.
        return DiscoveryListAdapter$DiscoveryViewType.DAILY_DEAL_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder viewHolder;
        // The tag check rejects a recycled view that belongs to another row type; such a view is
        // dropped and a new one is inflated.
        if (convertView != null && convertView.getTag() instanceof DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder) {
            viewHolder = (DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder) convertView.getTag();
        }
        else {
            convertView = this.adapter.inflater.inflate(R.layout.discovery_list_daily_deal, parent, false);
            viewHolder = new DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder(this, convertView);
            convertView.setTag(viewHolder);
        }
        // The payload must be an ECDailyDeal; any other payload makes this cast throw
        // ClassCastException.
        ECDailyDeal dailyDeal = (ECDailyDeal) this.data.payload;
        DiscoveryListDailyDealFrameLayout dailyDealLayout = viewHolder.layout;
        StreamSourceType sourceType = this.data.sourceType;
        boolean fromCache = this.data.fromCache;
        ECCityDistrictCollection cityDistrictCollection = this.adapter.mCityDistrictCollection;
        // These fields must be refreshed on every bind, because a recycled layout still holds the
        // deal and position of the row it showed before.
        dailyDealLayout.dailyDeal = dailyDeal;
        dailyDealLayout.position = position;
        dailyDealLayout.streamSourceType = sourceType;
        dailyDealLayout.titleView.setText(dailyDeal.getStoreName());
        // When the product, its store or the average rating is missing, the view shows "0.0"
        // rather than keeping text from a previous row.
        if (dailyDeal.product == null || dailyDeal.product.store == null || dailyDeal.product.store.getRatingAvg() == null) {
            dailyDealLayout.subtitleView.setText("0.0");
        }
        else {
            dailyDealLayout.subtitleView.setText(dailyDeal.product.store.getRatingAvg());
        }
        dailyDealLayout.nameView.setText(dailyDeal.title);
        // With no product the price views are hidden.
        if (dailyDeal.product != null) {
            dailyDealLayout.discountView.setVisibility(View.VISIBLE);
            dailyDealLayout.soldView.setVisibility(View.VISIBLE);
            dailyDealLayout.originalPriceView.setVisibility(View.VISIBLE);
            // bindPriceViews expects an ECProduct, so a fresh product is built with only the
            // deal's class, status and prices, and the deal's own product is left unchanged.
            ECProduct dummyProduct = new ECProduct();
            dummyProduct.productClass = dailyDeal.product.productClass;
            dummyProduct.productStatus = dailyDeal.product.productStatus;
            // For a voucher, original 1000 and deal 800 become listPrice "1000" and price 800. For
            // any other class they become price "1000" and promo.price 800.
            if (dummyProduct.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
                dummyProduct.listPrice = String.valueOf(dailyDeal.original_price);
                dummyProduct.price = dailyDeal.deal_price;
            }
            else {
                dummyProduct.price = String.valueOf(dailyDeal.original_price);
                dummyProduct.promo = new ECProduct.Promo();
                dummyProduct.promo.price = dailyDeal.deal_price;
            }
            ViewUtils.bindPriceViews(dummyProduct, dailyDealLayout.discountView, dailyDealLayout.soldView, dailyDealLayout.originalPriceView);
        }
        else {
            dailyDealLayout.discountView.setVisibility(View.GONE);
            dailyDealLayout.soldView.setVisibility(View.GONE);
            dailyDealLayout.originalPriceView.setVisibility(View.GONE);
        }
        // The product's first image is used when it exists; with no product, no image list or an
        // empty list, the deal's main_image_url is used instead.
        if (dailyDeal.product == null || dailyDeal.product.images == null || dailyDeal.product.images.image == null || dailyDeal.product.images.image.size() <= 0) {
            dailyDealLayout.imageView.setURL(dailyDeal.main_image_url);
        }
        else {
            dailyDealLayout.imageView.setURL(dailyDeal.product.images.image.get(0).largeImageUrl);
        }
        dailyDealLayout.storeView.setText(R.string.daily_deal_label);
        dailyDealLayout.storeView.setVisibility(View.VISIBLE);
        // The rating view shows the voucher location here, and it is passed the product even when
        // that product is null.
        ViewUtils.bindVoucherLocation(dailyDealLayout.ratingView, dailyDeal.product, cityDistrictCollection);
        // extraView begins as a stub and is inflated the first time it is needed; cached data
        // shows the overlay, and fresh data hides it if it was ever inflated.
        if (fromCache) {
            if (dailyDealLayout.extraView == null) {
                dailyDealLayout.extraView = dailyDealLayout.stub.inflate();
            }
            dailyDealLayout.extraView.setVisibility(View.VISIBLE);
        }
        else if (dailyDealLayout.extraView != null) {
            dailyDealLayout.extraView.setVisibility(View.GONE);
        }
        // valid acts as an already-displayed flag, so each stream entry logs its display event
        // once, no matter how many times its view is rebound.
        if (!this.data.valid) {
            YI13NTracker.trackEvent("display_module", new ECEventParams(this.data.sourceType.toString(), null,
                    "item", dailyDeal.productId, dailyDeal.product == null ? null : dailyDeal.product.getName(), position, 0, null, null));
            FlurryTracker.logEvent("discover_item_display",
                    new ECFlurryParams().putIfNotEmpty("content_name", this.data.sourceType.toString()));
            this.data.valid = true;
        }
        return convertView;
    }

    @Override
    public final void animateRemoval(View convertView, Animation.AnimationListener listener) {
        // Only a view carrying this row's holder is animated; for any other view no animation
        // starts.
        if (convertView.getTag() instanceof DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder) {
            DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder viewHolder = (DiscoveryListAdapter$DailyDealRow$DailyDealViewHolder) convertView.getTag();
            if (viewHolder.layout != null) {
                DiscoveryListDailyDealFrameLayout dailyDealLayout = viewHolder.layout;
                // The overlay is inflated from its stub here unless getView already inflated it
                // for cached data.
                if (dailyDealLayout.extraView == null) {
                    dailyDealLayout.extraView = dailyDealLayout.stub.inflate();
                }
                dailyDealLayout.extraView.setVisibility(View.VISIBLE);
                // The caller's listener is attached to the fade-in, so its callbacks follow this
                // animation.
                AlphaAnimation alphaAnimation = ECAnimationUtils.createFadeInAnimation(listener);
                dailyDealLayout.extraView.startAnimation(alphaAnimation);
            }
        }
    }
}
