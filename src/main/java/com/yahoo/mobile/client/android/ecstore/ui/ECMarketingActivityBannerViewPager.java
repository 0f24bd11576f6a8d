package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The banner pager at the head of a marketing activity page: one image a page, and a tap on the
 * page shown tells the listener that banner's position.
 */
public class ECMarketingActivityBannerViewPager extends RectangularViewPager
        implements RectangularViewPager$OnClickItemListener {
    private ECMarketingActivityBannerViewPager$OnClickMarketingBannerListener bannerClickListener;

    public ECMarketingActivityBannerViewPager(Context context) {
        this(context, null);
    }

    public ECMarketingActivityBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
        setOnClickItemListener(this);
    }

    public void setOnMarketingBannerClickListener(ECMarketingActivityBannerViewPager$OnClickMarketingBannerListener listener) {
        bannerClickListener = listener;
    }

    @Override
    public void onClickItem(int position) {
        if (bannerClickListener != null) {
            bannerClickListener.onMarketingBannerClick(position);
        }
    }
}
