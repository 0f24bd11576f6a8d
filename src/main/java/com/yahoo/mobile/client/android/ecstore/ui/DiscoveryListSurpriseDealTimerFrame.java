package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$OnDisplayItemListener;

/**
 * Moves its timer view vertically and horizontally in step with the frame's own position on
 * screen. The position is recomputed whenever the list reports a displayed item.
 */
public class DiscoveryListSurpriseDealTimerFrame extends FrameLayout implements View.OnLayoutChangeListener,
        OnDisplayItemListener{

    private ECTimerView timerView;

    private float minTranslationY;
    private float maxTranslationY;
    private float startX;
    private float endX;
    private float scrollRange;
    private float rootHeight;
    private float minRootY;

    public DiscoveryListSurpriseDealTimerFrame(Context context) {
        this(context, null);
    }

    public DiscoveryListSurpriseDealTimerFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryListSurpriseDealTimerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timerView = (ECTimerView) findViewById(R.id.surprise_timer_view);
        timerView.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a frame 300 px high with a 60 px timer gives min -60 (timer just above the
        // frame top), max 240 (timer bottom at frame bottom) and range 300.
        minTranslationY = - timerView.getMeasuredHeight();
        maxTranslationY = getMeasuredHeight() - timerView.getMeasuredHeight();
        scrollRange = maxTranslationY - minTranslationY;
        rootHeight = getRootView().getMeasuredHeight();
        // The frame's y once it has scrolled fully off the top.
        minRootY = - getMeasuredHeight();
    }

    @Override
    public final void onDisplayItem() {
        updateTimerPosition();
    }

    private void updateTimerPosition() {

        final float minY = minTranslationY;
        final float scrollRange = this.scrollRange;

        // Maps the frame's y linearly onto the translation range, from rootHeight (just entering
        // at the bottom) to minRootY (just gone at the top). With a root of 1000 and the values
        // above, y 350 gives -60 + 0.5 * 300 = 90. The result is not clamped.
        final float y = minY + (getY() - rootHeight) / (minRootY - rootHeight) * scrollRange;
        timerView.setY(y);

        float x;
        float scrolledLength = y - minY;

        if (scrolledLength <= 0.27f * scrollRange) {
            // timerView slides in from the right edge to its laid-out position
            x = startX + scrolledLength / (0.27f * scrollRange) * (endX - startX);
        } else if (scrolledLength <= 0.85f * scrollRange) {
            // timerView stays at its laid-out position for 58% of the scroll range
            x = endX;
        } else {
            // timerView slides back out to the right edge
            x = endX - (scrolledLength - 0.85f * scrollRange) / (0.15f * scrollRange) * (endX - startX);
        }

        timerView.setX(x);

        // 0 at the right edge, 1 at the laid-out position.
        final float alpha = (x - startX) / (endX - startX);
        timerView.setAlpha(alpha);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        if (v == timerView) {
            // setX changes translation, not left, so getLeft stays the laid-out position. startX
            // is the frame's right edge.
            endX = timerView.getLeft();
            startX = getMeasuredWidth();
            updateTimerPosition();
        }
    }

    public void setOnTimeTickingListener(ECTimerView$OnTimeTickingListener listener) {
        timerView.setOnTimeTickingListener(listener);
    }
}
