/*
 * Draws a heart icon that pulses and steps through theme colors. Construction loads the colors
 * from the theme color map and the heart_beat animation set, hooks a HeartBeatListener to each
 * animation in the set, then either starts the animation or tints the icon an idle gray, depending
 * on the animated attribute. Hiding the view or clearing its animation returns the idle tint.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Map;

public class HeartBeatingView extends ImageView {
    private Context context;
    private AnimationSet animation;
    ArrayList<Integer> colors;
    int beatCount = 0;
    private int idleColor = Color.rgb(170, 170, 170);
    private boolean animated = true;

    public HeartBeatingView(Context context) {
        super(context);
        init(context, null);
    }

    public HeartBeatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is loaded, so colors and animation stay null and no icon is
        // set.
        if (isInEditMode())
            return;

        this.context = context;
        this.colors = new ArrayList<Integer>();

        setImageResource(R.drawable.misc_heartbeat_icon);
        loadColors();
        loadAnimation();

        // The animated attribute defaults to true when absent.
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.HeartBeatingView);
        if (a.hasValue(R.styleable.HeartBeatingView_animated)) {
            animated = a.getBoolean(R.styleable.HeartBeatingView_animated, true);
        }

        a.recycle();

        if (animated)
            startAnimation(animation);
        else
            setColorFilter(idleColor);

    }

    /**
     * Starts the pulse even when the animated attribute is false.
     */
    public final void startBeating() {
        startAnimation(animation);
    }

    private void loadColors() {
        colors = new ArrayList<Integer>();
        Map<String, Integer> colorMap = ResourceUtils.getColorMap(context, ResourceUtils.CategoryColorType.COLOR_THEME);

        for (Map.Entry<String, Integer> entry : colorMap.entrySet())
            colors.add(entry.getValue());
    }

    private void loadAnimation() {
        animation = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.heart_beat);
        // Each color is held for four repeats, so three colors give 12 repeats per cycle.
        final int frameCount = colors.size() * 4;

        for (Animation anim : animation.getAnimations()) {
            // All listeners share the view's beatCount, so a repeat of any animation in the set
            // advances the count.
            anim.setAnimationListener(new HeartBeatListener(this, frameCount));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (animated)
                startAnimation(animation);
        } else {
            clearAnimation();
        }

        super.setVisibility(visibility);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        setColorFilter(idleColor);
    }

    static class HeartBeatListener
        implements Animation.AnimationListener
    {

        final HeartBeatingView view;
        final int frameCount;

        public void onAnimationEnd(Animation animation)
        {
        }

        public void onAnimationRepeat(Animation animation)
        {
            // Counts run from 0 to frameCount minus 1: with 3 colors, counts 0, 4 and 8 apply
            // colors 0, 1 and 2, and a count of 12 wraps to 0 and applies color 0 again.
            if (view.beatCount == frameCount)
                view.beatCount = 0;
            if (view.beatCount % 4 == 0)
                view.setColorFilter(view.colors.get(view.beatCount / 4));
            view.beatCount = 1 + view.beatCount;
        }

        public void onAnimationStart(Animation animation)
        {
        }

        HeartBeatListener(HeartBeatingView heartBeatingView, int frameCount)
        {
            view = heartBeatingView;
            this.frameCount = frameCount;
        }
    }
}
