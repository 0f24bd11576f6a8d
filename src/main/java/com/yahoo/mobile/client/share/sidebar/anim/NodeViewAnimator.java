package com.yahoo.mobile.client.share.sidebar.anim;

import android.view.View;

/**
 * Animates the view of a node once the adapter has bound it.
 */
public interface NodeViewAnimator {

    void startAnimation(View view);

    boolean isStarted();

    /** Called when the animation has ended. */
    void onAnimationFinished();
}
