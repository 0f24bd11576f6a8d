/*
 * Hosts a horizontally scrolling row of category item views and relays their taps and the row's
 * scroll position to listeners. The children are inflated in onFinishInflate, which runs only when
 * this layout is inflated from XML, so scrollView and categoryContainer stay null otherwise. Both
 * listeners are held through weak references: a caller must keep its own strong reference or
 * callbacks silently stop. Item taps arrive through categoryClickListener and scroll changes
 * through ScrollForwarder.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductCategoryListLayout extends FrameLayout {

    public LinearLayout categoryContainer;

    public ECHorizontalScrollView scrollView;

    /**
     * Field initializers run before any constructor body, so this forwarder exists when
     * onFinishInflate registers it.
     */
    private final ECHorizontalScrollView$OnScrollListener scrollListener = new ScrollForwarder(this);

    public List<ECStoreCategory> categories;

    /**
     * Null until a listener is set; the referent may be collected at any time.
     */
    WeakReference<ProductCategoryListLayout$OnProductCategoryClickedListener> clickedListenerRef;

    WeakReference<ProductCategoryListLayout$OnProductCategoryScrollChangedListener> scrollListenerRef;

    public ProductCategoryListLayout(Context context) {
        super(context);
    }

    public ProductCategoryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductCategoryListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attaches the inflated children to this layout; the lookups below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_category_list, this, true);

        scrollView = (ECHorizontalScrollView) findViewById(R.id.product_category_list_scrollview);
        scrollView.setOnScrollListener(scrollListener);
        categoryContainer = (LinearLayout) findViewById(R.id.product_category_list_container);
    }

    public void setOnProductCategoryClickedListener(ProductCategoryListLayout$OnProductCategoryClickedListener listener) {
        // Passing null stores a reference to null, which the forwarders treat as no listener.
        clickedListenerRef = new WeakReference<ProductCategoryListLayout$OnProductCategoryClickedListener>(listener);
    }

    public void setOnProductCategoryScrollChangedListener(ProductCategoryListLayout$OnProductCategoryScrollChangedListener listener) {
        scrollListenerRef = new WeakReference<ProductCategoryListLayout$OnProductCategoryScrollChangedListener>(listener);
    }

    /**
     * Item views are expected to share this listener and carry an EndlessAdapter.ClickInfo tag.
     */
    public final View.OnClickListener categoryClickListener = new CategoryClickListener(this);

    static class CategoryClickListener implements View.OnClickListener {
        final ProductCategoryListLayout layout;

        CategoryClickListener(ProductCategoryListLayout productCategoryListLayout) {
            layout = productCategoryListLayout;
        }

        @Override
        public void onClick(View v) {

            // A tap is reported only when a live listener exists, FastClickUtils.isFastClick()
            // returns false, and the view's tag is a ClickInfo whose item is an ECStoreCategory;
            // anything else is dropped silently.
            if (layout.clickedListenerRef != null) {
                final ProductCategoryListLayout$OnProductCategoryClickedListener listener = layout.clickedListenerRef.get();
                if (listener != null && !FastClickUtils.isFastClick()) {
                    if (v.getTag() instanceof EndlessAdapter.ClickInfo) {
                        EndlessAdapter.ClickInfo info = (EndlessAdapter.ClickInfo) v.getTag();
                        if (info.item instanceof ECStoreCategory) {
                            // The position comes from the tag, not from the view's index in
                            // categoryContainer.
                            listener.onProductCategoryClicked(v, info.position, (ECStoreCategory) info.item);
                        }
                    }
                }
            }
        }
    }

    static class ScrollForwarder implements ECHorizontalScrollView$OnScrollListener {
        final ProductCategoryListLayout layout;

        ScrollForwarder(ProductCategoryListLayout productCategoryListLayout) {
            layout = productCategoryListLayout;
        }

        @Override
        public final void onScroll(int x) {
            // Forwards the scroll view's x unchanged; with no live listener the event is dropped.
            if (layout.scrollListenerRef != null) {
                final ProductCategoryListLayout$OnProductCategoryScrollChangedListener listener =
                        layout.scrollListenerRef
                                .get();
                if (listener != null) {
                    listener.onScrollChanged(x);
                }
            }
        }
    }

    /**
     * Sets the strip's scroll offset when run. It reads scrollView at run time, so it must run
     * after onFinishInflate.
     */
    public static class ScrollXSetter implements Runnable {
        final ProductCategoryListLayout layout;
        final int scrollX;

        public ScrollXSetter(final ProductCategoryListLayout layout, final int scrollX) {
            this.layout = layout;
            this.scrollX = scrollX;
        }

        @Override
        public void run() {
            this.layout.scrollView.setScrollX(this.scrollX);
        }
    }
}
