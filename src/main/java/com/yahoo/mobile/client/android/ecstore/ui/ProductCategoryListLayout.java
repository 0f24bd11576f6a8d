package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Horizontal category strip. Its fields are set only in onFinishInflate, so they stay null when
 * the view is built in code without inflation.
 */
public class ProductCategoryListLayout extends FrameLayout {

    public LinearLayout categoryContainer;

    public ECHorizontalScrollView scrollView;

    private final ECHorizontalScrollView$OnScrollListener scrollListener = new ProductCategoryListLayout$2(this);

    public List<ECStoreCategory> categories;

    /**
     * Both listeners are held weakly: callers must keep their own strong reference or callbacks
     * stop silently.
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

        // Attaches the inflated layout to this view, so the ids below are found among its own
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_product_category_list, this, true);

        scrollView = (ECHorizontalScrollView) findViewById(R.id.product_category_list_scrollview);
        scrollView.setOnScrollListener(scrollListener);
        categoryContainer = (LinearLayout) findViewById(R.id.product_category_list_container);
    }

    public void setOnProductCategoryClickedListener(ProductCategoryListLayout$OnProductCategoryClickedListener listener) {
        clickedListenerRef = new WeakReference<ProductCategoryListLayout$OnProductCategoryClickedListener>(listener);
    }

    public void setOnProductCategoryScrollChangedListener(ProductCategoryListLayout$OnProductCategoryScrollChangedListener listener) {
        scrollListenerRef = new WeakReference<ProductCategoryListLayout$OnProductCategoryScrollChangedListener>(listener);
    }

    /**
     * Item views are expected to share this listener and carry an EndlessAdapter.ClickInfo tag.
     */
    public final View.OnClickListener categoryClickListener = new ProductCategoryListLayout$1(this);
}
