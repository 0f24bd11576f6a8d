/*
 * Keeps linked accounts in two lists, and a type number picks which list a call reads.
 */
package com.yahoo.mobile.client.share.account.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An account's linked accounts, kept apart by type: 0 mailbox, 1 social.
 */
public class LinkedAccountsHolder {
    private final List<LinkedAccount> mailbox = new ArrayList<LinkedAccount>();
    private final List<LinkedAccount> social = new ArrayList<LinkedAccount>();

    public final List<LinkedAccount> getAccountsOfType(int type) {
        // Any type other than 0, such as 1 or 5, maps to the social list.
        return type == 0 ? mailbox : social;
    }

    public final int getCountOfType(int type) {
        return getAccountsOfType(type).size();
    }

    public final int getCount(int type) {
        return getCountOfType(type);
    }

    public final LinkedAccount getAccount(int index, int type) {
        // index must be within that list's size, or get throws IndexOutOfBoundsException.
        return getAccountsOfType(type).get(index);
    }
}
