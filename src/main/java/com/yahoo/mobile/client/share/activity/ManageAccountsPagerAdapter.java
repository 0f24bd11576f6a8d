/*
 * Page 0 holds a primary fragment, and pages 1..n hold the accounts of items, offset by one.
 * instantiateItem and destroyItem keep a map from each fragment's "account_name" argument to the
 * live fragment, so getFragment can find a page by position. getItemPosition and getItemId use the
 * same offset, which lets a page follow its account when setItems replaces the list. Subclasses
 * supply getItem and the protected primaryFragment.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract class for a manage accounts pager adapter,
 * which implements basic functionality to easily keep
 * track of the content fragment and the primary fragment.
 */
public abstract class ManageAccountsPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Holds only fragments currently instantiated; destroyItem removes them.
     */
    private Map<String, Fragment> fragmentsByName;
    protected Fragment primaryFragment;

    protected ManageAccountsItems items;

    public ManageAccountsPagerAdapter(FragmentManager fm, ManageAccountsItems items) {
        super(fm);
        if (items == null)
            throw new IllegalArgumentException("ManageAccountsItems must not be null");
        this.fragmentManager = fm;
        this.fragmentsByName = new HashMap<>();
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may return a fragment the manager already holds, so the show transaction below
        // makes a hidden one visible again.
        Fragment multipaneFragment = (Fragment) super.instantiateItem(container, position);
        Bundle args = multipaneFragment.getArguments();

        if (args != null) {
            String key = args.getString("account_name");
            fragmentsByName.put(key, multipaneFragment);
        }

        // make sure any requested fragment is shown
        fragmentManager.beginTransaction().show(multipaneFragment).commit();

        return multipaneFragment;
    }

    public final void setItems(ManageAccountsItems items) {
        if (items == null)
            throw new IllegalArgumentException("ManageAccountsItems must not be null");
        this.items = items;
        // Triggers getItemPosition for each page, which moves, keeps or drops pages to match the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Bundle args = ((Fragment) object).getArguments();
        if (args != null) {
            fragmentsByName.remove(args.get("account_name"));
        }

        super.destroyItem(container, position, object);
    }

    public final Fragment getFragment(int position) {

        // Position 0 is the primary page no matter what items holds.
        if (position == 0) {
            return primaryFragment;
        } else {
            IAccount account = items.getAccount(position - 1);
            if (account != null) {
                return fragmentsByName.get(account.getYid());
            } else {
                return null;
            }
        }
    }

    @Override
    public int getCount() {
        // Return "0" if there are no accounts
        return (items.getSize() > 0 ? items.getSize() + 1 : 0);
    }

    @Override
    public int getItemPosition(Object object) {

        // If there are no accounts, mark all objects as changed
        if (items.getSize() == 0) {
            return POSITION_NONE;
        }

        Bundle args = ((Fragment) object).getArguments();

        if (args == null) {
            return POSITION_NONE;
        }

        String yid = (String) ((Fragment) object).getArguments().get("account_name");
        // A fragment without an account name is treated as the primary page at position 0.
        if (Util.isNullOrEmpty(yid)) {
            return 0;
        }

        int index = items.indexOfAccount(yid);
        if (index < 0) {
            return POSITION_NONE;
        } else {
            // we return position+1 so account with 0 index doesn't conflict with first
            return index + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Use an id derived from the account id for account pages
        if (position > 0) {
            IAccount account = items.getAccount(position - 1);
            if (account != null && !Util.isNullOrEmpty(account.getYid())) {
                // FragmentPagerAdapter tags fragments by item id, so an id from the yid keeps an
                // account's fragment when accounts reorder; page 0 and unknown positions use the
                // position-based default.
                return account.getYid().hashCode();
            }
        }
        return super.getItemId(position);
    }

}
