/*
 * Supplies pages for the details pager, in the same order as ManageAccountsAvatarAdapter. Page 0
 * is the add-account and create-account links fragment, built once and kept in the inherited
 * primaryFragment. Page n builds a ManageAccountsDetailsFragment for account n-1 from items; for
 * example, position 3 shows account 2.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;

public class ManageAccountsDetailsAdapter extends ManageAccountsPagerAdapter {

    public ManageAccountsDetailsAdapter(FragmentManager fragmentManager, ManageAccountsItems items) {
        super(fragmentManager, items);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (position == 0) {
            if (primaryFragment == null) {
                primaryFragment = new ManageAccountsAddAccountDetailsFragment();
            }
            fragment = primaryFragment;
        } else {
            IAccount account = items.getAccount(position - 1);
            Bundle args = new Bundle();

            // The details page gets the yid, the display name under "first" and the username under
            // "email".
            args.putString("account_name", account.getYid());
            args.putString("first", AccountUtils.getDisplayName(account));
            args.putString("email", account.getUsername());

            fragment = new ManageAccountsDetailsFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

}
