package com.yahoo.mobile.client.share.activity.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.activity.AvatarPageTransformer;
import com.yahoo.mobile.client.share.activity.ManageAccountsAvatarAdapter;
import com.yahoo.mobile.client.share.activity.ManageAccountsDetailsAdapter;
import com.yahoo.mobile.client.share.activity.ManageAccountsItems;
import com.yahoo.mobile.client.share.activity.ManageAccountsPagerAdapter;

/**
 *
 * Container which holds the sliding avatar and details view pagers.
 * The class synchronously controls both view pagers to create the desired illusion.
 */
public class ManageAccountsViewPager extends LinearLayout {

    /**
     * Both pagers are public so the page-change listeners can scroll one pager from the other.
     */
    public ViewPager detailsPager;
    public AvatarViewPager avatarPager;

    public ManageAccountsAvatarAdapter avatarAdapter;
    public ManageAccountsDetailsAdapter detailsAdapter;

    public ManageAccountsItems items;

    private Context context;
    private FragmentManager fragmentManager;

    public AccountManager accountManager;

    private ManageAccountsViewPager$AccountAnimatorListenerAdapter accountAnimatorListener;
    public ManageAccountsViewPager$AvatarPageChangeListener avatarPageChangeListener;
    public ManageAccountsViewPager$DetailsPageChangeListener detailsPageChangeListener;

    //Indicates which pager is currently controlling the scrolling of itself and the other
    //Should be the one that is currently being touched/swiped
    boolean avatarScrollActive;
    boolean detailsScrollActive;

    /**
     * Duration, in ms, of every page slide started by animatePage.
     */
    private static int animationDuration = 500;

    public ManageAccountsViewPager(Context context) {
        this(context, null);
    }

    public ManageAccountsViewPager(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ManageAccountsViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the findViewById calls below.
        LayoutInflater.from(context).inflate(R$layout.manage_accounts_viewpager, this);

        this.context = context;

        // The context must be a FragmentActivity; any other context fails this cast.
        fragmentManager = ((FragmentActivity)this.context).getSupportFragmentManager();

        accountManager = AccountManager.getInstance(this.context);

        detailsPager = (ViewPager)findViewById(R$id.account_pager_details);
        // With clipToPadding off, neighbouring pages that fall inside the padding are still drawn.
        detailsPager.setClipToPadding(false);
        detailsPageChangeListener = new ManageAccountsViewPager$DetailsPageChangeListener(this);

        avatarPager = (AvatarViewPager)findViewById(R$id.account_pager_avatar);
        avatarPager.setClipToPadding(false);

        // Install the avatar page transformer and enable the custom child drawing order
        AvatarPageTransformer transformer = new AvatarPageTransformer();
        // Below API level 11, the avatar pager gets neither the transformer nor the custom drawing
        // order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            avatarPager.setPageTransformer(true, transformer);
        }
        avatarPageChangeListener = new ManageAccountsViewPager$AvatarPageChangeListener(this);

        items = new ManageAccountsItems();

        // Both adapters share one items instance. A removal from it must be followed by notifying
        // both adapters.
        detailsAdapter = new ManageAccountsDetailsAdapter(fragmentManager, items);
        avatarAdapter = new ManageAccountsAvatarAdapter(fragmentManager, items);

