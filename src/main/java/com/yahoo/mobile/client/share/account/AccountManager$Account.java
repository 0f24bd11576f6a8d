/*
 * Holds one sign-in account whose data lives as user data on an Android account. Reads go through
 * a small per-instance cache; writes go through setUserData, which purges the caches and
 * broadcasts each change. login and loadAccount fetch credentials through AccountLoginHelper and
 * pass them to handleCredentials, which saves cookies, registers this app's id, subscribes push
 * and fetches the profile. doRefresh renews credentials without the profile step. getYid, login
 * and removeAccount share this object's monitor. Once removeAccount has nulled androidAccount,
 * writes are dropped until login rebuilds it.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.share.account.model.CredentialsRequest;
import com.yahoo.mobile.client.share.account.model.CredentialsResponse;
import com.yahoo.mobile.client.share.account.model.GoodProfileResponse;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.util.JSONHelper;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.network.HttpConnException;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account backed by the Android AccountManager; the user data is retrieved on demand.
 */
public final class AccountManager$Account implements IAccount {
    /**
     * Secret from the last credentials response that carried one. It is kept only in memory, so a
     * new instance starts with null until a login or refresh sets it.
     */
    String secret;
    /**
     * Created empty by initializeState and changed in place by
     * AccountManager$Account$UnlinkListener.
     */
    public List<LinkedAccount> linkedAccounts;
    public LinkedAccountManager linkedAccountManager;
    /**
     * In-memory login flag; isLoggedIn also requires this app's id in the stored app list.
     */
    private boolean loggedIn;
    /**
     * Set by initializeState during construction, so that method's once-only body does not run
     * again; setAuthState blanks the cookies only while it is set.
     */
    private boolean setupDone;
    private AccountLoginHelper loginHelper;
    public final AccountManager accountManager;
    /**
     * Read-through cache of user data values. Only non-empty entries count as hits, and every
     * setUserData and removeAccount clears it.
     */
    private HashMap<String, String> userDataCache;
    /**
     * Null once removeAccount() has removed the account; login() can create it again. getYid and
     * removeAccount synchronize on this object when reading or clearing it.
     */
    volatile Account androidAccount;

    /**
     * Entry point for AccountManager$Account$FetchScrumbTask: a doRefresh that asks for the scrumb
     * and replaces secret even when the response has none.
     */
    static boolean fetchScrumb(AccountManager$Account account) {
        return account.doRefresh(true);
    }

    /**
     * Reuses the registered Android account with this name if there is one. Otherwise it builds an
     * unregistered Account of the configured type, which loadAccount can later add with
     * addAccountExplicitly.
     */
    public AccountManager$Account(AccountManager accountManager, String yahooId) {
        this.accountManager = accountManager;
        this.userDataCache = new HashMap<String, String>(20);
        this.androidAccount = AccountUtils.findAccount(AccountManager.getContext(accountManager), yahooId);
        if (this.androidAccount == null) {
            // There is no such account yet, create it
            this.androidAccount = new Account(yahooId, Constants.getAccountType(AccountManager.getContext(accountManager)));
        }
        this.initializeState();
    }

    /**
     * setUserData
     */
    private void setUserData(Account account, String key, String value) {
        // A null account falls back to androidAccount. The write only happens while androidAccount
        // is set, so after removeAccount every write is dropped with a log line, even one naming
        // an explicit account.
        if (account == null) {
            account = this.androidAccount;
        }
        if (this.androidAccount != null) {
            // The store is written first. Then the manager's cache entry and this object's cache
            // are dropped so later reads fetch fresh values, and a permission-guarded broadcast
            // names the changed account.
            this.accountManager.androidAccounts.setUserData(account, key, value);

            // since we are setting data, we purge the cache for the account
            this.accountManager.accountCache.remove(getStoredYid());

            // clear the most recently collected userdata
            this.userDataCache.clear();

            // broadcast the modification
            Intent intent = new Intent(AccountManager.getContext(this.accountManager).getString(R$string.ACCOUNT_MODIFIED_PERMISSION));
            intent.putExtra("yid", account.name);
            AccountManager.getContext(this.accountManager).sendBroadcast(intent,
                    Constants.getPermissionText(AccountManager.getContext(this.accountManager)));
        } else {
            Log.e("AccountManager", "Data could not be updated as account does not exist");
        }
    }

