/*
 * Renders a surprise deal taken from StreamData.payload as a list row with image, store, prices,
 * stock and a countdown timer, and supports an animated removal. getView reuses or builds the
 * holder and binds the product fields. It then starts the timer from a remaining time derived from
 * countMinutes and the deal's first display time. It also attaches a TimesUpListener that passes a
 * zero remaining time to the adapter's weakly held times-up listener, together with a weak
 * reference to the frame and the row position. Each full bind also saves the deal to preferences,
 * and the first display of a data item sends one event to each tracker.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeal;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.DiscoveryListSurpriseDealTimerFrame;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView$OnTimeTickingListener;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * View container for surprise deal timer stream item
 *
 */
public class DiscoveryListAdapter$SurpiseDealTimerRow extends DiscoveryListAdapter$StreamRow implements DiscoveryListAdapter$IRemovableRow {

    /**
     * Same adapter as the base field. TimesUpListener reaches the times-up listener reference
     * through it.
     */
    final DiscoveryListAdapter listAdapter;

    public DiscoveryListAdapter$SurpiseDealTimerRow(DiscoveryListAdapter adapter, StreamData data) {
        super(adapter, data);
        listAdapter = adapter;
    }

    @Override
    public final int getViewType() {
        return DiscoveryListAdapter$DiscoveryViewType.SURPRISE_DEAL_TIMER_ROW_TYPE.ordinal();
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder holder = view == null ? null : (DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder) view.getTag();
        if (holder == null) {
            holder = new DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder(this, parent);
            view = holder.frame;
        }

        ECSurpriseDeal surpriseDeal = (ECSurpriseDeal) data.payload;

        // Without a deal or a product nothing is bound, so a recycled view keeps its old content,
        // and no timer, save or tracking happens.
        if (surpriseDeal == null || surpriseDeal.product == null) {
            return view;
        }

        // Registers the frame as a display listener on every bind that reaches this point.
        listAdapter.registerOnDisplayItemListener(holder.frame);

        String imageUrl = null;
        // largeMainImageUrl wins. Otherwise the loop takes the large URL of the first image
        // flagged main, or of the last image if none is flagged. For example, [A, B(main), C]
        // gives B and [A, C] gives C.
        if (surpriseDeal.product.largeMainImageUrl != null) {
            imageUrl = surpriseDeal.product.largeMainImageUrl;
        } else if (surpriseDeal.product.images != null && surpriseDeal.product.images.image != null && surpriseDeal.product.images.image.size() > 0) {
            List<Images.Image> images = surpriseDeal.product.images.image;
            for (Images.Image image : images) {
                imageUrl = image.largeImageUrl;
                if (image.isMainImage) {
                    break;
                }
            }
        }

        // A null URL resets the recycled view to its default image.
        holder.image.setURL(imageUrl);

        // The deal's own store takes priority and is also copied onto product.store. If neither
        // store exists, the store and rating views keep what a recycled view held.
        if (surpriseDeal.store != null) {
            holder.storeName.setText(surpriseDeal.store.getStoreName());
            // A missing average rating is shown as 0.0.
            holder.ratingText.setText(surpriseDeal.store.getRatingAvg() == null ? "0.0" : surpriseDeal.store.getRatingAvg());

            surpriseDeal.product.store = surpriseDeal.store;
        } else if (surpriseDeal.product.store != null) {
            holder.storeName.setText(surpriseDeal.product.store.getStoreName());
            holder.ratingText.setText(surpriseDeal.product.store.getRatingAvg() == null ? "0.0" : surpriseDeal.product.store.getRatingAvg());
        }

        holder.title.setText(surpriseDeal.product.getName());
        holder.price.setText(StringUtils.formatPrice(surpriseDeal.product.price));

        // marketPrice is numeric and is turned into a string before formatting, while price is
        // already a string.
        holder.marketPrice.setText(StringUtils.formatPrice(String.valueOf(surpriseDeal.product.marketPrice)));

        // price must parse as a plain integer. The market price is shown only when strictly
        // higher: 1200 against 999 shows it, and an equal value hides it.
        int price = Integer.parseInt(surpriseDeal.product.price);
        if (surpriseDeal.product.marketPrice > price) {
            holder.marketPrice.setVisibility(View.VISIBLE);
        } else {
            holder.marketPrice.setVisibility(View.GONE);
        }

        // Stock is read from the first spec only, so specs.spec must hold at least one entry.
        int productStock =  surpriseDeal.product.specs.spec.get(0).currentStock;

        // Below 40, the number is formatted into stock_sold_percentage and drawn at the xsmall
        // text size. At 40 or more the text is hidden but keeps its space, since the visibility is
        // INVISIBLE.
        if (productStock < 40) {
            int amountTextSize = holder.stockText.getContext().getResources().getDimensionPixelOffset(R.dimen.ecstore_text_size_xsmall);
            AbsoluteSizeSpan amountTextSpan = new AbsoluteSizeSpan(amountTextSize);

            String stockString = String.valueOf(productStock);
            String formatString = holder.stockText.getContext().getResources().getString(R.string.stock_sold_percentage);
            String title = String.format(formatString, stockString);
            Spannable spannable = new SpannableString(String.valueOf(title));

            // Both ends come from the same first occurrence of the number, and adding its length
            // makes the span cover exactly those digits. For example, stock 12 sizes just the two
            // characters "12".
            int start = title.indexOf(stockString);
            int end = title.indexOf(stockString);
            spannable.setSpan(amountTextSpan, start, end + stockString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.stockText.setText(spannable);
            holder.stockText.setVisibility(View.VISIBLE);
        }else{
            holder.stockText.setVisibility(View.INVISIBLE);
        }

        // Zero means the deal has not been displayed yet. The first bind stamps the time, so later
        // binds continue the same countdown instead of restarting it.
        if (surpriseDeal.discoveryDisplayTime == 0) {
            surpriseDeal.discoveryDisplayTime = System.currentTimeMillis();
        }

        // Remaining ms is countMinutes in ms minus the time since first display. For example, 30
        // minutes first shown 5 minutes ago gives 1,800,000 - 300,000 = 1,500,000 ms. The result
        // goes negative once the time is past.
        long remainTime = ((long) (surpriseDeal.countMinutes * 60000.0F)) - (System.currentTimeMillis() - surpriseDeal.discoveryDisplayTime);
        holder.timer.setVisibility(View.VISIBLE);
        holder.timer.startCountDown(remainTime);

        DiscoveryListSurpriseDealTimerFrame newSurpriseDealView = holder.frame;
        // A new listener replaces the old one on each bind, so the position it reports is this
        // bind's position.
        holder.frame.setOnTimeTickingListener(new TimesUpListener(this, newSurpriseDealView, position));

        // Set the Ad icon visibility.
        if (data.fromCache) {
            // The stub is inflated at most once per holder. Non-cached rows only hide an icon that
            // was already inflated.
            if (holder.extraView == null) {
                holder.extraView = holder.extraStub.inflate();
            }
            holder.extraView.setVisibility(View.VISIBLE);
        } else {
            if (holder.extraView != null) {
                holder.extraView.setVisibility(View.GONE);
            }
        }
        // Saved on every full bind after the display time may have been stamped, so the stored
        // deal carries that time.
        PreferenceUtils.saveSurpriseDeal(surpriseDeal);
        // Same shown-once rule as other rows: one event per tracker per data item, then valid is
        // set.
        if (!data.valid) {
            YI13NTracker.trackEvent("display_module", new ECEventParams("surprise_deal_timer", null, "surprise_deal", surpriseDeal.productId, surpriseDeal.product.getName(), position, 0, null, null));

            FlurryTracker.logEvent("discover_item_display", new ECFlurryParams().putIfNotEmpty("content_name", data.sourceType.toString()));
            data.valid = true;
        }
        return view;
    }

    @Override
    public final void animateRemoval(View view, Animation.AnimationListener listener) {
        if (view == null) {
            listener.onAnimationEnd(null);
        } else {
            DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder holder = (DiscoveryListAdapter$SurpiseDealTimerRow$SurpriseDealTimerViewHolder) view.getTag();
            if (holder.extraView == null) {
                holder.extraView = holder.extraStub.inflate();
            }
            holder.extraView.setVisibility(View.VISIBLE);

            if (holder.extraView == null) {
                listener.onAnimationEnd(null);
            } else {
                Animation extraViewAnimation = ECAnimationUtils.createFadeInAnimation(listener);
                holder.extraView.startAnimation(extraViewAnimation);
            }
        }
    }

    /**
     * Holds the row, the frame and its position. Only the weak reference to the frame is passed on
     * to the times-up listener.
     */
    static class TimesUpListener implements ECTimerView$OnTimeTickingListener {
        final DiscoveryListAdapter$SurpiseDealTimerRow row;
        final View view;
        final int position;
        // add weak reference to customized time listener
        final WeakReference<View> viewRef;

        TimesUpListener(DiscoveryListAdapter$SurpiseDealTimerRow surpriseDealTimerRow, View view, int position) {
            this.row = surpriseDealTimerRow;
            this.view = view;
            this.position = position;
            this.viewRef = new WeakReference<View>(this.view);
        }

        @Override
        public void onRemainTimeChanged(long remainTime) {
            // Fires only for a remaining time of exactly 0. The adapter's listener is itself held
            // weakly, so both a missing reference and a cleared one are skipped.
            if (remainTime == 0 && row.listAdapter.mOnSurpriseDealsTimesUpListenerRef != null
                && row.listAdapter.mOnSurpriseDealsTimesUpListenerRef.get() != null) {
                row.listAdapter.mOnSurpriseDealsTimesUpListenerRef.get().onSurpriseDealsTimesUp(
                    viewRef, position);
            }
        }
    }
}
