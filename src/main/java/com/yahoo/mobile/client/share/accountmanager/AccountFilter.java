package com.yahoo.mobile.client.share.accountmanager;

import com.yahoo.mobile.client.share.account.IAccount;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Picks the accounts that the account picker offers.
 */
public class AccountFilter {
    /** yids to keep; null keeps every account */
    private final Collection<?> allowed;
    /** the yids kept by the last filter call */
    public final Set<String> yids = new HashSet<String>();

    public AccountFilter(Object allowed) {
        this.allowed = (Collection<?>) allowed;
    }

    public final void filter(Set<IAccount> accounts) {
        yids.clear();
        if (accounts != null) {
            for (IAccount account : accounts) {
                if (allowed == null || allowed.contains(account.getYid())) {
                    yids.add(account.getYid());
                }
            }
        }
    }
}
