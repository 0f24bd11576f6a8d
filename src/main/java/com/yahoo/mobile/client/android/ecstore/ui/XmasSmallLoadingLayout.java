/*
 * Inflates a small layout into this frame and shakes its single dot while the frame is visible.
 * setVisibility(VISIBLE) lazily builds the dot's AnimatorSet and starts it, and any other
 * visibility calls clearAnimation, which cancels and drops the set. The dot view must be found in
 * onFinishInflate before the first VISIBLE call.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;

/**
 * Small loading layout with one animated dot
 */
public class XmasSmallLoadingLayout extends FrameLayout {

    private AnimatorSet dotAnimator;
    private View dotView;

    public XmasSmallLoadingLayout(Context context) {
        super(context);
    }

    public XmasSmallLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasSmallLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is attached to this frame as its root, so the dot lookup below searches these
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.xmas_small_loading_layout, this);
        dotView = findViewById(R.id.xmas_small_loading_dot);
    }

    /**
     * Starts the shake animation when visible, stops it otherwise
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Start shake animation by the visibility of this view
            if (dotAnimator == null) {
                // The set is built only while the field is null, which is the case on the first
                // VISIBLE and after each clearAnimation.
                dotAnimator = ECAnimationUtils.shakeYRotationDefault(dotView, 60, 120);
            }
            // A repeated VISIBLE leaves a running set untouched rather than restarting it.
            if (!dotAnimator.isStarted()) {
                dotAnimator.start();
            }
        } else {
            clearAnimation();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (dotAnimator != null) {
            // Listeners are detached before cancelling so no cancel or end callback fires. Setting
            // the field to null then forces a rebuild on the next VISIBLE.
            dotAnimator.removeAllListeners();
            dotAnimator.cancel();
            dotAnimator = null;
        }
    }
}
