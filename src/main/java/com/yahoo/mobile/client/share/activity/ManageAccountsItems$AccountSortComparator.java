/*
 * Orders accounts so the one whose yid equals accountName comes first, and the rest follow by yid
 * ignoring case; ManageAccountsItems sorts its list with it.
 */
package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.IAccount;

import java.util.Comparator;

class ManageAccountsItems$AccountSortComparator implements Comparator {

    final ManageAccountsItems items;
    String accountName;

    public ManageAccountsItems$AccountSortComparator(ManageAccountsItems items, String accountName) {
        super();
        this.items = items;
        this.accountName = accountName;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        IAccount l = (IAccount) lhs;
        IAccount r = (IAccount) rhs;

        // Checking the left side first makes a pair where both match return -1.
        if (l.getYid().equals(accountName)) {
            return -1;
        }
        if (r.getYid().equals(accountName)) {
            return 1;
        }

        return l.getYid().compareToIgnoreCase(r.getYid());
    }
}
