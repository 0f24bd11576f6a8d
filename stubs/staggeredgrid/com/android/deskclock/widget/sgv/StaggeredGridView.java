// Stand-in for AOSP's StaggeredGridView (com.android.deskclock.widget.sgv; not published).
package com.android.deskclock.widget.sgv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of columns whose items keep their own heights: each item goes below the shortest column
 * so far; an item the adapter marks as ignoring the horizontal padding spans the full width below
 * all columns. Only the items within the visible height are views; scrolling moves the window.
 */
public class StaggeredGridView extends ViewGroup {
    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    public interface RecyclerListener {
        void onMovedToScrapHeap(View view);
    }

    /** An adapter whose items may span the grid's full width. */
    public interface HorizontalPaddingAware {
        boolean shouldIgnoreViewGroupHorizontalPadding(int position);
    }

    private ListAdapter adapter;
    private int columnCount = 2;
    private int itemMargin;
    private int scrollY;
    private int firstPosition;
    private Drawable selector;
    private OnItemClickListener onItemClickListener;
    private RecyclerListener recyclerListener;
    /** Per position: left, top, right, bottom, column (-1 for full width). */
    private final List<int[]> slots = new ArrayList<>();
    private final SparseArray<View> active = new SparseArray<>();
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetLayout();
        }

        @Override
        public void onInvalidated() {
            resetLayout();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollY = 0;
        resetLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setColumnCount(int count) {
        columnCount = Math.max(1, count);
        resetLayout();
    }

    public void setItemMargin(int margin) {
        itemMargin = margin;
        resetLayout();
    }

    public int getItemMargin() {
        return itemMargin;
    }

    public void setSelector(Drawable drawable) {
        selector = drawable;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setRecyclerListener(RecyclerListener listener) {
        recyclerListener = listener;
    }

    public int getCurrScrollY() {
        return scrollY;
    }

    public int getCurrentFirstPosition() {
        return firstPosition;
    }

    /** Goes back to the first item. */
    public void resetToTop() {
        scrollY = 0;
        layoutChildren();
    }

    @Override
    public void scrollBy(int x, int y) {
        int content = 0;
        for (int[] slot : slots) {
            content = Math.max(content, slot[3]);
        }
        scrollY = Math.max(0, Math.min(scrollY + y, Math.max(0, content + getPaddingBottom() - getHeight())));
        layoutChildren();
    }

    private void resetLayout() {
        for (int i = 0; i < active.size(); i++) {
            scrap(active.valueAt(i));
        }
        active.clear();
        slots.clear();
        requestLayout();
        invalidate();
    }

    private void scrap(View view) {
        removeViewInLayout(view);
        if (recyclerListener != null) {
            recyclerListener.onMovedToScrapHeap(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            slots.clear();
        }
        layoutChildren();
    }

    private void layoutChildren() {
        int width = getWidth();
        if (width == 0 || adapter == null) {
            return;
        }
        int count = adapter.getCount();
        while (slots.size() > count) {
            slots.remove(slots.size() - 1);
        }
        int inner = width - getPaddingLeft() - getPaddingRight();
        int colWidth = (inner - itemMargin * (columnCount - 1)) / columnCount;
        int[] cols = new int[columnCount];
        for (int c = 0; c < columnCount; c++) {
            cols[c] = getPaddingTop();
        }
        int limit = scrollY + getHeight();
        for (int pos = 0; pos < count; pos++) {
            int[] slot;
            if (pos < slots.size()) {
                slot = slots.get(pos);
            } else {
                // the scroll range ends at the bottom of the items laid: the next item, a margin below
                // it, is laid when that bottom shows, or no scroll would reach it
                if (min(cols) - itemMargin > limit) {
                    break;
                }
                View view = obtain(pos);
                boolean full = adapter instanceof HorizontalPaddingAware
                        && ((HorizontalPaddingAware) adapter).shouldIgnoreViewGroupHorizontalPadding(pos);
                int w = full ? width : colWidth;
                LayoutParams lp = view.getLayoutParams();
                int hSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
                int h = view.getMeasuredHeight();
                if (full) {
                    int top = max(cols);
                    slot = new int[] {0, top, width, top + h, -1};
                } else {
                    int col = indexOfMin(cols);
                    int left = getPaddingLeft() + col * (colWidth + itemMargin);
                    slot = new int[] {left, cols[col], left + colWidth, cols[col] + h, col};
                }
                slots.add(slot);
            }
            if (slot[4] < 0) {
                for (int c = 0; c < columnCount; c++) {
                    cols[c] = slot[3] + itemMargin;
                }
            } else {
                cols[slot[4]] = slot[3] + itemMargin;
            }
        }
        firstPosition = -1;
        for (int pos = 0; pos < slots.size(); pos++) {
            int[] slot = slots.get(pos);
            boolean visible = slot[3] > scrollY && slot[1] < limit;
            View view = active.get(pos);
            if (visible) {
                if (firstPosition < 0) {
                    firstPosition = pos;
                }
                if (view == null) {
                    view = obtain(pos);
                    view.measure(MeasureSpec.makeMeasureSpec(slot[2] - slot[0], MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(slot[3] - slot[1], MeasureSpec.EXACTLY));
                }
                view.layout(slot[0], slot[1] - scrollY, slot[2], slot[3] - scrollY);
            } else if (view != null) {
                active.remove(pos);
                scrap(view);
            }
        }
        firstPosition = Math.max(firstPosition, 0);
        invalidate();
    }

    private View obtain(int pos) {
        View view = active.get(pos);
        if (view == null) {
            view = adapter.getView(pos, null, this);
            LayoutParams lp = view.getLayoutParams();
            addViewInLayout(view, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
            active.put(pos, view);
        }
        return view;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private static int min(int[] values) {
        return values[indexOfMin(values)];
    }

    private static int max(int[] values) {
        int m = values[0];
        for (int v : values) {
            m = Math.max(m, v);
        }
        return m;
    }

    private static int indexOfMin(int[] values) {
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (values[i] < values[index]) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = lastY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollBy(0, (int) (lastY - event.getY()));
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performItemClick(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    private void performItemClick(float x, float y) {
        for (int i = 0; i < active.size(); i++) {
            View view = active.valueAt(i);
            int pos = active.keyAt(i);
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                if (onItemClickListener != null && adapter.isEnabled(pos)) {
                    onItemClickListener.onItemClick(this, view, pos, adapter.getItemId(pos));
                }
                return;
            }
        }
    }
}