    /**
     * getUserData
     */
    private String getUserData(String key) {
        // Empty or null cached values are not trusted and are read again. Example: after v2_t is
        // cleared, each getWssid reads the store, gets null and caches null, so the next call
        // reads the store again.
        String userData = this.userDataCache.get(key);
        if (Util.isEmpty(userData)) {
            try {
                userData = this.accountManager.androidAccounts.getUserData(this.androidAccount, key);
                this.userDataCache.put(key, userData);
            } catch (Exception e) {
                // Any exception from the store is logged and swallowed, so the caller gets the
                // cached value, which is null or empty.
                Log.e("AccountManager", "Android AccountManager getUserData failed");
            }
        }
        return userData;
    }

    /**
     * clearCachedData
     */
    @Override
    public final void clearCachedData() {
        // Drops this object's cache and the manager's cache entry keyed by getYid, the account
        // name.
        this.userDataCache.clear();
        this.accountManager.accountCache.remove(getYid());
    }

    /**
     * setAuthState
     */
    @Override
    public final void setAuthState(boolean logout, String appId) {
        // Does nothing unless appId is already in the stored app list, so signing out of an app
        // that never logged in leaves the stored cookies untouched.
        List<String> appIds = getAppList();
        if (!Util.isEmptyCollection(appIds) && appIds.contains(appId)) {
            // Held under the manager-wide lock so concurrent sign-outs do not interleave the read
            // and write-back of the two app-id lists.
            synchronized (AccountManager.lock) {
                // blank out the cookies once setup completed
                if (this.setupDone) {
                    // Each of the five clears is a separate setUserData call with its own cache
                    // purge and broadcast.
                    setUserData(this.androidAccount, Constants.ycKey, null);
                    setUserData(this.androidAccount, Constants.tcKey, null);
                    setUserData(this.androidAccount, Constants.sslcKey, null);
                    setUserData(this.androidAccount, Constants.tceKey, null);
                    setUserData(this.androidAccount, Constants.acKey, null);
                }
                // The state returns to INITIALIZED even without logout; launchSignIn then sends
                // this account to the web sign-in rather than SSO.
                setLoginState(AccountLoginHelper$LoginState.INITIALIZED);
                if (logout) {
                    // With logout, appId is dropped from both lists, e.g. [a, b] with appId b
                    // becomes [a]; a list that lacks the id is written back unchanged.
                    List<String> cleanedAppIds = getAppList();
                    List<String> appIdList = getAppIdList();
                    cleanedAppIds.remove(appId);
                    appIdList.remove(appId);
                    setUserData(this.androidAccount, Constants.appIdsKey, Util.join(cleanedAppIds));
                    setUserData(this.androidAccount, "appids", Util.join(appIdList));
                }
                this.loggedIn = false;
            }
        }
    }

    /* addAppId */
    private int addAppId(String appId) {
        // Keeps both lists in step: appId is appended to each list that lacks it, and only a
        // changed list is written back. It returns 1 on every path.
        List<String> appIds = getAppList();
        List<String> appIdList = getAppIdList();
        if (!appIds.contains(appId)) {
            appIds.add(appId);
            setUserData(this.androidAccount, Constants.appIdsKey, Util.join(appIds));
        }
        if (!appIdList.contains(appId)) {
            appIdList.add(appId);
            setUserData(this.androidAccount, "appids", Util.join(appIdList));
        }
        return 1;
    }

    /**
     * Returns a new mutable list on each call, so callers may edit it before joining it back; a
     * missing or empty value gives an empty list.
     */
    private List<String> getAppList() {
        List<String> appIds = new ArrayList<String>();
        String currentAppIds = getUserData(Constants.appIdsKey);
        if (!Util.isEmpty(currentAppIds)) {
            return new ArrayList<String>(Arrays.asList(StringHelper.split(currentAppIds)));
        }
        return appIds;
    }

    /**
     * Same parsing for the "appids" key; addAppId and setAuthState update the two lists together.
     */
    private List<String> getAppIdList() {
        List<String> appIdList = new ArrayList<String>();
        String currentAppIdList = getUserData("appids");
        if (!Util.isEmpty(currentAppIdList)) {
            return new ArrayList<String>(Arrays.asList(StringHelper.split(currentAppIdList)));
        }
        return appIdList;
    }

