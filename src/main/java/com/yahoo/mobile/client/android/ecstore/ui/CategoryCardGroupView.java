/*
 * Plays an endless deck animation in which one inflated category card drops onto the view. When it
 * lands, its final frame is frozen into a snapshot background, and the same card is relabelled and
 * dropped again, so the cards seem to pile up. init prepares the category list, the card count and
 * the tilt angles, and onLayout centers the card and caption and builds the card's drop animator
 * once. showNextCard fills in the card and starts that animator, which depends on onLayout having
 * run first. The animator's end reaches onCardAnimationEnd through the card's listener, which
 * takes a snapshot and calls showNextCard again.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryCardGroupView extends LinearLayout implements ViewGroup.OnHierarchyChangeListener,
        CategoryCardView.OnCategoryCardViewListener {
    public CategoryCardView cardView;
    private TextView captionView;
    /**
     * Index of the card about to be shown; showNextCard wraps it to 0 once it reaches cardCount.
     */
    private int currentIndex = 0;
    /**
     * Number of cards per cycle: the category count, but never less than minCardCount.
     */
    private int cardCount;
    /**
     * Eight tilt angles in degrees, picked by currentIndex % 8.
     */
    private ArrayList<Integer> rotations;
    private static int minCardCount = 4;
    private List<String> categories;
    private Activity activity;
    public Bitmap snapshot;
    /**
     * Both are set in onLayout; cardBottom is the card's vertical center, so the endY derived from
     * it works out to the card's own top.
     */
    int cardTop, cardBottom;

    public CategoryCardGroupView(Context context) {
        super(context);
        init(context);
    }

    public CategoryCardGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryCardGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, because any other context fails this cast.
        this.activity = (Activity) context;

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.category_cardview, this, true);

        this.cardView = (CategoryCardView) this.findViewById(R.id.cover_category_cardview);
        this.captionView = (TextView) this.findViewById(R.id.cover_category_cardview_caption);

        // card rotation
        if (this.rotations == null) {
            this.rotations = new ArrayList<Integer>();
        }
        for (int i = 0; i < 4; i++) {
            // Gives -8, -3, 2 and 7; the next loop appends them in reverse, so the list becomes
            // -8, -3, 2, 7, 7, 2, -3, -8 and the tilt swings back and forth.
            this.rotations.add(i * 5 - 10 + 2);
        }
        for (int i = 3; i >= 0; i--) {
            this.rotations.add(this.rotations.get(i));
        }

        // get categories stored in preferences, or fall back to the complete list
        this.categories = PreferenceUtils.getCategoryPersonalization();
        if (this.categories == null) {
            this.categories = new ArrayList<String>(Arrays.asList(this.activity.getResources().getStringArray(
                    R.array.category_ids_complete_list)));
        }

        // min card count to be cycled
        if (this.categories.size() < minCardCount) {
            // With fewer categories than this, the names repeat; two categories give four cards in
            // the order A, B, A, B.
            this.cardCount = minCardCount;
        } else {
            this.cardCount = this.categories.size();
        }

        // register animation listener
        this.cardView.setCategoryCardViewListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only while the linear layout pass leaves the card at the very top; each such pass
        // recenters the card, while the drop animator is built just once.
        if (this.cardView.getTop() == 0) {
            // Centers the card, the gap and the caption as one block; for example, height 600,
            // card 300, caption 40 and gap 10 give top (600-300-40-10)/2 = 125.
            int top = (this.getHeight() - this.cardView.getHeight() - this.captionView.getHeight() - (this.captionView
                    .getTop() - this.cardView.getBottom())) / 2;
            this.cardView.layout(this.cardView.getLeft(), top, this.cardView.getRight(), top + this.cardView.getHeight());
            // Moves the caption down by the same amount as the card, so the gap between them is
            // kept.
            top = this.captionView.getTop() + this.cardView.getTop();
            this.captionView.layout(this.captionView.getLeft(), top, this.captionView.getRight(),
                    top + this.captionView.getHeight());

            this.cardTop = this.cardView.getTop();
            this.cardBottom = this.cardView.getBottom() - this.cardView.getHeight() / 2;

            // set up the card drop animation once
            final CategoryCardView card = this.cardView;
            if (card.animator == null) {
                // startY is half a card above the card's top, and endY is that top; for example,
                // cardTop 125 with height 300 gives -25 and 125.
                int startY = (int) (this.cardTop - 0.5 * card.getHeight());
                int endY = (int) (this.cardBottom - 0.5 * card.getHeight());
                // The pivot is at the top edge, so the rotationX flip swings the card down from
                // its top; the starting values match the animators' first frames, so nothing jumps
                // when the animation starts.
                card.setPivotY(0.0f);
                card.setY(startY);
                card.setAlpha(0.0f);
                card.setRotationX(90.0f);
                card.setScaleX(0.3f);
                card.setScaleY(0.3f);

                // first phase: flip in, fall, fade in and grow
                ObjectAnimator flipIn = ObjectAnimator.ofFloat(card, "rotationX", 90.0f, 2.0f);
                flipIn.setInterpolator(new DecelerateInterpolator());
                // Falls to 0.8 of startY + endY, which is 0.8 * 100 = 80 with the numbers above;
                // the landing phase picks up from this point.
                ObjectAnimator fall = ObjectAnimator.ofFloat(card, "y", startY, (startY + endY) * 0.8f);
                fall.setInterpolator(new AccelerateInterpolator());
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, "alpha", 0.0f, 0.7f);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator growX = ObjectAnimator.ofFloat(card, "scaleX", 0.3f, 1.0f);
                growX.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator growY = ObjectAnimator.ofFloat(card, "scaleY", 0.3f, 1.0f);
                growY.setInterpolator(new DecelerateInterpolator());
                AnimatorSet dropSet = new AnimatorSet();
                dropSet.playTogether(flipIn, fall, fadeIn, growX, growY);
                dropSet.setDuration(600L);

                // second phase: land past the final position with an overshoot
                ObjectAnimator fadeFull = ObjectAnimator.ofFloat(card, "alpha", 0.7f, 1.0f);
                fadeFull.setInterpolator(new OvershootInterpolator());
                // Goes past endY by the card's offset with a strong overshoot, and settle then
                // brings it back to endY.
                ObjectAnimator land = ObjectAnimator.ofFloat(card, "y", (startY + endY) * 0.8f, card.offset + endY);
                land.setInterpolator(new OvershootInterpolator(20.0f));
                ObjectAnimator flatten = ObjectAnimator.ofFloat(card, "rotationX", 2.0f, 0.0f);
                flatten.setInterpolator(new DecelerateInterpolator());
                AnimatorSet landSet = new AnimatorSet();
                landSet.playTogether(fadeFull, land, flatten);
                landSet.setDuration(400L);

                // last phase: settle into the final position
                ObjectAnimator settle = ObjectAnimator.ofFloat(card, "y", card.offset + endY, endY);
                settle.setDuration(50L);
                settle.setInterpolator(new DecelerateInterpolator());
                // Holds alpha at 1 for 50 ms as a pause before the set ends; the phases run 600 +
                // 400 + 50 + 50 = 1100 ms.
                ObjectAnimator hold = ObjectAnimator.ofFloat(card, "alpha", 1.0f, 1.0f);
                hold.setDuration(50L);

                card.animator = new AnimatorSet();
                card.animator.playSequentially(dropSet, landSet, settle, hold);
                card.animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Reaches this group's onCardAnimationEnd, registered in init, which
                        // starts the next card, so the animation repeats without end.
                        if (card.listener != null) {
                            card.listener.onCardAnimationEnd();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
            }
        }
    }

    public final void showNextCard() {

        // check if all cards have been rendered
        if (this.currentIndex >= this.cardCount) {
            this.currentIndex = 0;
            this.setBackgroundDrawable(null);

            this.captionView.setVisibility(View.VISIBLE);
        }

        int catSize = this.categories.size();
        // set category name for card. cycle the categories if default set is used
        String catName;
        // True only when there are fewer categories than minCardCount, and the modulo then repeats
        // them.
        if (catSize < this.cardCount) {
            catName = this.categories.get(this.currentIndex % catSize);
        } else {
            catName = this.categories.get(this.currentIndex);
        }
        this.cardView.setCategoryCard(catName);
        // set card rotation
        this.cardView.setRotation(this.rotations.get(this.currentIndex % 8));

        // start the animation now if attached, otherwise retry later
        CategoryCardView card = this.cardView;
        // attached is kept up to date by CategoryCardView's window callbacks; when the card is
        // detached, a runnable posted for 300 ms later starts the animator if one exists.
        if (card.attached) {
            card.animator.start();
        } else {
            card.postDelayed(new ECRunnable(card) {
                @Override
                public final void runWith(Object target) {
                    CategoryCardView view = (CategoryCardView) target;
                    if (view.animator != null) {
                        view.animator.start();
                    }
                }
            }, 300L);
        }

        // iterate to the next card
        this.currentIndex++;
    }

    @Override
    protected void onFinishInflate() {
        // Runs only when this group is itself inflated from a layout, and it sets the card's top
        // margin before super.onFinishInflate.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.cardView.getLayoutParams();
        layoutParams.setMargins(0, 5, 0, 0);
        this.cardView.setLayoutParams(layoutParams);

        super.onFinishInflate();
    }

    /**
     * Both hierarchy callbacks come from the interface and do nothing here.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public final void onCardAnimationEnd() {
        // set the view as background for seamless animation
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache(false);
        Bitmap cache = this.getDrawingCache();
        if (cache != null) {
            Bitmap newSnapshot = Bitmap.createBitmap(cache);

            @SuppressWarnings("deprecation")
            BitmapDrawable snashShotDrawable = new BitmapDrawable(newSnapshot);
            // The new background is installed before the old snapshot is recycled, so the view
            // never keeps a recycled bitmap as its background.
            this.setBackgroundDrawable(snashShotDrawable);

            // release previous snapshot
            if (this.snapshot != null && !this.snapshot.isRecycled()) {
                this.snapshot.recycle();
                this.snapshot = null;
            }
            // setup new snapshot
            this.snapshot = newSnapshot;
        }

        this.destroyDrawingCache();// recycle the memory of drawing cache

        // hide the caption
        this.captionView.setVisibility(View.GONE);
        // iterate to next card
        this.showNextCard();
    }

}
