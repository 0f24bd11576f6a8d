/*
 * Supplies pages for the avatar pager. Page 0 is the add-account orb, built once and reused
 * through the inherited primaryFragment field. Page n shows account n-1 from items, so page 1 is
 * account 0.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.share.account.IAccount;

public class ManageAccountsAvatarAdapter extends ManageAccountsPagerAdapter {

    public ManageAccountsAvatarAdapter(FragmentManager fragmentManager, ManageAccountsItems items) {
        super(fragmentManager, items);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        if (position == 0) {
            if (primaryFragment == null) {
                primaryFragment = new ManageAccountsAddAccountAvatarFragment();
            }
            fragment = primaryFragment;
        } else {
            IAccount account = items.getAccount(position - 1);
            Bundle args = new Bundle();

            // The image URI goes under ARG_AVATAR and the yid under "account_name", the two keys
            // ManageAccountsAvatarFragment reads in onCreateView.
            args.putString(ManageAccountsAvatarFragment.ARG_AVATAR, account.getImgUri());
            args.putString("account_name", account.getYid());

            fragment = new ManageAccountsAvatarFragment();
            fragment.setArguments(args);
        }
        return fragment;
    }

}
