/*
 * Shows two text links, add account and create account, and routes each tap to the matching method
 * of the host activity. The host has to implement this class's own AddAccountActionable. That
 * interface shares its name with the one in ManageAccountsAddAccountAvatarFragment but also
 * requires onCreateAccount, so a host used with both fragments must implement both interfaces.
 * onAttach enforces the cast before any click can arrive.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;

/**
 * Displays the 'add account' button on the account management screen
 */
public class ManageAccountsAddAccountDetailsFragment extends Fragment implements OnClickListener {

    /**
     *  Container Activity must implement this interface
     */
    public interface AddAccountActionable {
        public void onAddAccount();
        public void onCreateAccount();
    }

    private AddAccountActionable mCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (AddAccountActionable) activity;
            return;
        } catch (ClassCastException e) {
            // The cast failure is rethrown naming the activity that does not implement the
            // interface.
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R$layout.manage_accounts_add_button_details_fragment,
                container, false);
        // Attach click listeners
        final TextView textView = (TextView) rootView.findViewById(R$id.yahoo_account_txt_add_account);
        // This fragment is the listener for both links, so onClick tells them apart by view id.
        textView.setOnClickListener(this);

        final TextView textCreateAccountView = (TextView) rootView.findViewById(R$id.yahoo_account_txt_create_account);
        textCreateAccountView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // A click from any other id falls through and does nothing.
        if (id == R$id.yahoo_account_txt_add_account) {
            mCallback.onAddAccount();
        } else if (id == R$id.yahoo_account_txt_create_account) {
            mCallback.onCreateAccount();
        }
    }
}
