/*
 * Holds the state shared by node animators. startAnimation marks the animator started and hands
 * the view to the subclass's animateView, and subclasses call notifyAnimationFinished when done,
 * which forwards to onAnimationFinished. The duration helpers read the maximum and per-unit
 * durations from integer resources.
 */
package com.yahoo.mobile.client.share.sidebar.anim;

import android.content.res.Resources;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.R$integer;
import com.yahoo.mobile.client.share.sidebar.SidebarNode;

public abstract class BaseNodeViewAnimator<T extends SidebarNode> implements NodeViewAnimator {
    /**
     * Package-private so the expand and collapse bases can read it in their end listeners.
     */
    final T item;
    private final Resources resources;
    /**
     * Set before animateView runs and never cleared, so isStarted stays true after the animation
     * ends.
     */
    private boolean started;

    public BaseNodeViewAnimator(T item, Resources resources) {
        this.item = item;
        this.resources = resources;
    }

    @Override
    public final void startAnimation(View view) {
        started = true;
        animateView(view);
    }

    protected abstract void animateView(View view);

    protected final void notifyAnimationFinished() {
        onAnimationFinished();
    }

    protected final int getMaxDuration() {
        return resources.getInteger(R$integer.SidebarExpandAnimationMaxDuration);
    }

    protected final int getUnitDuration() {
        return resources.getInteger(R$integer.SidebarExpandAnimationUnitDuration);
    }

    @Override
    public final boolean isStarted() {
        return started;
    }
}
