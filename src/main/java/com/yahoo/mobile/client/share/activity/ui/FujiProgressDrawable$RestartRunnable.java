/*
 * Restarts the arc set for another cycle; rotation keeps going because it repeats indefinitely.
 */
package com.yahoo.mobile.client.share.activity.ui;

class FujiProgressDrawable$RestartRunnable implements Runnable{

    final FujiProgressDrawable drawable;
    FujiProgressDrawable$RestartRunnable(FujiProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.animatorSet.start();
    }
}
