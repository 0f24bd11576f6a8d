/*
 * Moves one target view along its Y translation in step with the vertical scrolling it is told
 * about, keeping it between 0 and the view's height. It snaps or animates the target when
 * scrolling ends or reaches an edge. Scroll views share a single instance from getInstance, and
 * the scroll callbacks do nothing until enabled is set. Two values persist across callbacks:
 * lastScrollY holds the last offset seen, and overScrolled blocks the snap in onScrollEnd after an
 * edge is hit, until the next scroll begins or moves. A translation that rounds to 0 counts as
 * hidden, and animated moves go through animateTranslation.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.TimerTask;

/**
 * A scroll listener that slides a tab menu view in and out as the observed content scrolls.
 */
public class TabMenuScrollManager implements IScrollable$OnScrollListener {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance on every
     * thread.
     */
    private static volatile TabMenuScrollManager instance = null;

    /**
     * While this is false, which is its initial value, onScrollBegin, onScroll, onScrollEnd and
     * onOverScrolled do nothing.
     */
    boolean enabled = false;
    private IScrollable scrollable;
    /**
     * The view being moved. Each method checks it for null before using it.
     */
    View target;
    private boolean overScrolled = false;
    /**
     * Created along with the singleton, so it is bound to the looper of the thread that first
     * calls getInstance, and that thread must have a looper.
     */
    Handler handler = new HideHandler(this);
    private int lastScrollY;

    private TabMenuScrollManager() {
    }

