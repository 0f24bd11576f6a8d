package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.media.MediaPlayer;

import com.yahoo.mobile.client.share.logging.Log;

class DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder$2 implements MediaPlayer.OnPreparedListener {
    final DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder holder;

    DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder$2(DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder surpriseDealScratchViewHolder) {
        this.holder = surpriseDealScratchViewHolder;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Log.debug("SurpriseDealScratchViewHolder", "prepared and do start");
        holder.play();
    }
}
