/*
 * Reacts to a broadcast whose action equals the ACCOUNT_MODIFIED_PERMISSION string: it finds the
 * account named by the "yid" extra in the AccountManager's cache and clears that account's cached
 * data.
 */
package com.yahoo.mobile.client.share.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.libs.account.R$string;

/**
 * Receiver that listens to global account toggling
 */
public class AccountChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context.getString(R$string.ACCOUNT_MODIFIED_PERMISSION).equals(intent.getAction())) {
            AccountManager acctMgr = AccountManager.getInstance(context.getApplicationContext());

            String yid = intent.getStringExtra("yid");

            IAccount targetAcct = null;
            AccountCacheMap cache = acctMgr.accountCache;
            boolean found = false;
            // If the "yid" extra is missing, found stays false and nothing is cleared.
            if (yid != null) {
                if (cache.accounts.get(yid) != null) {
                    found = true;
                } else {
                    // Fall back to matching the names of the cached accounts
                    for (IAccount account : cache.accounts.values()) {
                        if (account != null) {
                            // A yid that is not a map key can still match a cached account by its
                            // SSL cookie or its username, and either match counts as found.
                            if (yid.equals(account.getSslCookie()) || yid.equals(account.getUsername())) {
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (found) {
                // Even after a value match, the account is resolved through getAccount(yid); if
                // that returns null, nothing is cleared.
                targetAcct = acctMgr.accountCache.getAccount(yid);
            }

            if (targetAcct != null) {
                targetAcct.clearCachedData();
            }
        }
    }

}