    /**
     * removeAccount - removes the account
     */
    @Override
    public final void removeAccount() {
        // Order matters here. The broadcast, push unsubscribe and active-account check all use
        // getYid or getStoredYid, which need androidAccount, so it is nulled only at the end.
        if (this.androidAccount != null) {
            /* broadcast a removal event */
            Intent intent = new Intent("com.yahoo.android.account.removed");
            intent.putExtra("yid", getYid());
            intent.putExtra("appid", this.accountManager.appId);
            // img_uri is read here and again for deleteAccountImage below, both before the Android
            // account is removed.
            intent.putExtra("img_uri", getUserData("img_uri"));
            AccountManager.getContext(this.accountManager).sendBroadcast(intent,
                    Constants.getPermissionText(AccountManager.getContext(this.accountManager)));
            if (this.accountManager.pushManager != null) {
                this.accountManager.pushUnsubscribe(getStoredYid());
            }
            // clear the account as the active account if needed
            if (Util.equal(this.accountManager.getActiveYid(), getYid())) {
                // setActiveAccount("") also resets the cookie jar and clears the stored username.
                this.accountManager.setActiveAccount("");
            }
            AccountUtils.deleteAccountImage(AccountManager.getContext(this.accountManager), getUserData("img_uri"));
            // No callback or handler is passed, so the outcome of the Android removal is not
            // observed. The whole manager cache is emptied next, not just this entry, so every
            // account object is rebuilt on its next getAccount.
            this.accountManager.androidAccounts.removeAccount(this.androidAccount, null, null);

            // make sure the cache is blank for these accounts
            this.accountManager.accountCache.accounts.clear();
            // Same monitor as getYid and login, so those see the three fields change together.
            synchronized (this) {
                this.androidAccount = null;
                this.userDataCache.clear();
                this.loggedIn = false;
            }
        }
    }

    /**
     * initializeState
     */
    private void initializeState() {
        // Runs once per instance. loggedIn starts true only when both the Y and T cookies pass
        // isValidCookieHeader. When login rebuilds a removed account it calls this again, but
        // setupDone is already true, so the helper and the linked-account list stay as they were.
        if (!this.setupDone) {
            this.setupDone = true;
            this.loggedIn = (Util.isEmpty(getYCookie())
                    || Util.isEmpty(getTCookie())) ? false : true;
            this.loginHelper = new AccountLoginHelper(this.accountManager.networkApi,
                    AccountManager.getContext(this.accountManager), this);
            this.linkedAccounts = new ArrayList<LinkedAccount>();
        }
    }

    /**
     * setLoginState
     */
    public final void setLoginState(AccountLoginHelper$LoginState loginState) {
        // getLoginState reads the name back with valueOf, so a stored name that matches no
        // constant makes that call throw IllegalArgumentException.
        setUserData(this.androidAccount, "v2_st", loginState.name());
    }

    /**
     * setUsername
     */
    @Override
    public final void setUsername(String username) {
        setUserData(this.androidAccount, "username", username);
    }

    /**
     * login
     * <p/>
     * Fetches the credentials with the stored WSSID.
     */
    @Override
    public final synchronized AccountLoginHelper$LoginState login(String id, String secret, AccountLoginTask$ILoginTask task)
            throws AccountLoginHelper$LoginErrorException {
        // Synchronized on this account, which also blocks getYid for the length of the network
        // fetch. There are three branches. A cancelled task gives FAILURE. A stored WSSID leads to
        // a credentials fetch. Without one the stored state is returned, e.g. NOT_INITIALIZED for
        // a fresh account.
        AccountLoginHelper$LoginState state;

        // the account may have been removed halfway through
        if (this.androidAccount == null) {
            // After removal the account is rebuilt only when both id and secret are given;
            // AccountManager$Account$CookieRefreshThread passes nulls and gets FAILURE.
            if (Util.isEmpty(id) || Util.isEmpty(secret)) {
                return AccountLoginHelper$LoginState.FAILURE;
            }
            // The rebuilt Account object is not registered with the Android AccountManager here.
            this.androidAccount = new Account(id, Constants.getAccountType(AccountManager.getContext(this.accountManager)));
            initializeState();
        }

        String wssid = getUserData("v2_t");
        // Registration is noted before the fetch, so a cancellation removes only an account that
        // was not registered when the call began.
        boolean hasAccount = AccountUtils.findAccount(AccountManager.getContext(this.accountManager), getYid()) != null;

        // Check: login cancelled
        if (task != null && task.isCancelled()) {
            if (!hasAccount) {
                removeAccount();
            }
            state = AccountLoginHelper$LoginState.FAILURE;

        } else if (!Util.isEmpty(wssid)) {
            // Writing the same WSSID back clears the caches and sends a modification broadcast
            // before the network call.
            setUserData(this.androidAccount, "v2_t", wssid);

            this.setupDone = true;
            CredentialsRequest credentialsRequest = CredentialsRequest.create(wssid);
            // With the scrumb requested, handleCredentials then returns SCRUMB_FETCH instead of
            // fetching the profile.
            if (AccountManager.isScrumbFetchPending()) {
                credentialsRequest.includeScrumb();
            }

            CredentialsResponse credentials = this.loginHelper.fetchCredentials(credentialsRequest);

            // Check: login cancelled
            if (task != null && task.isCancelled()) {
                if (!hasAccount) {
                    removeAccount();
                }
                state = AccountLoginHelper$LoginState.FAILURE;

            } else {
                state = handleCredentials(credentials);
            }

        } else {
            // without a WSSID the stored state is tracked
            state = getLoginState();
        }

        return state;
    }

