package com.yahoo.mobile.client.share.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;

/**
 * Move icons back to original position
 */
class ManageAccountsViewPager$AccountAnimatorListenerAdapter extends AnimatorListenerAdapter {

    final ManageAccountsViewPager pager;
    private final int animatedPosition; // position whose fragments get their translation reset
    private final int removedPosition; // position of the account to remove
    private final int basePosition; // position both pagers are moved to in the final step

    // If true, then this is the final step of the swiping and a removal has to be performed
    // Otherwise, the icons merely slide back
    private final boolean finalStep;

    /**
     * @param pager the container holding both pagers
     * @param animatedPosition the position whose fragments get their translation reset
     * @param removedPosition the position of the account to remove
     * @param basePosition the position both pagers are moved to in the final step
     * @param finalStep true if this is the final phase and an item will be deleted
     */
    public ManageAccountsViewPager$AccountAnimatorListenerAdapter(
            ManageAccountsViewPager pager, int animatedPosition, int removedPosition,
            int basePosition, boolean finalStep) {
        super();
        this.pager = pager;
        this.animatedPosition = animatedPosition;
        this.removedPosition = removedPosition;
        this.basePosition = basePosition;
        this.finalStep = finalStep;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs after every step, so the slid page always returns to its own slot when its
        // animation ends.
        Fragment avatarFragment = pager.avatarAdapter.getFragment(animatedPosition);
        Fragment detailsFragment = pager.detailsAdapter.getFragment(animatedPosition);
        if (avatarFragment.getView() != null) {
            avatarFragment.getView().setTranslationX(0);
        }
        if (detailsFragment.getView() != null) {
            detailsFragment.getView().setTranslationX(0);
        }

        // Detect if this was the last step of the removal animation
        if (finalStep) {
            // Jumps without smooth scrolling, so no second visible scroll follows the slide.
            pager.detailsPager.setCurrentItem(basePosition, false);
            pager.avatarPager.setCurrentItem(basePosition, false);
            // Runs after both pagers are already on basePosition. removeAccount throws if
            // removedPosition is 0.
            pager.removeAccount(removedPosition);
        }
    }
}
