package com.yahoo.mobile.client.share.activity;

import com.yahoo.mobile.client.share.account.IAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Sorted list of accounts, sorted alphabetically by account id.
 * <p>
 * The current account is always first.
 *
 */
public class ManageAccountsItems {

    public List<IAccount> accounts;

    /**
     * A null set yields an empty list. Otherwise the set is copied, so sorting never touches the
     * caller's collection.
     */
    public ManageAccountsItems(Set<IAccount> accounts, String currentSelectedAccount) {
        if (accounts == null) {
            this.accounts = new ArrayList<>();
            return;
        }

        // Create a new list to preserve the original set
        this.accounts = new ArrayList<>(accounts.size());
        this.accounts.addAll(accounts);

        // Sort the accounts, default account first, sort all other accounts alphabetically
        Collections.sort(this.accounts, new ManageAccountsItems$AccountSortComparator(this, currentSelectedAccount));
    }

    public ManageAccountsItems() {
        this(null, "");
    }

    public final int getSize() {
        return this.accounts.size();
    }

    // Returns null if index out of bounds
    public final IAccount getAccount(int index) {
        // Out-of-range indexes, including negatives, give null rather than throwing.
        return (index < 0 || index >= this.accounts.size() ? null : this.accounts.get(index));
    }

    // Returns -1 if not found
    public final int indexOfAccount(String yid) {
        // Case-sensitive exact match on yid. The first match wins.
        for (int i = 0; i < this.accounts.size(); ++i) {
            if (this.accounts.get(i).getYid().equals(yid))
                return i;
        }
        return -1;
    }
}
