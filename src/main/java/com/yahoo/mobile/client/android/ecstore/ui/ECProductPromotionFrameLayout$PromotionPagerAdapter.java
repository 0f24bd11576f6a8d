/*
 * Pages a public list of promotions, inflating one card per page with its image, title and
 * "yyyy/MM/dd" start and end dates. Each card's click handler reads the owning frame's listener
 * field when the card is tapped. Whoever fills the list has to call notifyDataSetChanged;
 * getItemPosition then makes the pager drop and rebuild every card.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProductPromotion;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per promotion: its picture, title and period. A tap on a card goes to the frame's
 * listener.
 */
public class ECProductPromotionFrameLayout$PromotionPagerAdapter extends PagerAdapter {
    /**
     * Filled from outside the adapter; the pager only sees changes after notifyDataSetChanged.
     */
    public final List<ECProductPromotion> promotions = new ArrayList<ECProductPromotion>();
    private final ECProductPromotionFrameLayout frame;

    ECProductPromotionFrameLayout$PromotionPagerAdapter(ECProductPromotionFrameLayout frame) {
        this.frame = frame;
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final because the click handler below captures this promotion for its own card.
        final ECProductPromotion promotion = promotions.get(position);
        View card = LayoutInflater.from(container.getContext()).inflate(R.layout.ec_product_promotion_item, container, false);
        ((URIImageView) card.findViewById(R.id.productitem_promotion_image)).setURL(promotion.promotionPic);
        ((TextView) card.findViewById(R.id.productitem_promotion_title)).setText(promotion.title);
        ((TextView) card.findViewById(R.id.productitem_promotion_period)).setText(container.getContext().getString(
                R.string.ec_date_period_text, StringUtils.formatTimestampString(promotion.startTime, "yyyy/MM/dd"),
                StringUtils.formatTimestampString(promotion.endTime, "yyyy/MM/dd")));
        // The frame's listener is looked up at tap time, so a listener set after the cards were
        // built still receives taps.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frame.listener != null) {
                    frame.listener.onPromotionItemClick(promotion);
                }
            }
        });
        // The card is added to the pager here and returned as the page key, which is what
        // isViewFromObject compares.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-inflate every card on each data change, even
     * for promotions that did not move.
     */
    @Override
    public int getItemPosition(Object object) {
        // Cards are rebuilt whenever the list changes.
        return POSITION_NONE;
    }
}