    public static TabMenuScrollManager getInstance() {
        if (instance == null) {
            synchronized (TabMenuScrollManager.class) {
                if (instance == null) {
                    instance = new TabMenuScrollManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onScrollBegin(IScrollable view, int x, int y) {
        // Starting a gesture records the offset as the baseline for later deltas and clears the
        // overscroll mark.
        if (enabled) {
            overScrolled = false;
            lastScrollY = y;
        }
    }

    @Override
    public void onScroll(IScrollable view, int x, int y) {
        if (enabled) {
            overScrolled = false;

            // Ignore sudden big jumps of the offset
            if (Math.abs(y - lastScrollY) > 300) {
                // Example: a move from 100 to 500 jumps 400, so only the baseline moves to 500 and
                // the target stays where it is.
                lastScrollY = y;
                return;
            }

            if (target != null) {
                // The target moves by the same amount the content moved since the last callback,
                // and the baseline advances to y.
                int deltaY = y - lastScrollY;
                lastScrollY = y;
                float height = target.getHeight();
                float tabOverScrollY = deltaY * (height / height);
                if (tabOverScrollY != 0) {
                    float oldTranslationY = target.getTranslationY();
                    float newTranslationY = oldTranslationY + tabOverScrollY;

                    // Clamps the result to the range 0 to height. With height 120 and translation
                    // 100, a delta of 40 gives 140, clamped to 120. A delta of -150 gives -50,
                    // clamped to 0.
                    newTranslationY = Math.min(Math.max(0, newTranslationY), target.getHeight());
                    if (newTranslationY != oldTranslationY) {
                        target.setTranslationY(newTranslationY);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollEnd(IScrollable view, int x, int y, float velocityY) {
        if (enabled && target != null) {
            if (!overScrolled) {
                // Snaps to the nearest multiple of the height, which after clamping is 0 or the
                // full height. With height 120, a translation of 50 rounds to 0 and a translation
                // of 70 rounds to 120.
                float newTranslationY = Math.round(target.getTranslationY() / target.getHeight()) * target.getHeight();

                // When scrolling ends at offset 0, the target goes to 0 regardless of the
                // rounding.
                animateTranslation(target, lastScrollY == 0 ? 0 : newTranslationY, null);

                target.getTranslationY();
                target.getHeight();
            }
        }
    }

    @Override
    public void onOverScrolled(boolean atTopEdge) {
        if (enabled) {
            // Marks that an edge was hit, so the following onScrollEnd leaves the position to this
            // method.
            overScrolled = true;
            // Away from the top edge, the target is sent to 0 unless it already rounds there. At
            // the top edge, a target that rounds to 0 is animated back to its full height.
            if (!atTopEdge) {
                if (!isHidden()) {
                    hide(null);
                }
            } else {
                if (target != null) {
                    if (isHidden()) {
                        animateTranslation(target, target.getHeight(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollEnableChanged(IScrollable scrollView, boolean enabled) {
        // The parameter enabled shadows the field, so this check ignores the manager's own flag.
        // Only a disabling change from the view held in scrollable hides the target.
        if (scrollView == scrollable && !enabled) {
            hide(null);
        }
    }

    /** Forgets the scrolling seen so far and brings a hidden menu back. */
    public final void reset() {
        // Unlike the scroll callbacks, reset does its work even while the manager is disabled.
        overScrolled = false;
        lastScrollY = 0;
        if (target != null && isHidden()) {
            animateTranslation(target, target.getHeight(), null);
        }
    }

    /**
     * Animates the target to translation 0 and passes listener through to the animation's
     * callbacks. Without a target it does nothing.
     */
    final void hide(Animator.AnimatorListener listener) {
        if (target != null) {
            animateTranslation(target, 0, listener);
        }
    }

    public final boolean isHidden() {
        if (target != null) {
            float translationY = target.getTranslationY();
            // Rounds the translation to a whole number of heights. With height 120, a translation
            // of 50 gives 0 and counts as hidden, while 70 gives 1 and does not.
            float heightMultiples = translationY / target.getHeight();
            return Math.round(heightMultiples) * target.getHeight() == 0;
        }
        return false;
    }

    /**
     * The duration scales with distance at 500 ms per full height, so moving 60 px on a 120 px
     * view takes 250 ms. No animator is created when the view is already at the target value.
     */
    private void animateTranslation(View view, float targetTranslationY, Animator.AnimatorListener listener) {
        float currentTranslationY = view.getTranslationY();
        if (currentTranslationY != targetTranslationY) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", currentTranslationY, targetTranslationY);
            animator.setDuration((long) (500 * Math.abs(currentTranslationY - targetTranslationY) / view.getHeight()));
            animator.addListener(new AnimatorListenerRelay(this, listener, view));
            animator.start();
        }
    }

    /**
     * When it receives message code 1, which AutoHideTask sends, it runs hide on the handler's
     * looper thread. Other codes are ignored.
     */
    static class HideHandler extends Handler {
        final TabMenuScrollManager manager;

        HideHandler(final TabMenuScrollManager manager) {
            this.manager = manager;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    manager.hide(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards each animator callback to an optional caller listener, so animateTranslation can
     * always attach one object even when the caller passed null.
     */
    static class AnimatorListenerRelay implements Animator.AnimatorListener {
        final TabMenuScrollManager manager;
        final Animator.AnimatorListener listener;
        final View view;

        AnimatorListenerRelay(final TabMenuScrollManager manager, final Animator.AnimatorListener listener, final View view) {
            this.manager = manager;
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (listener != null) {
                listener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.getTranslationY();
            view.getHeight();
            if (listener != null) {
                listener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (listener != null) {
                listener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (listener != null) {
                listener.onAnimationRepeat(animation);
            }
        }
    }

    /**
     * A timer task that asks the handler to hide the target when the target sits at full height.
     * hide then runs on the handler's thread, not the timer thread. manager must be assigned
     * before the task runs.
     */
    static class AutoHideTask extends TimerTask {
        TabMenuScrollManager manager;

        @Override
        public void run() {
            if (manager.target != null) {
                if (manager.target.getTranslationY() == manager.target.getHeight()) {
                    Message msg = new Message();
                    msg.what = 1;
                    manager.handler.sendMessage(msg);
                }
            }
        }
    }
}
