package com.yahoo.mobile.client.android.ecstore.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

/**
 * The app's small animations: a fade-in, a height change, the Christmas shake of a view about its
 * Y axis, and the bounce that hints a pager has more pages.
 */
public class ECAnimationUtils {
    private static final long FADE_IN_DURATION = 300;
    private static final long HEIGHT_DURATION = 300;
    private static final long SHAKE_STEP_DURATION = 150;
    private static final long BOUNCE_DURATION = 400;

    /** A fade from transparent to opaque; the listener hears its start and end. */
    public static AlphaAnimation createFadeInAnimation(Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_IN_DURATION);
        animation.setAnimationListener(listener);
        return animation;
    }

    /** Grows or shrinks the view's layout height from one value to the other. */
    public static Animation createHeightAnimation(final View view, final int fromHeight, final int toHeight,
            Interpolator interpolator, Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(HEIGHT_DURATION);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * Turns the view to one side and back about its Y axis, twice: the first time after the short
     * delay, then after the long delay; the set starts over when it ends, until it is cancelled.
     */
    public static AnimatorSet shakeYRotationDefault(View view, long shortDelay, long longDelay) {
        ObjectAnimator first = ObjectAnimator.ofFloat(view, "rotationY", 0f, 30f, -30f, 0f);
        first.setDuration(SHAKE_STEP_DURATION);
        first.setStartDelay(shortDelay);
        ObjectAnimator second = ObjectAnimator.ofFloat(view, "rotationY", 0f, 30f, -30f, 0f);
        second.setDuration(SHAKE_STEP_DURATION);
        second.setStartDelay(longDelay);
        final AnimatorSet set = new AnimatorSet();
        set.playSequentially(first, second);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    set.start();
                }
            }
        });
        return set;
    }

    /**
     * Slides the pager's pages a little towards the given side and back, as a hint that the pages
     * can be swiped.
     */
    public static Animator createPagerBounceAnimator(ViewPager pager, ECAnimationUtils$ViewPagerAnimDirector director) {
        float offset = pager.getWidth() / 8f;
        float to = director == ECAnimationUtils$ViewPagerAnimDirector.SCROLL_TO_LEFT ? -offset : offset;
        ObjectAnimator animator = ObjectAnimator.ofFloat(pager, "translationX", 0f, to, 0f);
        animator.setDuration(BOUNCE_DURATION);
        return animator;
    }
}
