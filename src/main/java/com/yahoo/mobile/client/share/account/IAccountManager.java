package com.yahoo.mobile.client.share.account;

import android.app.Activity;

import java.util.Set;

/**
 * Manages accounts.
 */
public interface IAccountManager {
    /**
     * FetchMissingCredentials iterates this set and does nothing when it is empty.
     */
    public Set<IAccount> getAccounts();

    /**
     * PushManager and its clear task cast the result to AccountManager$Account and use it
     * directly. They rely on a known yid resolving to that class.
     */
    public IAccount getAccount(String yid);

    /**
     * Returns the active yid if any.
     *
     * @return yid
     */
    public String getActiveYid();

    /**
     * Launches the flow to add an account.
     *
     * @param activity Activity to use for launching the account picker flow.
     * @param listener Listener to be notified when login is done.
     */
    public void signIn(Activity activity, IAccountLoginListener listener);

    /**
     * Launches the flow to add an account for the given yid.
     *
     * @param activity Activity to use for launching the account sign in flow.
     * @param yid Yid or email of the account.
     */
    public void signInAs(Activity activity, String yid);

    /**
     * Gets the B cookie.
     *
     * @return "B=" and the B cookie, or null when there is none
     */
    @Deprecated
    public String getBCookie();

    /**
     * Gets the F cookie.
     *
     * @return F cookie
     */
    public String getFcCookie();

    /**
     * Get pending notification presenter.
     *
     * @return PendingNotificationPresenter
     */
    @Deprecated
    public PendingNotificationPresenter getPendingNotificationPresenter();
}
