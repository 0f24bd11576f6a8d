/*
 * Draws text over a background drawable that can be scaled around the view's center while the text
 * keeps its size. init loads the padding and the background, and builds a grow-then-shrink
 * AnimatorSet whose animators drive setBackgroundScale. onSizeChanged fits the background inside
 * the padding, and onDraw paints it under the text at the current scale.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

public class BadgeView extends TextView
{
    /**
     * Shared by every instance, and each init overwrites it with the same dimension resource, in
     * pixels.
     */
    private static int padding;
    
    private Drawable background;
    boolean animating;
    AnimatorSet animatorSet;
    private static int animationDuration = 200;
    /**
     * The fade animations are built once by the first badge's init and then reused by every later
     * badge.
     */
    static Animation fadeInAnimation;
    private static Animation fadeOutAnimation;
    
    private float backgroundScale = 1.0f;
    
    /**
     * The animators in animatorSet call this through the "backgroundScale" property name, and
     * invalidate makes onDraw repaint with the new factor.
     */
    public void setBackgroundScale(float value) {
        backgroundScale = value;
        invalidate();
    }
    
    public BadgeView(Context context) {
        super(context);
        init(context);
    }
    
    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context){
        padding = context.getResources().getDimensionPixelOffset(R.dimen.bottombar_cart_badge_padding);
        // mutate keeps this badge's drawable state apart from other drawables loaded from the same
        // resource.
        background = context.getResources().getDrawable(R.drawable.bottombar_badge).mutate();
        if(BadgeView.fadeInAnimation == null) {
            BadgeView.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            BadgeView.fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            BadgeView.fadeInAnimation.setDuration(BadgeView.animationDuration);
        }
        if(BadgeView.fadeOutAnimation == null) {
            BadgeView.fadeOutAnimation = new  AlphaAnimation(1.0f, 0.0f);
            BadgeView.fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            BadgeView.fadeOutAnimation.setDuration(BadgeView.animationDuration);
        }
        
        ObjectAnimator scaleBigAnim =  ObjectAnimator.ofFloat(this, "backgroundScale", 1.0f, 1.3f);
        ObjectAnimator scaleSmallAnim =  ObjectAnimator.ofFloat(this, "backgroundScale", 1.3f, 1.0f);
        this.animatorSet = new AnimatorSet();
        // AnimatorSet.setDuration applies to each child, so the scale goes from 1.0 to 1.3 in 200
        // ms and back to 1.0 in another 200 ms, 400 ms in all.
        this.animatorSet.setDuration(BadgeView.animationDuration);
        this.animatorSet.playSequentially(scaleBigAnim,scaleSmallAnim);
    }
    
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Insets the background by padding on each side; for example, width 40 with padding 4
        // gives adjustedWidth 32 and a left and right of 4 and 36.
        int adjustedWidth = width - padding*2;
        int adjustedHeight = height - padding*2;
        Rect bgRect = new Rect((width-adjustedWidth)/2, (height-adjustedHeight)/2, (width+adjustedWidth)/2, (height+adjustedHeight)/2);
        this.background.setBounds(bgRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Scales about the view's center so the background grows evenly in every direction; save
        // and restore keep the scale off the text that super.onDraw paints afterwards.
        canvas.scale(this.backgroundScale,this.backgroundScale, this.getWidth()/2, this.getHeight()/2);
        this.background.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }
}
