package com.yahoo.mobile.client.share.account;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account objects made so far, by the name they were asked for. AccountChangedReceiver reads
 * the map on the main thread while sign-in workers add to it.
 */
class AccountCacheMap {
    final Map<String, IAccount> accounts = new ConcurrentHashMap<String, IAccount>();

    final synchronized IAccount get(String yid) {
        return accounts.get(yid);
    }

    final synchronized void put(String yid, IAccount account) {
        accounts.put(yid, account);
    }

    final synchronized IAccount remove(String yid) {
        return accounts.remove(yid);
    }

    /**
     * The account cached under the yid, else the one whose SSL cookie or user name is the yid.
     */
    final synchronized IAccount getAccount(String yid) {
        IAccount account = accounts.get(yid);
        if (account == null) {
            for (IAccount cached : accounts.values()) {
                if (yid.equals(cached.getSslCookie()) || yid.equals(cached.getUsername())) {
                    return cached;
                }
            }
        }
        return account;
    }
}
