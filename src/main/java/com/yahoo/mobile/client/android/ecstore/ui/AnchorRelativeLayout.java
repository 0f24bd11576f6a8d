package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A popup's root that lines its target view up horizontally with the anchor view on screen, so
 * the popup points at what opened it.
 */
public class AnchorRelativeLayout extends RelativeLayout {
    public android.view.View anchorView;
    public android.view.View targetView;

    public AnchorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (anchorView != null && targetView != null) {
            int[] anchor = new int[2];
            int[] self = new int[2];
            anchorView.getLocationOnScreen(anchor);
            getLocationOnScreen(self);
            int center = anchor[0] - self[0] + anchorView.getWidth() / 2;
            targetView.setTranslationX(center - (targetView.getLeft() + targetView.getWidth() / 2));
        }
    }
}
