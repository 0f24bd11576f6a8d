/*
 * A TextView used as a category card, with white, centered 18 sp text over a layered background
 * chosen by category name. It also carries state that CategoryCardGroupView drives: the drop
 * animator, a listener called when that animator ends, the overshoot offset, and a flag that
 * tracks whether the view is in a window.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils.CategoryColorType;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils.CategoryImageType;

/**
 * A view to draw a category card.
 */
public class CategoryCardView extends TextView {

    /**
     * Every constructor casts its context to Activity, so the view must be created with an
     * Activity, which the ResourceUtils calls then receive.
     */
    private Activity activity;

    /**
     * Pixel distance that the drop animation overshoots below its end point before settling.
     */
    int offset;
    public AnimatorSet animator;
    public OnCategoryCardViewListener listener;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; CategoryCardGroupView checks
     * it before starting the animator.
     */
    boolean attached = false;

    public interface OnCategoryCardViewListener {
        public void onCardAnimationEnd();
    }

    public CategoryCardView(Context context) {
        super(context);
        this.activity = (Activity) context;
        init(context);
    }

    public CategoryCardView(Context context, OnCategoryCardViewListener listener) {
        super(context);
        this.activity = (Activity) context;
        this.listener = listener;
        init(context);
    }

    public CategoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        init(context);
    }

    /**
     * Init method to set up the text appearance and the card offset.
     * 
     * @param context
     *            Context
     */
    private void init(Context context) {
        setTextColor(getResources().getColor(R.color.white));
        // setTextSize with no unit given is in sp.
        setTextSize(18);
        setGravity(Gravity.CENTER);
        offset = context.getResources().getDimensionPixelOffset(R.dimen.category_card_offset);
    }

    public void setCategoryCard(String categoryName) {

        Resources resources = getResources();
        // LayerDrawable paints its layers in array order, so the theme color and then
        // cardview_overlay are drawn over the category image.
        LayerDrawable layers = new LayerDrawable(new Drawable[] {
                ResourceUtils.getCategoryImage(this.activity, categoryName, CategoryImageType.IMAGE_SQUARE),
                new ColorDrawable(ResourceUtils.getCategoryColor(this.activity, categoryName,
                        CategoryColorType.COLOR_THEME, true)),
                resources.getDrawable(R.drawable.cardview_overlay) });

        setBackgroundDrawable(layers);
        setText(ResourceUtils.getFormattedCategoryName(this.activity, categoryName));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    /**
     * Listener to listen to CategoryCardView events.
     * @param listener
     */
    public void setCategoryCardViewListener(OnCategoryCardViewListener listener){
        // CategoryCardGroupView registers itself here, and the end of the drop animator calls it.
        this.listener = listener;
    }
    
}
