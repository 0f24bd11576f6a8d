package com.yahoo.mobile.client.share.activity.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.app.Fragment;

/**
 * Move icons back to original position
 */
class ManageAccountsViewPager$AccountAnimatorListenerAdapter extends AnimatorListenerAdapter {

    final ManageAccountsViewPager pager;
    private final int fromPosition; // position whose fragments get their translation reset
    private final int toPosition; // position of the account to remove
    private final int basePosition; // position both pagers are moved to in the final step

    // If true, then this is the final step of the swiping and a removal has to be performed
    // Otherwise, the icons merely slide back
    private final boolean finalStep;

    /**
     * @param pager the container holding both pagers
     * @param fromPosition the position whose fragments get their translation reset
     * @param toPosition the position of the account to remove
     * @param basePosition the position both pagers are moved to in the final step
     * @param finalStep true if this is the final phase and an item will be deleted
     */
    public ManageAccountsViewPager$AccountAnimatorListenerAdapter(
            ManageAccountsViewPager pager, int fromPosition, int toPosition,
            int basePosition, boolean finalStep) {
        super();
        this.pager = pager;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.basePosition = basePosition;
        this.finalStep = finalStep;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs after every step, so the slid page always returns to its own slot when its
        // animation ends.
        Fragment avatarFragment = pager.avatarAdapter.getFragment(fromPosition);
        Fragment detailsFragment = pager.detailsAdapter.getFragment(fromPosition);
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
            // toPosition is 0.
            pager.removeAccount(toPosition);
        }
    }
}
