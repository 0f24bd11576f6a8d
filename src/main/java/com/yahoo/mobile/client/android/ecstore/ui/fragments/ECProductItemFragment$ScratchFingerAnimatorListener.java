/*
 * Decides what happens after each pass of the scratch finger animation. When a pass ends, it
 * checks whether the product details task has finished. If it has, or there is no task, the
 * scratch icon hides and the view becomes scratchable. Otherwise, or if the check throws, it calls
 * animationTheFinger for another pass.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.animation.Animator;
import android.view.View;

import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class ECProductItemFragment$ScratchFingerAnimatorListener
    implements android.animation.Animator.AnimatorListener
{
    final ECProductItemFragment fragment;

    ECProductItemFragment$ScratchFingerAnimatorListener(ECProductItemFragment ecproductitemfragment)
    {
        super();
        fragment = ecproductitemfragment;
    }

    public void onAnimationCancel(Animator animator)
    {
    }

    /**
     * A zero timeout makes get() a check that never waits. If the task is done or null, the icon
     * hides and scratching is enabled.
     */
    public void onAnimationEnd(Animator animator)
    {
        try
        {
            if (fragment.mProductDetailsTask != null)
            {
                fragment.mProductDetailsTask.get(0L, TimeUnit.MILLISECONDS);
            }
            fragment.mScratchIcon.setVisibility(View.GONE);
            fragment.mScratchView.setScratchable(true);
            // This return skips the rerun below, so only a finished or absent task gets here.
            return;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            // An interruption or a failed task is also reported to the crash manager, then runs
            // another pass, as a timeout does.
            YCrashManager.handleSilentException(e);
        }
        catch (ExecutionException e)
        {
            e.printStackTrace();
            YCrashManager.handleSilentException(e);
        }
        catch (TimeoutException e)
        {
            // A timeout here means the task is still running, so it is printed but not reported.
            e.printStackTrace();
        }
        // Details not ready yet: run the finger animation again
        fragment.duration = 200L;
        fragment.animationTheFinger();
    }

    public void onAnimationRepeat(Animator animator)
    {
    }

    public void onAnimationStart(Animator animator)
    {
    }
}
