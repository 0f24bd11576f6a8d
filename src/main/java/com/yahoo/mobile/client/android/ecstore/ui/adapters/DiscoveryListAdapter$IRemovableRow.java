package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.view.View;
import android.view.animation.Animation;

/** A feed row that animates its card before the row is taken out; the listener hears the end. */
interface DiscoveryListAdapter$IRemovableRow {
    void animateRemoval(View view, Animation.AnimationListener listener);
}
