package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.app.Activity;

/**
 * Represents an Account.
 */
public interface IAccount {
    /**
     * Drops the account's cached data, so that it is read again; nothing stored changes.
     */
    @Deprecated
    public void clearCachedData();

    /**
     * Launches the flow to add an account.
     *
     * @param activity
     */
    public void signIn(Activity activity);

    /**
     * Logs in the user with the given YID or email and password.
     *
     * @param username YID or email
     * @param password Password
     * @param signInTask Login task to use if a login is needed
     * @return Result of login
     * @throws AccountLoginHelper$LoginErrorException
     */
    @Deprecated
    public AccountLoginHelper$LoginState login(String username, String password,
                                               AccountLoginTask$ILoginTask signInTask)
            throws AccountLoginHelper$LoginErrorException;

    /**
     * Refreshes the account's cookies in the background and tells the callback whether they were
     * refreshed or have expired.
     * @param listener  Callback to receive cookie refresh or expiration event
     */
    void refreshCookies(IAccountCookieExpiredListener listener);

    /**
     * Sets the email or yid of the account.
     *
     * @param username email or yid of the account
     */
    @Deprecated
    public void setUsername(String username);

    /**
     * Sets the global logged in state for this account: for an app on its app list, the account
     * is marked logged out.
     *
     * @param logout true to also take the app id off the account's app lists
     * @param appId
     */
    @Deprecated
    public void setAuthState(boolean logout, String appId);

    /**
     * Loads the associated account info.
     *
     * @param slcc token handed off by the web sign-in; when empty, the stored one is used
     * @return Account info
     * @throws AccountLoginHelper$LoginErrorException
     */
    @Deprecated
    public AccountManager$Account loadAccount(String slcc)
            throws AccountLoginHelper$LoginErrorException;

    @Deprecated
    public void removeAccount();

    @Deprecated
    public String getPendingNotification();

    /**
     * @return {@code true} if the account is logged in / connected
     */
    public boolean isLoggedIn();

    @Deprecated
    public AccountLoginHelper$LoginState getLoginState();

    /**
     * Get the Yahoo ID.
     *
     * @return Yahoo ID
     */
    public String getYid();

    /**
     * @return Sign-in ID
     */
    public String getUsername();

    @Deprecated
    public String getWssid();

    /**
     * Checked together with the crumb by FetchMissingCredentials. A logged-in account with either
     * one null or empty gets fetchCredentials called on it.
     */
    public String getAuthToken();

    /**
     * PushManager sends this value in the JSON body of requests for silent notifications. A null
     * crumb is replaced there by an empty string, and the request is still sent.
     */
    public String getCrumb();

    public String getSecret();

    /**
     * Get the Y cookie.
     *
     * @return Y cookie
     */
    public String getYCookie();

    /**
     * Get the T cookie.
     *
     * @return T cookie
     */
    public String getTCookie();

    /**
     * Get the SSL cookie.
     *
     * @return SSL cookie
     */
    public String getSslCookie();

    /**
     * Get the Y and T cookies.
     *
     * @return Y and T cookies, joined by the separator
     */
    public String getYTCookies();

    /**
     * @return Yahoo ID as stored with the account, else the account name
     */
    public String getStoredYid();

    public long getExpiryTime();

    /**
     * Get the user's guid.
     *
     * @return guid
     */
    public String getGuid();

    /**
     * Get the user's first name.
     *
     * @return first name
     */
    public String getFirstName();

    public String getLastName();

    /**
     * PushManager passes this as the image uri when it shows an auth notification, with the yid's
     * hash code as the notification id.
     */
    public String getImgUri();

    public String getPrimaryEmail();

    /**
     * Fetch essential tokens from server
     * @return true if success; false otherwise
     */
    public boolean fetchCredentials();

    @Deprecated
    public Account getAndroidAccount();
}