    /**
     * Cookies are saved and the AO cookie updated before the 1260 check, so an upgrade error still
     * leaves the new credentials stored. The expiry preference, app id and push subscription come
     * after that check and are skipped on that error. Null credentials give FAILURE with nothing
     * saved.
     */
    private synchronized AccountLoginHelper$LoginState handleCredentials(CredentialsResponse credentials)
            throws AccountLoginHelper$LoginErrorException {
        AccountLoginHelper$LoginState state;
        this.setupDone = true;
        if (credentials != null) {
            saveCredentials(credentials);
            AccountManager.updateAoCookie(credentials.aoCookie);

            String secret = credentials.secret;
            if (!Util.isEmpty(secret)) {
                this.secret = secret;
            }

            // The exception message is JSON with user_name and url;
            // AccountManager$ZeroTapLoginListener passes the message of a 1260 failure to
            // launchUpgrade as upgrade_info.
            if (credentials.errorCode == 1260) {
                String url = credentials.upgradeUrl;
                JSONObject obj = new JSONObject();
                JSONHelper.put(obj, "user_name", getUsername());
                JSONHelper.put(obj, "url", url);
                throw new AccountLoginHelper$LoginErrorException(this.loginHelper, credentials.errorCode, obj.toString());
            }

            // The same expiry also went to tceKey in saveCredentials; commit writes the preference
            // synchronously.
            String expire = credentials.expiry;
            // A null expiry removes the key.
            AccountManager.getContext(this.accountManager)
                    .getSharedPreferences(Util.getPreferencesName(AccountManager.getContext(this.accountManager)), Context.MODE_PRIVATE)
                    .edit().putString("expire", expire).commit();

            // Registering this app's id, together with loggedIn set below, is what makes
            // isLoggedIn true.
            addAppId(this.accountManager.appId);

            if (this.accountManager.pushManager != null) {
                this.accountManager.pushSubscribe(credentials.yid);
            }

            // the profile is not fetched while a scrumb fetch is pending
            if (AccountManager.isScrumbFetchPending()) {
                // SCRUMB_FETCH leaves loggedIn and the stored state unchanged;
                // AccountManager.login still treats it like SUCCESS for the cookie jar.
                state = AccountLoginHelper$LoginState.SCRUMB_FETCH;
            } else {
                // The profile result is ignored, so a failed profile fetch still gives SUCCESS.
                fetchProfile();
                this.loggedIn = true;
                setLoginState(AccountLoginHelper$LoginState.SUCCESS);
                state = AccountLoginHelper$LoginState.SUCCESS;
            }
        } else {
            state = AccountLoginHelper$LoginState.FAILURE;
        }
        return state;
    }

    /**
     * clearPushNotifications
     */
    public final void clearPushNotifications() {
        if (this.androidAccount != null) {
            // Writes the store directly, bypassing setUserData, so no cache purge or broadcast
            // happens.
            this.accountManager.androidAccounts.setUserData(this.androidAccount, "pn", null);
        } else {
            Log.e("AccountManager", "Data could not be updated as account does not exist");
        }
    }

    /**
     * The pending push notification's JSON, stored under "pn"
     */
    @Override
    public final String getPendingNotification() {
        String notification = null;
        try {
            // Reads the store directly rather than through getUserData, so the value never comes
            // from userDataCache.
            notification = this.accountManager.androidAccounts.getUserData(this.androidAccount, "pn");
        } catch (Exception e) {
            Log.e("AccountManager", "Android AccountManager getUserData failed");
        }
        return notification;
    }

