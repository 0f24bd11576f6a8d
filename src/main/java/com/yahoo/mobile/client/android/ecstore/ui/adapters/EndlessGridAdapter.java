package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.commonsware.cwac.endless.EndlessAdapter;

/**
 * An EndlessAdapter for a StaggeredGridView whose subclass builds the rows itself: getView gives
 * the pending row at the end and null for every other row, which the subclass then supplies.
 */
public abstract class EndlessGridAdapter extends EndlessAdapter
        implements StaggeredGridView.HorizontalPaddingAware {

    public EndlessGridAdapter(Activity activity, ListAdapter wrapped) {
        super(activity, wrapped);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return isPendingRow(position) ? showPendingRow(parent) : null;
    }

    /** Whether the row at position spans the grid's full width, past its horizontal padding. */
    @Override
    public boolean shouldIgnoreViewGroupHorizontalPadding(int position) {
        return false;
    }
}
