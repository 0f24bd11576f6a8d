/*
 * Shows one add-account orb image that forwards a tap to the host activity's onAddAccount.
 * onAttach must run before the view is built, because it stores the accessibility manager that
 * onCreateView reads and the callback that onClick calls. The host activity has to implement the
 * nested AddAccountActionable.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.libs.account.R$drawable;
import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.android.libs.account.R$string;

/**
 * Displays the 'add account' button on the account management screen in the avatar view
 */
public class ManageAccountsAddAccountAvatarFragment extends Fragment implements OnClickListener {

    private AccessibilityManager mAccessibilityManager;

    /**
     *  Container Activity must implement this interface
     */
    public interface AddAccountActionable {
        public void onAddAccount();
    }

    private AddAccountActionable mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onCreateView to decide whether the root view becomes focusable in touch mode.
        mAccessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        try {
            mCallback = (AddAccountActionable) activity;
            return;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with the host's description, so the error names the
            // activity that lacks the interface.
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R$layout.manage_accounts_avatar_fragment, container, false);
        // Uses the same layout and image id as ManageAccountsAvatarFragment and swaps in the
        // add-account drawable and label, so the orb lines up with the account avatars.
        ImageView addAccountView = (ImageView) rootView.findViewById(R$id.account_img_avatar);
        addAccountView.setContentDescription(getString(R$string.account_sso_add));
        addAccountView.setImageDrawable(getResources().getDrawable(R$drawable.yahoo_account_add_account_orb_stateful));
        addAccountView.setOnClickListener(this);

        // With accessibility on, making the root focusable in touch mode lets it take focus while
        // the user browses by touch.
        if (mAccessibilityManager.isEnabled()) {
            rootView.setFocusableInTouchMode(true);
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        mCallback.onAddAccount();
    }

}