        detailsPager.setAdapter(detailsAdapter);
        avatarPager.setAdapter(avatarAdapter);
    }

    /**
     * Selects the same page in both pagers and does nothing for an unknown ID. The account at list
     * index 0 is page 1.
     */
    public void setCurrentItem(String yid) {
        int index = items.indexOfAccount(yid);
        if (index < 0) {
            return;
        }
        detailsPager.setCurrentItem(index+1);// Shift by 1 index because we have the 'Add account' button on index 0.
        avatarPager.setCurrentItem(index+1); // Shift by 1 index because we have the 'Add account' button on index 0.
    }

    public IAccount getCurrentAccount() {
        // Uses the avatar pager's position. Page 0 is the add button, not an account.
        return getAccountAt(avatarPager.getCurrentItem());
    }

    /**
     * @return IAccount at index
     */
    public final IAccount getAccountAt(int index) {
        return items.getAccount(index - 1);//Shift by 1 index because we have the 'Add account' button on index 0.
    }

    /**
     * @return the listener of the most recently started avatar page animation
     */
    public AnimatorListenerAdapter getAccountAnimatorListenerAdapter() {
        return accountAnimatorListener;
    }

    /**
     * Animates the page dragging behavior, moving from the start position to the finish position.
     * If a scale operation is specified, this can occur as well.
     * Additionally, if an AnimatorListenerAdapter is passed, this will be set as a listener on
     * the animation.
     * @param pager The pager to animate
     * @param startPosition the position the page is moved from
     * @param finishPosition the position of the page that is animated
     * @param scale If true, then scaling will be applied to the animation
     * @param accountAnimatorListenerAdapter If this is passed, then this will be set as a listener
     * on the animation.
     */
    private static void animatePage(ViewPager pager,
            int startPosition, int finishPosition, boolean scale,
            final ManageAccountsViewPager$AccountAnimatorListenerAdapter accountAnimatorListenerAdapter) {
        // Measured in pages. From 3 to 1 it is 2, so with 300px pages and a 20px margin the finish
        // page slides 640px right, into the start page's slot.
        final int distanceFromOrigin = startPosition - finishPosition;

        ManageAccountsPagerAdapter adapter = (ManageAccountsPagerAdapter)pager.getAdapter();
        Fragment fragment = adapter.getFragment(finishPosition);
        // Without a fragment view, nothing animates and the listener is never attached, so its end
        // action never runs.
        if (fragment == null || fragment.getView() == null) {
            return;
        }

        int distanceSize = fragment.getView().getWidth() + pager.getPageMargin();
        View v = fragment.getView();
        int targetDistance = distanceFromOrigin * distanceSize;
        AnimatorSet set = new AnimatorSet();
        final int duration = animationDuration;

        if (v != null) {
            // End value of the scaling
            float scaleDefaultEnd = 1;

            if (scale) {
                set.playTogether(
                        ObjectAnimator.ofFloat(v, View.TRANSLATION_X.getName(), targetDistance).setDuration(duration),
                        ObjectAnimator.ofFloat(v, View.SCALE_X.getName(), scaleDefaultEnd).setDuration(duration),
                        ObjectAnimator.ofFloat(v, View.SCALE_Y.getName(), scaleDefaultEnd).setDuration(duration));
            } else {
                set.playTogether(
                        ObjectAnimator.ofFloat(v, View.TRANSLATION_X.getName(), targetDistance).setDuration(duration));
            }
        }

        // With a null listener, the slide has no end action.
        if (accountAnimatorListenerAdapter != null) {
            set.addListener(accountAnimatorListenerAdapter);
        }

        // Starts asynchronously, so the method returns before the slide ends.
        set.start();
    }

    ViewPager.OnPageChangeListener getAvatarPageChangeListener() {
        return avatarPageChangeListener;
    }

    ViewPager.OnPageChangeListener getDetailsPageChangeListener() {
        return detailsPageChangeListener;
    }

    /**
     * Removes an account and all information associated with it from the accounts page
     * Pos is the position in the viewpager; the items list is shifted by 1
     * @param pos Position of account
     */
    public final void removeAccount(int pos) {
        // Position 0 is the add button, never an account.
        if (pos == 0)
            throw new IllegalStateException("Position should not be ADD_BUTTON_POSITION");

        IAccount acc = getAccountAt(pos);

        // The value from getStoredYid is the key used below to clear the session, look up the
        // account and remove it.
        String yid = acc.getStoredYid();
        // The session is cleared even when the account manager's list no longer holds the account.
        accountManager.clearAccountSession(yid, accountManager.appId);
        if (AccountUtils.findAccount(this.context, yid) != null) {
            accountManager.removeAccount(yid);
            EventParams params = new EventParams();
            params.put("a_method", "signout_device");
            params.put("a_err", 1);
            // Logged only when the account was actually removed from the manager.
            AccountUtils.logEventWithLevel("asdk_signout", true, params, 3);
        }

        int index = pos - 1;
        // A position outside the list leaves items unchanged, but both adapters are still
        // notified.
        if (index >= 0 && index < items.accounts.size()) {
            items.accounts.remove(index);
        }

        detailsAdapter.notifyDataSetChanged();
        avatarAdapter.notifyDataSetChanged();
        updateContentDescription();
    }

    public final void updateContentDescription() {
        // The swipe hint is set only when items holds more than one entry.
        if (items.getSize() <= 1) {
            detailsPager.setContentDescription(null);
        } else {
            detailsPager.setContentDescription(context.getString(R$string.account_content_desc_swipe));
        }
    }

    /**
     * Moves the view pager slide to the target account's position and then removes the account
     * at the current position.
     */
    public final void moveToPosition(int currentPosition, int targetPosition) {
        // Hide the visible fragments
        Fragment detailsFragment = detailsAdapter.getFragment(currentPosition);

        if(detailsFragment != null) {
            FragmentManager f = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction trans = f.beginTransaction();
            trans.hide(detailsFragment);
            trans.commit();
        }

        Fragment avatarFragment = avatarAdapter.getFragment(currentPosition);

        if(avatarFragment != null) {
            FragmentManager f = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction trans = f.beginTransaction();
            trans.hide(avatarFragment);
            trans.commit();
        }

        // The last position is an edge case
        boolean isEdgeCase = (detailsAdapter.getCount()-1 == targetPosition);

        // Position 0 is an edge case as well
        if (targetPosition == 0) {
            // At either end, the second-step position 2 × target − current falls outside the
            // pages. For example, target 0 and current 1 give −1, so only the first step runs.
            isEdgeCase = true;
        }

        // Prologue step: scroll the details view and the icon view to line up with each other
        animatePage(detailsPager, currentPosition, targetPosition, false, null);
        // In an edge case this listener is the final one: it removes the account at
        // currentPosition once the avatar slide ends.
        accountAnimatorListener = new ManageAccountsViewPager$AccountAnimatorListenerAdapter(this, targetPosition,
                currentPosition, targetPosition, isEdgeCase);
        animatePage(avatarPager, currentPosition, targetPosition, true, accountAnimatorListener);

        // Edge cases end after the prologue step
        if (!isEdgeCase) {
            // Calculate the additional slide logic; this is the step that is hidden and performed
            // transparently; it is what gives the impression that the carousel is continuous, even
            // though "holes" in the position list are being skipped
            int aggregatePosition = (targetPosition * 2) - currentPosition;

            animatePage(detailsPager, targetPosition, aggregatePosition, false, null);
            // This overwrites the first listener, so the getter returns this one. It removes the
            // account after the second avatar slide.
            accountAnimatorListener = new ManageAccountsViewPager$AccountAnimatorListenerAdapter(this, aggregatePosition,
                    currentPosition, targetPosition, true);
            animatePage(avatarPager, targetPosition, aggregatePosition, false, accountAnimatorListener);
        }
    }
}
