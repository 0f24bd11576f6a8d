/*
 * Hosts a ViewPager wired to its own promotion adapter and holds the click listener that the
 * adapter's cards read.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecstore.R;

/**
 * The product page's promotions: a pager of promotion cards. The page fills pagerAdapter's list.
 */
public class ECProductPromotionFrameLayout extends FrameLayout {
    public final ECProductPromotionFrameLayout$PromotionPagerAdapter pagerAdapter =
            new ECProductPromotionFrameLayout$PromotionPagerAdapter(this);
    /**
     * Package-private so the adapter's cards can read it when tapped.
     */
    ECProductPromotionFrameLayout$OnPromotionItemClickListener listener;

    public ECProductPromotionFrameLayout(Context context) {
        this(context, null);
    }

    public ECProductPromotionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewPager pager = new ViewPager(context);
        // The pager needs an id for the platform to save and restore its page across state
        // restores.
        pager.setId(R.id.productitem_promotion_viewpager);
        pager.setAdapter(pagerAdapter);
        // Fills the width, with its height fixed from a dimension resource and not taken from the
        // cards.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ec_product_promotion_height)));
    }

    public void setOnPromotionItemClickListener(ECProductPromotionFrameLayout$OnPromotionItemClickListener listener) {
        this.listener = listener;
    }
}
