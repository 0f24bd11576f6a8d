/*
 * Builds a grid whose first rows hold header views, by wrapping whatever adapter setAdapter gets
 * in a HeaderAdapter that puts headers.size() × column-count cells before the wrapped items. In
 * each header row, the first cell returns the header's FullWidthLayout, stretched across the grid,
 * and the remaining cells return invisible PlaceholderViews that copy its height. Because the
 * number of header cells depends on the column count, onMeasure and addHeaderView call
 * notifyDataSetChanged so GridView re-reads getCount. The headers list is read live by the
 * adapter, so headers added before or after setAdapter are both counted.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items. Each header takes a whole row: its view stands in
 * the row's first cell, as wide as the grid, and the row's other cells are empty cells of the
 * same height. Positions count the header rows' cells first, so getItemAtPosition gives a
 * header's data for them and the adapter's items after them.
 */
public class ECHeaderGridView extends GridView {
    /**
     * Kept in the order added; a header's index here is its row number, which getItem, isEnabled
     * and getView recover as position / columns().
     */
    private final List<Header> headers = new ArrayList<Header>();
    private HeaderAdapter headerAdapter;
    /**
     * Starts at -1 so that the first measure reporting any other column count refreshes the
     * adapter.
     */
    private int lastColumns = -1;

    public ECHeaderGridView(Context context) {
        super(context);
    }

    public ECHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECHeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a header row; a header that is not selectable is not reported to item clicks. */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        Header header = new Header();
        header.container = new FullWidthLayout(getContext());
        header.container.addView(view);
        header.data = data;
        header.selectable = isSelectable;
        headers.add(header);
        // Before setAdapter there is no wrapper to notify; the header is still counted once the
        // wrapper is built, because headerCells reads the list when called.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters the old wrapper from its adapter, so the discarded wrapper stops forwarding
        // that adapter's changes.
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        if (adapter != null) {
            headerAdapter = new HeaderAdapter(adapter);
        }
        // A null adapter passes null to the grid and clears it, but the headers stay in the list
        // for the next adapter.
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the header rows take as many cells as the grid now has columns
        int columns = getNumColumns();
        // For example, with 2 headers, going from 2 to 3 columns changes the header cells from 4
        // to 6, and the grid has to be told before it lays out the rows.
        if (columns != lastColumns) {
            lastColumns = columns;
            if (headerAdapter != null) {
                headerAdapter.notifyDataSetChanged();
            }
        }
    }

    final int columns() {
        // Clamped to at least 1 so that headerCells and the / and % in the adapter never work with
        // zero or a negative count; at -1 each header takes one cell.
        return Math.max(1, getNumColumns());
    }

    static class Header {
        FrameLayout container;
        Object data;
        boolean selectable;
    }

    /** A header's cell: as wide as the grid without its padding. */
    class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's own measured width, not the column width the grid passes in, and
            // clamps it at 0 so the EXACTLY spec is never negative; the header therefore spans the
            // whole row inside the padding.
            int width = ECHeaderGridView.this.getMeasuredWidth() - ECHeaderGridView.this.getPaddingLeft()
                    - ECHeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The empty cells beside a header, as high as the header. */
    static class PlaceholderView extends View {
        final View header;

        PlaceholderView(Context context, View header) {
            super(context);
            this.header = header;
            // INVISIBLE, unlike GONE, still takes its cell's space, so the row keeps its shape.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the header's current measured height, so the empty cells never make the header
            // row taller or shorter than the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** The header rows' cells, then the wrapped adapter's items. */
    class HeaderAdapter extends BaseAdapter {
        final ListAdapter wrapped;
        /**
         * Forwards the wrapped adapter's changes as this wrapper's own, so the grid reloads when
         * the items change.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(observer);
        }

        void release() {
            wrapped.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            // For example, 2 headers on a 3-column grid plus 10 items gives 6 + 10 = 16.
            return headerCells() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                // With 3 columns, position 3 is header 1's first cell and returns its data;
                // positions 4 and 5 are its placeholders and return null.
                return position % columns() == 0 ? headers.get(position / columns()).data : null;
            }
            return wrapped.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells share the id -1; item ids are looked up after subtracting the header
            // cells.
            return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Always false, because placeholder cells and non-selectable headers are disabled
            // positions.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Only the first cell of a selectable header takes clicks; its placeholders never
                // do.
                return position % columns() == 0 && headers.get(position / columns()).selectable;
            }
            return wrapped.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // AbsListView does not recycle views of the header-or-footer type, so header
            // containers and placeholders are never handed to the wrapped adapter as a
            // convertView.
            return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : wrapped.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                FrameLayout container = headers.get(position / columns()).container;
                // The same container is returned every time for its header, while a new
                // placeholder is made on each call.
                return position % columns() == 0 ? container : new PlaceholderView(parent.getContext(), container);
            }
            // The convertView passed here comes only from the wrapped adapter's own view types,
            // given the header type above.
            return wrapped.getView(position - headerCells(), convertView, parent);
        }
    }
}
