/*
 * Ends both animators on the main thread.
 */
package com.yahoo.mobile.client.share.activity.ui;

class FujiProgressDrawable$StopRunnable implements Runnable {
    final FujiProgressDrawable drawable;
    FujiProgressDrawable$StopRunnable(FujiProgressDrawable drawable)
    {
        this.drawable = drawable;
    }

    @Override
    public void run()
    {
        // Set before end() so that the cycle-end listener sees it and does not post the restart.
        drawable.stopped = true;
        drawable.animatorSet.end();
        drawable.rotationAnimator.end();
    }
}
