/*
 * Hosts a horizontally scrolling row of related stores and passes its events on to listeners that
 * the caller sets. onFinishInflate looks up the scroll view and item container in the inflated
 * layout and registers this view as the scroll view's listener. Scroll offsets then reach
 * onScroll, which forwards them along with relatedCollection. Taps arrive through onClick, which
 * hands the tapped view's ECStore tag to the item listener, and collection-button changes are
 * logged as analytics events. ScrollToPosition is a Runnable that moves the scroll view to a given
 * horizontal offset, such as one reported earlier through onScroll.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;

public class StoreViewAlsoViewLinearLayout extends LinearLayout implements View.OnClickListener, AddStoreCollectionButton$OnStoreCollectionChangedListener, ECHorizontalScrollView$OnScrollListener {

    /**
     * Passed unchanged to the scroll listener with every scroll report.
     */
    public ECRelatedStoreCollection relatedCollection;
    /**
     * The store of the page hosting this strip. It is the second argument of item clicks and the
     * content side of the logged event.
     */
    public ECStore store;
    public ECHorizontalScrollView scrollView;
    public LayoutInflater inflater;
    public LinearLayout itemContainer;
    private StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewScrollChangeListener scrollChangeListener;
    private StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewItemClickListener itemClickListener;

    public StoreViewAlsoViewLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public StoreViewAlsoViewLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreViewAlsoViewLinearLayout(final Context context) {
        super(context);
    }

    public StoreViewAlsoViewLinearLayout(final Context context, final AttributeSet attrs,
                                         final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain views with these ids. If scroll_view is missing, the
        // next line throws NullPointerException.
        scrollView = (ECHorizontalScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. The clicked view's tag must be an ECStore
        // or null, or the cast below throws ClassCastException.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, store, (ECStore) v.getTag());
        }
    }

    @Override
    public final void onScroll(final int scrollX) {
        // Scroll reports are dropped while no listener is set.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(relatedCollection, scrollX);
        }
    }

    @Override
    public final void onStoreCollectionChanged(View v, ECStore store, boolean collected) {
        // The page store's id and name stay null when no store has been set. The parameter store
        // shadows the field: it is the store whose collection state changed, and it must not be
        // null because it is dereferenced below.
        String storeId = null;
        String storeName = null;
        if (this.store != null) {
            storeId = this.store.storeId;
            storeName = this.store.getStoreName();
        }

        // Logs a favorite action, with the page store as the content and the changed store as the
        // target.
        FlurryTracker.logEvent("explorestores_similarity_click",
                new ECFlurryParams()
                        .putIfNotEmpty("target_type", "favorite")
                        .putIfNotEmpty("content_id", storeId)
                        .putIfNotEmpty("content_name", storeName)
                        .putIfNotEmpty("target_id", store.storeId)
                        .putIfNotEmpty("target_name", store.getStoreName()));
    }

    public void setOnStoreViewAlsoViewScrollChangeListener(final StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setOnStoreViewAlsoViewItemClickListener(final StoreViewAlsoViewLinearLayout$OnStoreViewAlsoViewItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * When posted to run later, for example after layout, it scrolls horizontally to position and
     * keeps the current vertical offset. It needs the layout's onFinishInflate to have run,
     * because it reads scrollView.
     */
    public static class ScrollToPosition implements Runnable {
        final int position;
        final StoreViewAlsoViewLinearLayout layout;

        public ScrollToPosition(final StoreViewAlsoViewLinearLayout layout, final int position) {
            this.layout = layout;
            this.position = position;
        }

        @Override
        public void run() {
            layout.scrollView.scrollTo(position, layout.scrollView.getScrollY());
        }
    }
}
