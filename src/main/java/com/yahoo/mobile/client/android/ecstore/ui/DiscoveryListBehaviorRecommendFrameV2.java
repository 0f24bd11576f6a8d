/*
 * Binds a recommended-product collection to a ViewPager through an inline PagerAdapter that
 * inflates one page per product. It also records the selected page and passes that page, with its
 * collection, to the listener. The adapter reads productCollection directly whenever the pager
 * asks for its count or for a page, so that field is the single source of the pages.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnPageChangeListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProductCollection;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

/**
 * The discovery feed's card of products recommended from the user's browsing: a pager with one
 * product a page. The page shown is told to the listener, so the feed can show it again.
 */
public class DiscoveryListBehaviorRecommendFrameV2 extends FrameLayout implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;
    public final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // A null collection gives an empty pager instead of failing; a non-null collection
            // must carry a non-null result list.
            return productCollection == null ? 0 : productCollection.result.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.discovery_list_recommend_page, container, false);
            // The pager asks only for pages below getCount, so the collection is non-null here and
            // the index is in range.
            ECRecommendedProduct product = productCollection.result.get(page);
            // A product without image links leaves the image view as the layout has it.
            if (product.imageLinks != null) {
                ((URIImageView) view.findViewById(R.id.discovery_card_image)).setURL(product.imageLinks.large);
            }
            ((TextView) view.findViewById(R.id.discovery_card_name)).setText(product.title);
            ((TextView) view.findViewById(R.id.discovery_card_price)).setText(StringUtils.formatPrice(String.valueOf(product.priceTag)));
            // The page view itself is the key object: isViewFromObject matches it by identity, and
            // destroyItem removes it from the container.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
    public ECRecommendedProductCollection productCollection;
    public int currentPage;
    public int position;
    public StreamSourceType sourceType;
    public ECCityDistrictCollection cityDistrictCollection;
    private OnPageChangeListener pageChangeListener;

    public DiscoveryListBehaviorRecommendFrameV2(Context context) {
        super(context);
    }

    public DiscoveryListBehaviorRecommendFrameV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager must exist in the inflated layout; the frame registers itself so that page
        // changes reach onPageSelected.
        viewPager = (ViewPager) findViewById(R.id.discovery_recommend_pager);
        viewPager.addOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onPageSelected(int page) {
        // Recorded even when there is no listener or collection, so currentPage always holds the
        // last page the user settled on.
        currentPage = page;
        if (pageChangeListener != null && productCollection != null) {
            pageChangeListener.onPageSelected(productCollection, page);
        }
    }

    /**
     * Scroll progress and scroll state are ignored; only the settled page is reported.
     */
    @Override
    public void onPageScrolled(int page, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
