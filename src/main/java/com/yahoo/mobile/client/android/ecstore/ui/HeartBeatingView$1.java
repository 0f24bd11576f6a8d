package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.animation.Animation;

// Referenced classes of package com.yahoo.mobile.client.android.ecstore.ui:
//            HeartBeatingView

class HeartBeatingView$1
    implements android.view.animation.Animation.AnimationListener
{

    final HeartBeatingView view;
    final int frameCount;

    public void onAnimationEnd(Animation animation)
    {
    }

    /**
     * Every repeat advances beatCount. On each multiple of 4 the tint moves to the next color:
     * counts 0–3 use color 0, and 4–7 use color 1.
     */
    public void onAnimationRepeat(Animation animation)
    {
        if (view.beatCount == frameCount)
            view.beatCount = 0;
        if (view.beatCount % 4 == 0)
            view.setColorFilter(((Integer)view.colors.get(view.beatCount / 4)).intValue());
        view.beatCount = 1 + view.beatCount;
    }

    public void onAnimationStart(Animation animation)
    {
    }

    HeartBeatingView$1(HeartBeatingView herobeatingview, int i)
    {
        view = herobeatingview;
        frameCount = i;
    }
}
