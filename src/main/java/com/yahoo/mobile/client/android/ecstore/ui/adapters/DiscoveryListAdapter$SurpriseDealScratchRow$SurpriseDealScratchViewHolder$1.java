package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.media.MediaPlayer;
import android.view.View;

class DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder$1 implements MediaPlayer.OnErrorListener {
    final DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder holder;
    final DiscoveryListAdapter$SurpriseDealScratchRow row;

    DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder$1(DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder surpriseDealScratchViewHolder, DiscoveryListAdapter$SurpriseDealScratchRow surpriseDealScratchRow) {
        this.holder = surpriseDealScratchViewHolder;
        this.row = surpriseDealScratchRow;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        holder.placeholder.setVisibility(View.VISIBLE);
        return false;
    }
}
