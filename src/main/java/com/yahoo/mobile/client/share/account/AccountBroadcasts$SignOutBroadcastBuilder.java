package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.util.Util;

public class AccountBroadcasts$SignOutBroadcastBuilder {
    /** Intent params **/
    String accountName;

    /**
     * 
     * @param accountName Account name associated with the sign out broadcast
     */
    public AccountBroadcasts$SignOutBroadcastBuilder(String accountName) {
        if (Util.isEmpty(accountName)) {
            throw new IllegalArgumentException("Account name cannot be null");
        }

        this.accountName = accountName;
    }
}
