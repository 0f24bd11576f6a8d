package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Forwards each animator callback to the caller's listener, which is optional. Nothing is
 * forwarded when it is null.
 */
class TabMenuScrollManager$2 implements Animator.AnimatorListener {
    final TabMenuScrollManager manager;
    final Animator.AnimatorListener listener;
    final View view;

    TabMenuScrollManager$2(final TabMenuScrollManager manager, final Animator.AnimatorListener listener, final View view) {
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
