package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

public interface ProductSpecBlock$OnBlockItemClickListener {
    /**
     * position is the block's selectedPosition at click time.
     */
    void onBlockItemClicked(View view, int position);
}
