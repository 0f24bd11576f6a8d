package com.yahoo.mobile.client.android.ecstore.ui;

// Referenced classes of package com.yahoo.mobile.client.android.ecstore.ui:
//            ObservableScrollView

class ObservableScrollView$1
    implements Runnable
{

    final ObservableScrollView scrollView;
    final float velocity;

    /**
     * One polling step. A pending touch stops polling. No movement for 40 ms reports the end with
     * the release velocity. Otherwise the flag is cleared and the check runs again.
     */
    public void run()
    {
        if (scrollView.touchDownPending)
        {
            scrollView.touchDownPending = false;
        } else
        if (!scrollView.hasScrolled)
        {
            scrollView.scrolling = false;
            if (scrollView.onScrollListener != null)
                scrollView.onScrollListener.onScrollEnd(scrollView, scrollView.getScrollX(), scrollView.getScrollY(), velocity);
        } else
        {
            scrollView.hasScrolled = false;
            scrollView.postDelayed(scrollView.scrollEndChecker, 40L);
        }
    }

    ObservableScrollView$1(ObservableScrollView observablescrollview, float f)
    {
        scrollView = observablescrollview;
        velocity = f;
    }
}
