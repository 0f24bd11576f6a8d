package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.ViewGroup;

/**
 * Runs a countdown cell's flight: puts the cell over the activity's window when the flight starts
 * and takes it away when it ends, telling the cell's listener of both.
 */
public class ECTimerAnimationView$ECTimerAnimationViewAnimatorListener extends AnimatorListenerAdapter {
    private final ECTimerAnimationView cell;

    public ECTimerAnimationView$ECTimerAnimationViewAnimatorListener(ECTimerAnimationView cell) {
        this.cell = cell;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (cell.getParent() == null && cell.getContext() instanceof Activity) {
            ((ViewGroup) ((Activity) cell.getContext()).getWindow().getDecorView()).addView(cell,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (cell.listener != null) {
            cell.listener.onAnimationStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        cell.cancelCountDown();
        if (cell.getParent() instanceof ViewGroup) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        if (cell.listener != null) {
            cell.listener.onAnimationEnd();
        }
    }
}