    /**
     * saveCredentials
     */
    private void saveCredentials(CredentialsResponse credentials) {
        // Each cookie, the crumb and the token are written only when non-empty, so a partial
        // response keeps the older stored values. The expiry under tceKey is written on every
        // call, even as null.
        String tCookie = credentials.tCookie;
        if (!Util.isEmpty(tCookie)) {
            setUserData(this.androidAccount, Constants.tcKey, tCookie);
        }
        String yCookie = credentials.yCookie;
        if (!Util.isEmpty(yCookie)) {
            setUserData(this.androidAccount, Constants.ycKey, yCookie);
        }
        String sslCookie = credentials.sslCookie;
        if (!Util.isEmpty(sslCookie)) {
            setUserData(this.androidAccount, Constants.sslcKey, sslCookie);
        }
        String cookies = credentials.cookies;
        if (!Util.isEmpty(cookies)) {
            setUserData(this.androidAccount, Constants.acKey, cookies);
        }
        String crumb = credentials.crumb;
        if (!Util.isEmpty(crumb)) {
            setUserData(this.androidAccount, Constants.crKey, crumb);
        }
        String authToken = credentials.authToken;
        if (!Util.isEmpty(authToken)) {
            setUserData(this.androidAccount, Constants.tcrKey, authToken);
        }
        String bCookie = credentials.bCookie;
        String fcCookie = credentials.fcCookie;
        String fscCookie = credentials.fscCookie;
        // B, F and FS are device-wide and go to the manager instead of this account; updateCookies
        // skips empty values.
        this.accountManager.updateCookies(bCookie, fcCookie, fscCookie);
        String expiryTime = credentials.expiry;
        setUserData(this.androidAccount, Constants.tceKey, expiryTime);
    }

    @Override
    public final AccountManager$Account loadAccount(String slcc) throws AccountLoginHelper$LoginErrorException {
        AccountLoginHelper helper = this.loginHelper;
        CredentialsResponse response = helper.fetchCredentials(
                CredentialsRequest.createWithSlcc(Util.isEmpty(slcc) ? helper.account.getUserData("v2_slcc") : slcc));
        int errorCode = response.errorCode;
        // A non-zero code marks this instance FAILURE and throws with the message from
        // AccountErrors.
        if (errorCode != 0) {
            helper.account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(helper, errorCode, AccountErrors.getMessage(helper.context, errorCode));
        }
        String wssid = response.wssid;
        String yid = response.yid;
        String username = response.username;
        // && binds tighter than ||, so this fails when the WSSID is empty or when both username
        // and yid are empty. Example: wssid w, an empty username and yid u1 pass; an empty wssid
        // always fails.
        if (Util.isEmpty(wssid) || Util.isEmpty(username) && Util.isEmpty(yid)) {
            helper.account.setLoginState(AccountLoginHelper$LoginState.FAILURE);
            throw new AccountLoginHelper$LoginErrorException(helper, 2200, AccountErrors.getMessage(helper.context, 2200));
        }
        AccountManager manager = AccountManager.getInstance(helper.context);
        // A registered account matching the yid or username is reused by its name. Otherwise the
        // username, or the yid when no username came back, names the account.
        Account account = AccountUtils.findAccountByIdOrUsername(helper.context, yid, username);
        helper.account = (AccountManager$Account) manager.getAccount(
                account != null ? account.name : !Util.isEmpty(username) ? username : yid);

        // register the account with the Android AccountManager if missing
        AccountManager$Account loaded = helper.account;
        // Only an account not yet registered is added and marked INITIALIZED; an already
        // registered one takes the else branch and only logs.
        if (loaded.androidAccount != null
                && AccountUtils.findAccount(AccountManager.getContext(loaded.accountManager), loaded.getYid()) == null) {
            loaded.accountManager.androidAccounts.addAccountExplicitly(loaded.androidAccount, null, null);
            loaded.setUserData(loaded.androidAccount, "v2_st", AccountLoginHelper$LoginState.INITIALIZED.name());
        } else {
            Log.e("AccountManager", "Add Account to Android AccountManager failed");
        }
        helper.account.setUsername(username);
        helper.account.setUserData(helper.account.androidAccount, "yid", yid);
        helper.account.setLoginState(AccountLoginHelper$LoginState.SUCCESS);
        helper.account.setUserData(helper.account.androidAccount, "v2_t", wssid);
        // handleCredentials can still throw for code 1260 after all the writes above.
        helper.account.handleCredentials(response);
        // The WSSID was checked non-empty above, so every path that reaches this line returns
        // helper.account.
        return response.wssid != null && !response.wssid.isEmpty() ? helper.account : null;
    }

    @Override
    public final AccountLoginHelper$LoginState getLoginState() {
        String loginState = getUserData("v2_st");
        return Util.isEmpty(loginState) ? AccountLoginHelper$LoginState.NOT_INITIALIZED
                : AccountLoginHelper$LoginState.valueOf(loginState);
    }

