/*
 * Answers a callback with a walled-garden result through one shared instance: a background check
 * starts only when none is running and no walled-garden result is still fresh, otherwise the
 * callback gets WALLED_GARDEN at once. The task sets checking before it runs, then clears it and
 * sets lastCheckTime when it finishes.
 */
package com.yahoo.mobile.client.share.accountmanager;

/**
 * A utility to check if the network is a walled garden or not. A walled garden result
 * is cached for 5 minutes.
 */
public class AccountNetworkUtil {

    public static final String TAG = AccountNetworkUtil.class.getSimpleName();

    private static final long CACHE_INVALIDATION_TIME = 5 * 60 * 1000L; /* 5 minutes */

    private static AccountNetworkUtil instance;

    AccountNetworkUtil$TaskCallback callback;
    boolean checking = false;
    long lastCheckTime = -1;

    public static synchronized AccountNetworkUtil getInstance() {
        if (instance == null) {
            instance = new AccountNetworkUtil();
        }
        return instance;
    }

    private AccountNetworkUtil() {
    }

    public final void checkWalledGarden(AccountNetworkUtil$TaskCallback callback) {
        // A lastCheckTime of -1 means nothing is cached; a walled-garden result recorded at time T
        // is reused until T + 300000 ms.
        if (!checking &&
                (lastCheckTime == -1 ||
                System.currentTimeMillis() - lastCheckTime > CACHE_INVALIDATION_TIME)) {
            this.callback = callback;
            new AccountNetworkUtil$WalledGardenCheck(this).execute();
        } else {
            callback.onResult(AccountNetworkUtil$TaskResponse.WALLED_GARDEN);
        }
    }
}
