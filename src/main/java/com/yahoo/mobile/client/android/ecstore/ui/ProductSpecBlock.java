/*
 * Lays out spec option buttons left to right in rows, wrapping when a row is full, and tracks
 * which one the user picked. Only children whose id is product_spec_item take part: the hierarchy
 * listener registers them for clicks and in itemViews, getCalculatedHeight sizes the block for
 * them in onMeasure, and onLayout places them by the same wrapping rule. The spacing values are
 * static and shared by every instance.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.yahoo.mobile.client.android.ecstore.R;

import java.util.ArrayList;

public class ProductSpecBlock extends FrameLayout implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {

    /**
     * Loaded from resources by the first constructor that finds it 0, then shared; a resource
     * value of 0 is re-read by each constructor.
     */
    protected static int verticalSpacing = 0;

    protected static int horizontalSpacing = 0;

    private ProductSpecBlock$OnBlockItemClickListener itemClickListener;

    public RadioButton selectedButton = null;

    public int selectedPosition = -1;

    private ArrayList<View> itemViews = new ArrayList<View>();

    public ProductSpecBlock(Context context) {
        this(context, null);
    }

    public ProductSpecBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSpecBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (verticalSpacing == 0) {
            verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.product_spec_block_vertical_spacing);
        }

        if (horizontalSpacing == 0) {
            horizontalSpacing = getResources().getDimensionPixelOffset(R.dimen.product_spec_block_horizontal_spacing);
        }

        // Registered in the constructor so children inflated afterward, e.g. from XML, reach
        // onChildViewAdded.
        setOnHierarchyChangeListener(this);
    }

    public void setOnBlockItemClickListener(ProductSpecBlock$OnBlockItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replays onLayout's row wrapping on measured sizes to get the height: each wrap adds the
     * finished row's tallest item, and the last row plus one verticalSpacing per wrap is added at
     * the end.
     */
    private int getCalculatedHeight() {
        int width = getMeasuredWidth();
        int childWidth;
        int childHeight;
        int paddingX = getPaddingLeft() + getPaddingRight();
        int calculatedHeight = 0 + getPaddingTop() + getPaddingBottom();
        int calculatedWidth = 0;

        int rows = 0;
        int rowHeight = 0;

        width -= paddingX;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View av = getChildAt(i);
            int visibility = av.getVisibility();

            switch (visibility) {

            case View.GONE:
                break;

            default:
                switch (av.getId()) {

                case R.id.product_spec_item:

                    if (av != null && av.getId() != R.id.product_spec_item) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) av.getLayoutParams();
                        childWidth = av.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                        childHeight = av.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                    } else if (av != null) {
                        childWidth = av.getMeasuredWidth();
                        childHeight = av.getMeasuredHeight();
                    } else {
                        childWidth = 0;
                        childHeight = 0;
                    }

                    // wrap to a new row when the item does not fit in the remaining width
                    if (calculatedWidth + childWidth > width) {

                        // calculatedWidth includes a trailing horizontalSpacing, like onLayout's
                        // x; with width 300, spacing 10 and 100 px items, the third item gives 220
                        // + 100 > 300 and closes the row.
                        calculatedHeight += rowHeight;
                        rows++;
                        rowHeight = childHeight;
                        calculatedWidth = 0;
                    }
                    calculatedWidth += childWidth + horizontalSpacing;
                    rowHeight = Math.max(rowHeight, childHeight);
                    break;

                }
                break;
            }
        }
        // Two rows of 40 px items with verticalSpacing 8 give 40 + 40 + 8, plus top and bottom
        // padding.
        calculatedHeight += rowHeight + (rows * verticalSpacing);

        return calculatedHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the frame measure every child first, so the measured sizes read below are current;
        // only the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int calculatedHeight = getCalculatedHeight();
        setMeasuredDimension(getMeasuredWidth(), calculatedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // lay out spec items left to right, wrapping to a new row when the line is full
        int layoutWidth = getMeasuredWidth() - getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int x = paddingLeft;
        int y = getPaddingTop();

        // Holds the lowest bottom edge placed so far, not a height, so a wrapped row starts
        // verticalSpacing below it.
        int rowHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View av = getChildAt(i);
            av.getLayoutParams();
            if (av.getVisibility() == View.GONE) {
                continue;
            }

            switch (av.getId()) {

            case R.id.product_spec_item:
                int newl = x + av.getMeasuredWidth();
                int newt = y + av.getMeasuredHeight();

                // Fits when its right edge stays within the width less right padding; width 320
                // with padding 10 allows right edges up to 310.
                if (newl <= layoutWidth) {
                    av.layout(x, y, newl, newt);
                    x = newl + horizontalSpacing;
                    rowHeight = Math.max(rowHeight, newt);
                    break;
                } else {

                    y = rowHeight + verticalSpacing;
                    newl = paddingLeft + av.getMeasuredWidth();
                    newt = y + av.getMeasuredHeight();
                    av.layout(paddingLeft, y, newl, newt);
                    x = newl + horizontalSpacing;
                    rowHeight = newt;
                }

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Clicking the already selected button does nothing, so the listener hears only changes.
        if (v != selectedButton) {
            if (selectedButton != null) {
                // Flips the previous button's checked state; a RadioButton click only ever checks,
                // so this is what unchecks the old choice.
                selectedButton.setChecked(!selectedButton.isChecked());
            }
            // This block registers itself only on product_spec_item children, which must be
            // RadioButtons for this cast.
            selectedButton = (RadioButton) v;

            if (itemClickListener != null) {
                itemClickListener.onBlockItemClicked(v, selectedPosition);
            }
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        if (child.getId() == R.id.product_spec_item) {
            child.setOnClickListener(this);
            itemViews.add(child);
        }

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

        if (child.getId() == R.id.product_spec_item) {
            itemViews.remove(child);
        }
    }

    public String getCurrentSelectedItemTag() {
        if (selectedButton != null) {
            return (String) selectedButton.getTag();
        } else {
            return null;
        }
    }

    public ArrayList<View> getAllItemViews() {
        // Returns the live list, not a copy; it changes as items are added or removed.
        return itemViews;
    }

}
