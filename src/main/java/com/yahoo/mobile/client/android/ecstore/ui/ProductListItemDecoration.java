/*
 * Spaces product cards in a RecyclerView laid out by a StaggeredGridLayoutManager with one or two
 * columns; any other layout manager or span count gets no offsets from it. Spacing values are read
 * once, in the constructor, from the application context's resources.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;

public class ProductListItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int itemSpacing;

    public ProductListItemDecoration() {
        Resources resources = ECStoreApplication.getAppContext().getResources();
        // getDimensionPixelOffset truncates, while getDimensionPixelSize rounds and keeps any
        // non-zero size at least 1 px.
        edgeSpacing = resources.getDimensionPixelOffset(R.dimen.default_margin);
        itemSpacing = resources.getDimensionPixelSize(R.dimen.product_layout_vertical_spacing);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();

            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                    .getLayoutParams();
            // When the span count is 1, items get no side insets and, unless layoutParams.isFullSpan() is true, a
            // bottom gap.
            if (layoutManager.getSpanCount() == 1) {

                outRect.right = 0;
                outRect.left = 0;
                if (!layoutParams.isFullSpan()) {
                    outRect.bottom = itemSpacing;
                }
            } else if (layoutManager.getSpanCount() == 2) {

                // Full-span items in two columns get no insets at all, including no bottom gap.
                if (layoutParams.isFullSpan()) {
                    outRect.right = 0;
                    outRect.left = 0;
                    outRect.bottom = 0;
                } else {

                    // Each card's outer edge gets edgeSpacing and its inner edge half of
                    // itemSpacing, so the gap between columns is one full itemSpacing: itemSpacing
                    // 16 puts 8 + 8 between cards.
                    if (layoutParams.getSpanIndex() == 0) {
                        outRect.left = edgeSpacing;
                        outRect.right = itemSpacing / 2;
                        outRect.bottom = itemSpacing;
                    } else if (layoutParams.getSpanIndex() == 1) {
                        outRect.left = itemSpacing / 2;
                        outRect.right = edgeSpacing;
                        outRect.bottom = itemSpacing;
                    }
                }
            }
        }
    }
}
