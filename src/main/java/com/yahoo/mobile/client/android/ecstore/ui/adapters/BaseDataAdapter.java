package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Subclasses expose their backing data by position through getItem.
 */
public abstract class BaseDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returns the data item at the given position.
     */
    public abstract Object getItem(int position);
}
