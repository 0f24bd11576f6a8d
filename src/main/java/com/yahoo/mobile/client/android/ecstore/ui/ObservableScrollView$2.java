package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;

// Referenced classes of package com.yahoo.mobile.client.android.ecstore.ui:
//            ObservableScrollView

class ObservableScrollView$2
    implements Animator.AnimatorListener
{

    ObservableScrollView scrollView;

    /**
     * cancel() is followed by onAnimationEnd, and this flag stops that end from being reported for
     * a gesture that a new touch has taken over.
     */
    public void onAnimationCancel(Animator animator)
    {
        scrollView.animationCancelled = true;
    }

    public void onAnimationEnd(Animator animator)
    {
        if (!scrollView.animationCancelled)
        {
            scrollView.scrolling = false;
            scrollView.flingAnimator = null;
            if (scrollView.onScrollListener != null)
                scrollView.onScrollListener.onScrollEnd(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), 0.0F);
        }
    }

    public void onAnimationRepeat(Animator animator)
    {
    }

    /**
     * Animation start counts as a scroll begin, even when a touch has already begun one.
     */
    public void onAnimationStart(Animator animator)
    {
        scrollView.scrolling = true;
        if (scrollView.onScrollListener != null)
            scrollView.onScrollListener.onScrollBegin(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
    }
}