    /**
     * isLoggedIn
     */
    @Override
    public final boolean isLoggedIn() {
        // Needs both the in-memory flag and this app's id as a whole entry of the stored app list.
        // Example: list [app1, app2] with appId app2 gives true. After setAuthState(true, app2)
        // the flag is false and the result is false.
        if (this.loggedIn) {
            String appId = this.accountManager.appId;
            // The app check below matches whole entries of this joined string.
            String usedAppIds = getUserData(Constants.appIdsKey);

            // the account must be used by this application to be logged-in
            if (!Util.isEmpty(usedAppIds) && getAppList().contains(appId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getWssid() {
        return getUserData("v2_t");
    }

    @Override
    public final String getUsername() {
        String username = getUserData("username");
        return Util.isEmpty(username) ? getYid() : username;
    }

    /**
     * YID
     */
    @Override
    public final String getStoredYid() {
        String storedYid = getUserData("yid");
        // Prefers the "yid" value written by loadAccount; without it this is the account name, or
        // null after removal.
        return Util.isEmpty(storedYid) ? getYid() : storedYid;
    }

    /**
     * Synchronized, so it waits while login holds the monitor during its network fetch.
     */
    @Override
    public final synchronized String getYid() {
        // Null after removeAccount() has removed the account.
        return this.androidAccount != null ? this.androidAccount.name : null;
    }

    @Override
    public final String getCrumb() {
        return getUserData(Constants.crKey);
    }

    @Override
    public final String getAuthToken() {
        return getUserData(Constants.tcrKey);
    }

    @Override
    public final String getSecret() {
        // Null until a credentials response with a secret has been handled by this instance.
        return this.secret;
    }

    @Override
    public final String getYCookie() {
        // A value that fails isValidCookieHeader is reported as null, the same as a missing one;
        // the T and SSL getters below work alike.
        String compoundCookie = getUserData(Constants.ycKey);
        return !AccountUtils.isValidCookieHeader(compoundCookie) ? null : compoundCookie;
    }

    @Override
    public final String getTCookie() {
        String compoundCookie = getUserData(Constants.tcKey);
        return !AccountUtils.isValidCookieHeader(compoundCookie) ? null : compoundCookie;
    }

    @Override
    public final String getSslCookie() {
        String compoundCookie = getUserData(Constants.sslcKey);
        return !AccountUtils.isValidCookieHeader(compoundCookie) ? null : compoundCookie;
    }

    /**
     * The acKey value is a JSON object mapping each cookie name to its header text, and each entry
     * becomes a Cookie through parseCookie. A JSON error is logged and ends parsing, returning the
     * cookies gathered so far.
     */
    private List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        String cookieList = getUserData(Constants.acKey);
        if (Util.isEmpty(cookieList)) {
            Log.d("AccountManager", "No cookies present");
        } else {
            try {
                JSONObject cookieJson = new JSONObject(cookieList);
                JSONArray cookieKeys = cookieJson.names();
                if (cookieKeys != null) {
                    for (int i = 0; i < cookieKeys.length(); i++) {
                        cookies.add(AccountUtils.parseCookie(cookieKeys.getString(i),
                                cookieJson.getString(cookieKeys.getString(i))));
                    }
                }
            } catch (JSONException e) {
                Log.e("AccountManager", "Error generating cookie, as JSON representation is invalid", e);
            }
        }
        return cookies;
    }

    /**
     * Y and T cookies
     */
    @Override
    public final String getYTCookies() {
        // Joined with Constants.separator; a missing cookie shows up as the text null.
        // pushSubscribe sends this value as the destination cookie.
        return getYCookie() + Constants.separator + getTCookie();
    }

    @Override
    public final long getExpiryTime() {
        String expiryTime = getUserData(Constants.tceKey);
        // Gives 0 when nothing is stored, so the startup check in AccountManager treats such an
        // account as expired and refreshes it.
        return Util.isEmpty(expiryTime) ? 0L : Long.parseLong(expiryTime);
    }

    /**
     * getGuid
     */
    @Override
    public final String getGuid() {
        return getUserData("guid");
    }

    /**
     * getFirstName
     */
    @Override
    public final String getFirstName() {
        return getUserData("first_name");
    }

    /**
     * getLastName
     */
    @Override
    public final String getLastName() {
        return getUserData("last_name");
    }

    /**
     * getImgUri
     */
    @Override
    public final String getImgUri() {
        return getUserData("img_uri");
    }

    /**
     * getPrimaryEmail
     */
    @Override
    public final String getPrimaryEmail() {
        return getUserData("pri_email");
    }

    /**
     * fetchProfile
     */
    private boolean fetchProfile() {
        // Fetches the profile with the account's Y and T cookies and checks its guid against a
        // second identity query for this yid. Only then are the non-empty profile fields stored.
        // An empty response, a guid mismatch, or an HTTP or JSON error returns false and stores
        // nothing. The timed event ends in finally on every path.
        TelemetrySession session = TelemetrySession.getInstance(AccountManager.getContext(this.accountManager));

        // start the event timer
        session.startTimedEvent("asdk_get_user_profile_ms");

        String profileUrl = String.format(Locale.US,
                AccountManager.getContext(this.accountManager).getString(R$string.PROFILE_URL),
                "q=select%20*%20from%20social.profile%20where%20guid%3Dme&format=json");

        String yCookieValue = null;
        String tCookieValue = null;

        // Names match ignoring case; if several cookies share a name, the last one wins.
        for (Cookie cookie : getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                yCookieValue = cookie.getValue();
            }

            if (cookie.getName().equalsIgnoreCase("T")) {
                tCookieValue = cookie.getValue();
            }
        }

        // With neither cookie the header value stays null, and the request goes out with the pair
        // Cookie, null.
        StringBuilder cookie = null;
        if (!Util.isEmpty(yCookieValue) && !Util.isEmpty(tCookieValue)) {
            cookie = new StringBuilder(400);
            cookie.append("Y=").append(yCookieValue)
                    .append(Constants.separator)
                    .append("T=").append(tCookieValue);
        } else if (!Util.isEmpty(yCookieValue)) {
            cookie = new StringBuilder(400);
            cookie.append("Y=").append(yCookieValue);
        } else if (!Util.isEmpty(tCookieValue)) {
            cookie = new StringBuilder(400);
            cookie.append("T=").append(tCookieValue);
        }

        String[] headers = new String[2];
        headers[0] = "Cookie";
        headers[1] = (cookie != null) ? cookie.toString() : null;

        try {
            String response = this.accountManager.networkApi.httpGet(profileUrl, headers);
            if (Util.isEmpty(response)) {
                return false;
            }

            // verify that the profile belongs to the guid of this yid
            String guid = fetchGuid(headers);
            if (Util.isEmpty(guid)) {
                return false;
            }

            GoodProfileResponse goodProfile = new GoodProfileResponse(response);
            String profileGuid = goodProfile.guid;
            // A null profileGuid fails here too, since guid is non-empty.
            if (!guid.equals(profileGuid)) {
                return false;
            }

            // store the user data of the profile
            if (!Util.isEmpty(profileGuid)) {
                setUserData(this.androidAccount, "guid", goodProfile.guid);
            }
            if (!Util.isEmpty(goodProfile.firstName)) {
                setUserData(this.androidAccount, "first_name", goodProfile.firstName);
            }
            if (!Util.isEmpty(goodProfile.lastName)) {
                setUserData(this.androidAccount, "last_name", goodProfile.lastName);
            }
            if (!Util.isEmpty(goodProfile.imageUri)) {
                setUserData(this.androidAccount, "img_uri", goodProfile.imageUri);
            }
            if (!Util.isEmpty(goodProfile.primaryEmail)) {
                setUserData(this.androidAccount, "pri_email", goodProfile.primaryEmail);
            }
            if (!Util.isEmpty(goodProfile.memberSince)) {
                setUserData(this.androidAccount, "member_since", goodProfile.memberSince);
            }
        } catch (HttpConnException e) {
            Log.e("AccountManager", "Error getting profile.", e);
            return false;
        } catch (JSONException e) {
            Log.e("AccountManager", "Error getting profile.", e);
            return false;
        } finally {
            // End the event timer
            session.endTimedEvent("asdk_get_user_profile_ms");
        }
        return true;
    }

    // returns the guid of this yid
    private String fetchGuid(String[] headers) {
        // The query is passed as an argument first, so its %% escapes and %1$s pass through
        // untouched. The second format over the whole URL turns %%20 into %20 and puts the stored
        // yid in place of %1$s. Example: yid u1 gives ...where%20yid%3D'u1'&format=json. Any % in
        // PROFILE_URL itself is also read as a format sign by the second call.
        String query = "q=select%%20*%%20from%%20yahoo.identity%%20where%%20yid%%3D'%1$s'&format=json";
        String profileUrl = String.format(Locale.US,
                AccountManager.getContext(this.accountManager).getString(R$string.PROFILE_URL), query);
        String response;
        try {
            response = this.accountManager.networkApi.httpGet(String.format(Locale.US, profileUrl, getStoredYid()), headers);
        } catch (HttpConnException e) {
            Log.e("AccountManager", e.getLocalizedMessage());
            return null;
        }
        String guid;
        try {
            // The path is query.results.identity.guid. A missing guid gives the empty string from
            // optString, which fetchProfile treats as failure; a missing object gives null.
            guid = new JSONObject(response).getJSONObject("query").getJSONObject("results")
                    .getJSONObject("identity").optString("guid");
        } catch (JSONException e) {
            Log.e("AccountManager", "Can not read guid from yahoo.identity query.", e);
            guid = null;
        }
        return guid;
    }

    @Override
    public final void refreshCookies(IAccountCookieExpiredListener cookieExpiredListener) {
        // Starts the session and timer on the caller's thread and returns at once;
        // AccountManager$Account$CookieRefreshThread ends the timer and finishes the session.
        TelemetrySession session = TelemetrySession.getInstance(AccountManager.getContext(this.accountManager));
        session.start("asdk_refresh_credentials");
        session.startTimedEvent("asdk_notify_ms");
        new AccountManager$Account$CookieRefreshThread(this, session, cookieExpiredListener).start();
    }

    /**
     * onTokenExpired
     */
    final void onTokenExpired() {
        // Signs out of this app only, without removing the account: clearAccountSession clears the
        // cookies and the app id but keeps the Android account.
        this.accountManager.signOutWithFlag(getStoredYid(), this.accountManager.appId, false);
        AccountUtils.logEvent("asdk_token_expiration", false, null);
    }

    /**
     * fetchCredentials - Force new cookies, crumb, etc.
     */
    @Override
    public final boolean fetchCredentials() {
        // Synchronous: doRefresh runs on the calling thread and blocks on the network, inside its
        // own telemetry session.
        TelemetrySession.getInstance(AccountManager.getContext(this.accountManager)).start("asdk_refresh_credentials");
        boolean ret = doRefresh(false);
        TelemetrySession.getInstance(AccountManager.getContext(this.accountManager)).finish();
        return ret;
    }

    /**
     * doRefresh
     */
    private boolean doRefresh(boolean fetchScrumb) {
        // True only when a WSSID is stored, the fetch does not throw and the response code is 0.
        // Each false case records a code: 2999 for no WSSID, otherwise the response or exception
        // code. Code 200 from an exception also signs out. Unlike login, this neither runs
        // handleCredentials nor fetches the profile.
        boolean result = false;
        TelemetrySession session = TelemetrySession.getInstance(AccountManager.getContext(this.accountManager));
        String wssid = getUserData("v2_t");
        if (Util.isEmpty(wssid)) {
            session.addParam("asdk_error_code", "2999");
        } else {
            CredentialsResponse credentials;
            try {
                CredentialsRequest credentialsRequest = CredentialsRequest.create(wssid);
                if (fetchScrumb) {
                    credentialsRequest.includeScrumb();
                }
                credentials = this.loginHelper.fetchCredentials(credentialsRequest);
            } catch (AccountLoginHelper$LoginErrorException e) {
                if (e.errorCode == 200) {
                    onTokenExpired();
                }
                session.addParam("asdk_error_code", String.valueOf(e.errorCode));
                return result;
            }
            int errorCode = credentials.errorCode;
            if (errorCode != 0) {
                session.addParam("asdk_error_code", String.valueOf(errorCode));
            } else {
                saveCredentials(credentials);
                String secret = credentials.secret;
                // keep the previous secret unless a scrumb was requested
                if (fetchScrumb) {
                    this.secret = secret;
                } else if (!Util.isEmpty(secret)) {
                    this.secret = secret;
                }
                // Mode 1 renews the jar only if getYid is the manager's current yid.
                AccountManager.updateYi13nCookiesFor(this.accountManager, 1, getYid(), this);
                result = true;
            }
        }
        return result;
    }

    @Override
    public final Account getAndroidAccount() {
        return this.androidAccount;
    }

    @Override
    public final void signIn(Activity activity) {
        TelemetrySession.getInstance(AccountManager.getContext(this.accountManager)).start("asdk_authorization_screen");
        // The authorization screen gets the stored yid, which falls back to the account name.
        activity.startActivity(AccountManager.createAuthorizationIntent(this.accountManager, getStoredYid()));
    }
}
