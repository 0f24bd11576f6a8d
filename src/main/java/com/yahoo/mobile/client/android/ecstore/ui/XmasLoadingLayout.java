/*
 * Inflates a layout into this frame and runs a shake animation on four of its children while the
 * frame is visible. onFinishInflate finds the four child views. setVisibility(VISIBLE) lazily
 * builds one AnimatorSet per child through ECAnimationUtils and starts each one that is not
 * already started. Any other visibility goes through clearAnimation, which cancels all four sets
 * and drops them, so the next VISIBLE builds fresh ones. The children must be found before the
 * first VISIBLE call, because the animators are built on them.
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
 * Loading layout with four animated views
 */
public class XmasLoadingLayout extends FrameLayout {

    private AnimatorSet firstDotAnimator;
    private AnimatorSet secondDotAnimator;
    private AnimatorSet thirdDotAnimator;
    private AnimatorSet fourthDotAnimator;
    private View firstDot;
    private View secondDot;
    private View thirdDot;
    private View fourthDot;

    public XmasLoadingLayout(Context context) {
        super(context);
    }

    public XmasLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XmasLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this frame as the root attaches the layout's views as children here,
        // which is why findViewById below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.xmas_loading_layout, this);
        // The fields follow these id lookups rather than the numbers in the names: thirdDot is the
        // dot3 view and fourthDot is the dot2 view.
        firstDot = findViewById(R.id.xmas_loading_view_rotate);
        secondDot = findViewById(R.id.xmas_loading_view_shift);
        thirdDot = findViewById(R.id.xmas_loading_view_dot3);
        fourthDot = findViewById(R.id.xmas_loading_view_dot2);
    }

    @Override
    public void setVisibility(int visibility) {
        // The base visibility is applied first, so the frame is already shown or hidden when the
        // animators start or stop.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // Start shake animation by the visibility of this view
            if (firstDotAnimator == null) {
                firstDotAnimator = ECAnimationUtils.shakeYRotationDefault(firstDot, 20, 80);
            }
            if (secondDotAnimator == null) {
                secondDotAnimator = ECAnimationUtils.shakeYRotationDefault(secondDot, 20, 80);
            }
            if (thirdDotAnimator == null) {
                thirdDotAnimator = ECAnimationUtils.shakeYRotationDefault(thirdDot, 20, 80);
            }
            if (fourthDotAnimator == null) {
                fourthDotAnimator = ECAnimationUtils.shakeYRotationDefault(fourthDot, 20, 80);
            }
            // The isStarted checks make a repeated VISIBLE call leave running sets alone instead
            // of restarting them from the beginning.
            if (!firstDotAnimator.isStarted()) {
                firstDotAnimator.start();
            }
            if (!secondDotAnimator.isStarted()) {
                secondDotAnimator.start();
            }
            if (!thirdDotAnimator.isStarted()) {
                thirdDotAnimator.start();
            }
            if (!fourthDotAnimator.isStarted()) {
                fourthDotAnimator.start();
            }
        } else {
            // INVISIBLE and GONE both land here and stop every animator.
            clearAnimation();
        }

    }

    @Override
    public void clearAnimation() {
        // The super call handles View animations only. The AnimatorSets are separate objects, so
        // they are cancelled here one by one.
        super.clearAnimation();
        if (firstDotAnimator != null) {
            // Listeners are removed before cancel so that cancel or end callbacks reach no
            // listener. Setting the field to null makes the next VISIBLE build a new set.
            firstDotAnimator.removeAllListeners();
            firstDotAnimator.cancel();
            firstDotAnimator = null;
        }
        if (secondDotAnimator != null) {
            secondDotAnimator.removeAllListeners();
            secondDotAnimator.cancel();
            secondDotAnimator = null;
        }
        if (thirdDotAnimator != null) {
            thirdDotAnimator.removeAllListeners();
            thirdDotAnimator.cancel();
            thirdDotAnimator = null;
        }
        if (fourthDotAnimator != null) {
            fourthDotAnimator.removeAllListeners();
            fourthDotAnimator.cancel();
            fourthDotAnimator = null;
        }
    }
}
