/*
 * Shows a list of items as a sideways-scrolling row of centred TextViews, each tagged with its
 * index. setItems rebuilds every cell and then calls select. A tap reads the index back from the
 * cell's tag, recolours all cells through select, and passes the listener the item from the stored
 * list. The stored list and the cells must stay the same length, which holds only while setItems
 * is the only thing that changes them.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of items that scrolls sideways, each shown by its text (toString). One item is selected;
 * a tap selects the tapped item and tells the listener.
 */
public class ECHorizontalScrollLayout extends HorizontalScrollView implements View.OnClickListener {
    private static final int COLOR_SELECTED = Color.rgb(0xE5, 0x39, 0x35);
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

    private final LinearLayout itemContainer;
    private ECHorizontalScrollLayout$HorizontalScrollLayoutListener listener;
    private List<?> items;

    public ECHorizontalScrollLayout(Context context) {
        this(context, null);
    }

    public ECHorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container's WRAP_CONTENT width lets the row grow wider than the view, which is what
        // makes it scroll.
        addView(itemContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(ECHorizontalScrollLayout$HorizontalScrollLayoutListener listener) {
        this.listener = listener;
    }

    /** Shows the items, the one at selectedPosition selected. */
    public void setItems(List<?> items, int selectedPosition) {
        // The list is kept so that onClick can hand back the item object and not only its index.
        this.items = items;
        itemContainer.removeAllViews();
        // 12 dp converted to pixels for the current screen density, used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(items.get(i)));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            // The index stored here is what onClick unboxes to find the item.
            cell.setTag(i);
            cell.setOnClickListener(this);
            itemContainer.addView(cell);
        }
        // A position outside 0..size-1 leaves every cell unselected and drawn in the normal
        // colour.
        select(selectedPosition);
    }

    private void select(int position) {
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            TextView cell = (TextView) itemContainer.getChildAt(i);
            // Sets both the selected state, for any state-based drawables, and an explicit text
            // colour.
            cell.setSelected(i == position);
            cell.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    public void onClick(View view) {
        // The cast relies on setItems having tagged every cell with an Integer.
        int position = (Integer) view.getTag();
        select(position);
        if (listener != null) {
            listener.onHorizontalScrollLayoutItemClick(view, items.get(position), position);
        }
    }
}
