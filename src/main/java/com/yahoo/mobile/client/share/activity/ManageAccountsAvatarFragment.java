/*
 * Shows one account's avatar in the pager: it loads the image from the URL in its arguments, dims
 * the avatar when the account is logged out and sets a spoken description. onCreateView looks up
 * the account by the "account_name" yid. onStart then uses that account to refresh the alpha and
 * the description each time the fragment starts. The host activity must implement
 * AvatarActionable: taps reach it as onAccountSelected with the yid, and its isFocused answer
 * decides whether the description marks the avatar as unfocused.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.libs.account.R$dimen;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.util.AccountImageLoader;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.imagecache.IImageCacheLoader$ILoadListener4;
import com.yahoo.mobile.client.share.imagecache.ImageLoadOptions;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Account management avatar fragment. Allows multiple accounts to be displayed on a single page using fragments.
 */
public class ManageAccountsAvatarFragment extends Fragment implements OnClickListener {
    private static final String TAG = "AvatarFragment";
    static final String ARG_AVATAR = "avatar";

    // Alpha is used to gray out logged out account avatars
    static final float INACTIVE_ACCOUNT_AVATAR_ALPHA = 0.5f;
    /**
     * Full opacity for logged-in accounts, set in updateAttributes.
     */
    static final float ACTIVE_ACCOUNT_AVATAR_ALPHA = 1.0f;
    
    private AccessibilityManager mAccessibilityManager;
    private Bundle mArgs;
    private IAccount mIAccount;
    private ImageView mImageView;

    public interface AvatarActionable {
        /**
         * Called when a particular account is selected
         * @param accountId yid of the account
         */
        void onAccountSelected(String accountId);

        /**
         * updateContentDesc passes the account's username here, not its yid.
         */
        boolean isFocused(String username);
    }

    private AvatarActionable mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAccessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        try {
            mCallback = (AvatarActionable) activity;
            return;
        } catch (ClassCastException e) {
            // The cast failure is rethrown naming the activity that lacks AvatarActionable.
            throw new ClassCastException(activity.toString() + " must implement AvatarActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R$layout.manage_accounts_avatar_fragment, container, false);
        mArgs = getArguments();

        // Add avatar
        mImageView = (ImageView) rootView.findViewById(R$id.account_img_avatar);
        mImageView.setOnClickListener(this);

        // updateAttributes and updateContentDesc dereference this account without a null check, so
        // the yid in the arguments must name an account the manager holds.
        mIAccount = AccountManager.getInstance(getActivity().getApplicationContext())
                .getAccount(mArgs.getString("account_name"));

        String avatarUrl = mArgs.getString(ARG_AVATAR);
        // A missing or empty URL skips loading and leaves the image the layout supplies.
        if (!Util.isEmpty(avatarUrl)) {
            loadOrbIntoImageView(mImageView, Uri.parse(avatarUrl));
        }

        if (mAccessibilityManager.isEnabled()) {
            rootView.setFocusableInTouchMode(true);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both run on every start, so a login or logout since the page was last shown is reflected
        // when it returns.
        updateContentDesc();
        updateAttributes();
    }

    @Override
    public void onClick(View v) {
        // The getActivity check skips the callback once the fragment is detached.
        if (v.getId() == R$id.account_img_avatar && getActivity() != null) {
            mCallback.onAccountSelected(mArgs.getString("account_name"));
        }
    }

    /**
     * Updates the avatar's alpha to show whether the account is logged in.
     */
    private void updateAttributes() {
        if (!mIAccount.isLoggedIn()) {
            mImageView.setAlpha(INACTIVE_ACCOUNT_AVATAR_ALPHA);
        } else {
            mImageView.setAlpha(ACTIVE_ACCOUNT_AVATAR_ALPHA);
        }
    }

    public void updateContentDesc() {
        // Parts are joined by bare commas; for example, a logged-in account that is not focused
        // reads "Name,<logged in text>,<unfocused text>".
        String contentDesc = AccountUtils.getDisplayName(mIAccount);

        if (!mIAccount.isLoggedIn()) {
            contentDesc += "," + getActivity().getString(R$string.account_content_desc_logged_out);
        } else {
            contentDesc += "," + getActivity().getString(R$string.account_content_desc_logged_in);
        }

        // The unfocused part is added only when the host reports this username as not focused; a
        // focused avatar gets just the name and the login state.
        if (!mCallback.isFocused(mIAccount.getUsername())) {
            contentDesc += "," + getActivity().getString(R$string.account_content_desc_avatar_unfocused);
        }

        mImageView.setContentDescription(contentDesc);
    }

    /**
     * Loads a URI into an ImageView.
     */
    private void loadOrbIntoImageView(final ImageView imageView, final Uri iconUri) {
        ImageLoadOptions loadOption = new ImageLoadOptions();
        loadOption.cacheToMemory = true;
        loadOption.notifyOnComplete = true;

        // One dimension sets both width and height, so with crop enabled the loaded image is a
        // square no larger than that size.
        int maxSize = getActivity().getResources().
                getDimensionPixelSize(R$dimen.account_img_avatar_orb_max_size);
        loadOption.setWidth(maxSize);
        loadOption.setHeight(maxSize);
        loadOption.setCropEnabled();

        AccountImageLoader.getInstance(getActivity().getApplicationContext()).load(
                new IImageCacheLoader$ILoadListener4() {
                    @Override
                    public final void onDrawableLoaded(Drawable drawable) {
                        // Placeholder drawable not needed
                    }

                    @Override
                    public final void onImageLoaded(Drawable drawable, Uri imageUri, ImageLoadOptions options) {
                        // A null drawable is ignored, so the view keeps its current image.
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }

                    @Override
                    public final void onLoadError(Uri imageUri, int status) {
                        // A load failure is only logged with its status, and the view keeps
                        // whatever image it had.
                        Log.e(TAG, "Image load failed: " + status);
                    }
                }, loadOption, loadOption, iconUri);
    }
}
