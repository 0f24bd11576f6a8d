/*
 * Process-wide entry point for sign-in, built once by getInstance. The constructor sets up
 * telemetry, keys, the network API with 30-second timeouts and the salt. initialize then requests
 * missing F and FS cookies, wipes stored cookies on first launch, starts a background credential
 * fetch and enables push. Finally the constructor refreshes an expired active account or
 * prefetches the sign-in page. AccountManager$Account objects are cached per yid, the active yid
 * lives in preferences, and updateYi13nCookies keeps the YIDCookie jar on one current yid.
 */
package com.yahoo.mobile.client.share.account;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Request;
import com.yahoo.mobile.client.android.libs.account.R$bool;
import com.yahoo.mobile.client.android.libs.account.R$string;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountFilter;
import com.yahoo.mobile.client.share.accountmanager.AccountNetworkAPI;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.accountmanager.AccountVolleyAPI;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.accountmanager.TelemetrySession;
import com.yahoo.mobile.client.share.activity.AppLifecycleDetector;
import com.yahoo.mobile.client.share.activity.AppLifecycleHandler;
import com.yahoo.mobile.client.share.activity.AuthorizationActivity;
import com.yahoo.mobile.client.share.activity.DefaultPendingNotificationPresenter;
import com.yahoo.mobile.client.share.activity.PendingNotificationHandler;
import com.yahoo.mobile.client.share.activity.SSOActivity;
import com.yahoo.mobile.client.share.activity.SignInWebActivity;
import com.yahoo.mobile.client.share.activity.SignUpActivity;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpClientProvider;
import com.yahoo.mobile.client.share.util.StringHelper;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.crt.service.push.PushRequestHandler;
import com.yahoo.platform.mobile.crt.service.push.PushServiceLocator;
import com.yahoo.platform.mobile.crt.service.push.PushServiceType;
import com.yahoo.platform.mobile.crt.service.push.UserDestination;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * IAccountManager implementation
 */
public final class AccountManager implements IAccountManager, LoginStateManager$Callback {

    /**
     * Read only in the constructor, where it or FORCE_SIGNIN_PREFETCH sends the sign-in prefetch
     * when no account is active.
     */
    private boolean mandatorySignin;

    /**
     * Passed to LoginStateManager when getLoginStateManager first builds it.
     */
    public boolean singleUser;

    /**
     * This app's id; handleCredentials adds it to an account's app list and isLoggedIn looks for
     * it there.
     */
    public String appId;

    public final String appVersion;

    /**
     * SDK Name
     */
    public final String sdkName;

    /**
     * SDK Version
     */
    public final String sdkVersion;

    /**
     * The application context when built through getInstance; initialize casts it to Application
     * to register lifecycle callbacks.
     */
    public Context context;

    /**
     * Dictionary of active login tasks and yids
     */
    Map<String, AccountLoginTask> loginTasks;

    /**
     * Both conditions start open, so block() returns at once unless requestCookie closed one for a
     * cookie request sent without a value. AccountManager$CookieResultReceiver opens it again when the broadcast
     * comes back.
     */
    ConditionVariable fcCookieReady;

    ConditionVariable fscCookieReady;

    AccountNetworkAPI networkApi;

    public IAccountCustomizedSignUpListener signUpListener;

    /**
     * Set by signIn and cleared after one report by AccountManager$LoginSuccessNotifier or
     * AccountManager$ZeroTapLoginListener.
     */
    public IAccountLoginListener loginListener;

    public CallbackManager callbackManager;

    private LoginStateManager loginStateManager;

    /**
     * Yid whose Y and T cookies are in the YIDCookie jar; modes 1 and 2 of updateYi13nCookies act
     * only when their yid equals it. getActiveYid and setActiveAccount also set it.
     */
    private String currentYid;

    /**
     * Only the startup refresh in the constructor reads this field, passing it to refreshCookies
     * when the active account has expired.
     */
    private IAccountCookieExpiredListener cookieExpiredListener;

    /**
     * The platform account store, shared with every AccountManager$Account through this field.
     */
    android.accounts.AccountManager androidAccounts;

    /**
     * Guarded by its own monitor in getAccountForApp; AccountManager$Account.removeAccount clears
     * it whole and setUserData drops single entries.
     */
    AccountCacheMap accountCache;

    /**
     * Null when no push service was found; push calls are made only after a null check or right
     * after it is set.
     */
    PushManager pushManager;

    /**
     * Set in the constructor before the startup refresh and prefetch, so a getInstance call made
     * on this thread after that point returns this object instead of building another.
     */
    private static AccountManager instance;
    /**
     * Class-wide monitor that AccountManager$Account.setAuthState holds while it rewrites cookies
     * and app lists.
     */
    static final Object lock = new Object();

    private PendingNotificationPresenter pendingPresenter;

    private static ICustomBackgroundProvider backgroundProvider;

    public IExchangeYid exchangeYid;

    // Login Host depending on Environment
    private static final int loginEnvironmentRes = R$string.LOGIN_ENVIRONMENT;
    private static final int fallbackEnvironmentRes = R$string.FALLBACK_ENVIRONMENT;
    /**
     * Filled on the first getLoginHost call and kept for the life of the process.
     */
    private static String loginHost = null;
    private static String editHost;
    private static String fallbackHost = null;

    /**
     * The sign-in server (login, edit and credential-store host): a setting, by default the
     * stand-in on this machine.
     */
    public static final Uri loginServer = Uri.parse(System.getProperty("account.server", "http://127.0.0.1:8094"));

    /**
     * True while the web sign-in fetches a scrumb. Credential requests then also ask for the
     * scrumb, and the profile fetch is skipped. AccountManager$ScrumbFetchListener clears it on success and on
     * failure.
     */
    static boolean scrumbFetchPending = false;

    /**
     * Private; only getInstance builds it, with the application context.
     */
    private AccountManager(Context context) {
        TelemetrySession session = TelemetrySession.getInstance(context);
        session.start("asdk_cold_startup");
        session.startTimedEvent("asdk_setup_ms");

        // Keys come first because initialize reads Constants.ycKey and the other key fields.
        Constants.initKeys(context);

        this.context = context;
        this.appId = context.getString(R$string.APP_ID_LOGIN);
        this.appVersion = context.getString(R$string.APP_VERSION_LOGIN);
        this.sdkName = context.getString(R$string.ACCOUNT_SDK_NAME);
        this.sdkVersion = "4.0.0";
        this.mandatorySignin = context.getResources().getBoolean(R$bool.ENABLE_MANDATORY_SIGNIN);
        this.singleUser = context.getResources().getBoolean(R$bool.ACCOUNT_SINGLE_USER);

        this.androidAccounts = android.accounts.AccountManager.get(context);
        this.accountCache = new AccountCacheMap();
        this.loginTasks = new HashMap<String, AccountLoginTask>();
        this.networkApi = new AccountNetworkAPI(this.context, this.sdkName, this.sdkVersion,
                this.appId, this.appVersion);

        // configure the http client used by the network api
        AccountNetworkAPI api = this.networkApi;
        HttpClientProvider provider = new HttpClientProvider(api.context);
        BasicHttpParams params = new BasicHttpParams();
        // 30000 ms, i.e. 30 s, for both connecting and reading, on every call through this
        // DefaultNetworkApi.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        provider.httpParams = params;
        api.networkApi = new DefaultNetworkApi(provider);

        String salt = api.context.getSharedPreferences(Util.getPreferencesName(api.context), Context.MODE_PRIVATE)
                .getString("v2_salt", "");
        // With a stored "v2_salt", signals are collected at once; otherwise requestGlobalSalt is
        // called first.
        if (Util.isEmpty(salt)) {
            api.requestGlobalSalt(null);
        } else {
            api.collectSignals(salt);
        }

        // Created open, before initialize, whose value-less requestCookie calls close them until
        // the result broadcast returns.
        this.fcCookieReady = new ConditionVariable(true);
        this.fscCookieReady = new ConditionVariable(true);

        this.callbackManager = new CallbackManager(this.context);

        this.initialize();

        AccountManager.instance = this;

        session.endTimedEvent("asdk_setup_ms");

        // getActiveYid may clear a stale stored username as a side effect.
        String yid = this.getActiveYid();

        // this means if a user was previously logged in successfully
        if (!Util.isEmpty(yid)) {
            IAccount account = this.getAccount(yid);
            long expiryTime = account.getExpiryTime();

            session.addParam("asdk_state", "logged_in");
            session.finish();

            // Compared with currentTimeMillis, so an expiry of 0 (nothing stored) or any past time
            // starts the background refresh.
            if (System.currentTimeMillis() >= expiryTime) {
                account.refreshCookies(this.cookieExpiredListener);
            }

        } else {
            boolean forcePrefetch = context.getResources().getBoolean(R$bool.FORCE_SIGNIN_PREFETCH);

            if (mandatorySignin || forcePrefetch) {
                // prefetch the sign-in page
                AccountUtils$IntlLang intl = AccountUtils$IntlLang.fromLocale(Locale.getDefault());
                // The query carries the handoff URL as .done, the locale tag, the forwarder key as
                // ywa_id, the app and SDK names and versions, and the embed flags; .partner is
                // added only when configured.
                Uri.Builder builder = Uri.parse(AccountManager.getWebLoginUrl(this.context))
                        .buildUpon()
                        .appendQueryParameter(".done", this.context.getString(R$string.HANDOFF_URL))
                        .appendQueryParameter("lang", intl.localeTag)
                        .appendQueryParameter("aembed", "1")
                        .appendQueryParameter("ywa_id", YSNSnoopy.getInstance().getForwarderKey())
                        .appendQueryParameter("appsrc", this.appId)
                        .appendQueryParameter("appsrcv", this.appVersion)
                        .appendQueryParameter("src", this.sdkName)
                        .appendQueryParameter("srcv", this.sdkVersion)
                        .appendQueryParameter(".asdk_embedded", "1");

                String partnerParam =
                        this.context.getString(R$string.ACCOUNT_SIGNIN_PARTNER);

                if (!Util.isEmpty(partnerParam)) {
                    builder.appendQueryParameter(".partner", partnerParam);
                }

                Request request = new AccountManager$PrefetchRequest(this, builder.toString(), new AccountManager$PrefetchListener(this),
                        new AccountManager$PrefetchErrorListener(this));
                // Caching is off, so each cold start fetches the page again; redirects are handled
                // by AccountManager$PrefetchErrorListener.
                request.setShouldCache(false);
                AccountVolleyAPI.getInstance(this.context).addRequestWithTag(request, "AccountManager");
            }

            session.addParam("asdk_state", "logged_out");
            session.finish();
        }

    }

    public final LoginStateManager getLoginStateManager() {
        // Built lazily on the first call, without synchronization.
        if (this.loginStateManager == null) {
            this.loginStateManager = new LoginStateManager(this, this.singleUser);
        }
        return this.loginStateManager;
    }

    public static String getWebLoginUrl(Context context) {
        // ACCOUNT_WEBLOGIN_URL is a format string whose one argument is the login host.
        return String.format(context.getString(R$string.ACCOUNT_WEBLOGIN_URL), getLoginHost(context));
    }

    public static String getLoginHost(Context context) {
        // The first call decides the host for the whole process from that context's
        // LOGIN_ENVIRONMENT. Known names map to fixed hosts. An empty or unknown value uses the
        // authority of loginServer, taken from the account.server system property.
        if (loginHost == null) {
            if (!Util.isEmpty(context.getString(loginEnvironmentRes))) {
                if ("alpha".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "alpha.login.example";
                } else if ("bvt".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "bvt.login.example";
                } else if ("bvt6".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "bvt6.login.example";
                } else if ("beta".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "beta.login.example";
                } else if ("gamma".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "gamma.login.example";
                } else if ("test".equals(context.getString(loginEnvironmentRes))) {
                    loginHost = "test.corp.example";
                } else {
                    loginHost = loginServer.getEncodedAuthority();
                }
            } else {
                loginHost = loginServer.getEncodedAuthority();
            }
        }

        return loginHost;
    }

    public static String getEditHost(Context context) {
        // Same scheme with its own cache, except that bvt6 has no entry here and falls through to
        // loginServer.
        if (editHost == null) {
            if (!Util.isEmpty(context.getString(loginEnvironmentRes))) {
                if ("alpha".equals(context.getString(loginEnvironmentRes))) {
                    editHost = "alpha.edit.example";
                } else if ("bvt".equals(context.getString(loginEnvironmentRes))) {
                    editHost = "bvt.edit.example";
                } else if ("beta".equals(context.getString(loginEnvironmentRes))) {
                    editHost = "beta.edit.example";
                } else if ("gamma".equals(context.getString(loginEnvironmentRes))) {
                    editHost = "gamma.edit.example";
                } else if ("test".equals(context.getString(loginEnvironmentRes))) {
                    editHost = "test.corp.example";
                } else {
                    editHost = loginServer.getEncodedAuthority();
                }
            } else {
                editHost = loginServer.getEncodedAuthority();
            }
        }
        return editHost;
    }

    /**
     * Enables push for the currently logged in users through the given push service.
     *
     * @param pushService Instance of push service.
     */
    private void setPushService(PushRequestHandler pushService) {
        // A null service leaves pushManager null, which turns off every push path; otherwise every
        // logged-in account is subscribed at once.
        if (pushService == null) {
            Log.e("AccountManager", "setPushService(): Null push service - Unable to enable push for logged in users.");
        } else {
            this.pushManager =
                    new PushManager(this.context, pushService);

            // Subscribe all the logged in users for push notifications
            Set<IAccount> accounts = this.getAccounts();
            if (accounts != null && !accounts.isEmpty()) {
                for (IAccount account : accounts) {
                    if (account.isLoggedIn()) {
                        this.pushSubscribe(account.getStoredYid());
                    }
                }
                Log.i("AccountManager", "Push Enabled for all the logged in users");
            }


        }
    }

    /**
     * SharedObject.
     * @param context the context.
     */
    public static synchronized AccountManager getInstance(Context context) {
        // Synchronized on the class; the singleton keeps the application context whatever context
        // is passed, e.g. an Activity.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        if (AccountManager.instance == null) {
            AccountManager.instance = new AccountManager(context.getApplicationContext());
        }

        return AccountManager.instance;
    }

    public static ICustomBackgroundProvider getBackgroundProvider() {
        return backgroundProvider;
    }

    /**
     * initialization
     */
    private void initialize() {
        // F and FS cookies are requested only when none is stored; each such request closes its
        // condition until the result broadcast arrives.
        String fcCookie = this.getFcCookie();

        // if the F cookie is null request new one
        if (Util.isEmpty(fcCookie)) {
            requestCookie("fc", null);
        }

        String fscCookie = this.getFscCookie();
        if (Util.isEmpty(fscCookie)) {
            requestCookie("fsc", null);
        }

        // the shared preferences control whether the first launch
        // procedures are needed
        boolean upgrade = context.getSharedPreferences(Util.getPreferencesName(context),
                Context.MODE_PRIVATE)
                .getBoolean("first_launch", true);

        // first_launch defaults to true, so the wipe below runs on the first construction per
        // install, after the flag has been written false.
        if (upgrade) {
            context.getSharedPreferences(Util.getPreferencesName(context),
                    Context.MODE_PRIVATE).edit().putBoolean("first_launch", false).commit();
        }

        if (upgrade) {
            // on first launch wipe out the stored cookies of existing accounts
            Account[] accounts = this.getAndroidAccounts();
            if (!Util.isEmptyArray(accounts)) {
                // Clears through the Android store directly, so no cache purge or modification
                // broadcast happens for these accounts.
                for (Account account : accounts) {
                    this.androidAccounts.setUserData(account, Constants.ycKey, null);
                    this.androidAccounts.setUserData(account, Constants.tcKey, null);
                    this.androidAccounts.setUserData(account, Constants.sslcKey, null);
                    this.androidAccounts.setUserData(account, Constants.tceKey, null);
                    this.androidAccounts.setUserData(account, Constants.acKey, null);
                }
            }
        }

        // keep the main thread free
        FetchMissingCredentials missingCredentials = new FetchMissingCredentials(this);
        // FetchMissingCredentials runs on a new plain thread, so the constructor does not wait for
        // it.
        Thread thread = new Thread(missingCredentials);
        thread.start();

        this.setPushService(PushServiceLocator.getService(this.context, PushServiceType.DEFAULT));

        AppLifecycleHandler lifecycleHandler = new AppLifecycleHandler(new PendingNotificationHandler(this));

        AppLifecycleDetector detector = new AppLifecycleDetector(lifecycleHandler);

        ((Application) this.context).registerActivityLifecycleCallbacks(detector);
    }

    /**
     * getAccount
     *
     * @param yahooId the Y!ID to be retrieved
     * @return an account
     */
    @Override
    public final IAccount getAccount(String yahooId) {
        return this.getAccountForApp(yahooId, this.appId);
    }

    /**
     * getAccountForApp
     *
     * @param yahooId the Y!ID to be retrieved
     * @return an account
     */
    private IAccount getAccountForApp(String yahooId, String appId) {
        // A null or empty yid or appId throws IllegalArgumentException, which clearAccountSession
        // catches to return false. The lookup and the insert share the cache monitor, so one
        // object per yid is created. A cached account is returned at once. Only a newly built one
        // that is not logged in also clears the cookie jar, and only when its yid is current.
        if (Util.isEmpty(yahooId)) {
            throw new IllegalArgumentException((yahooId == null)
                    ? "Username cannot be null"
                    : "Username cannot be empty");
        }

        if (Util.isEmpty(appId)) {
            throw new IllegalArgumentException((appId == null)
                    ? "APP ID cannot be null"
                    : "APP ID cannot be empty");
        }

        IAccount account;

        synchronized (this.accountCache) {
            account = this.accountCache.get(yahooId);

            if (account == null) {
                account = new AccountManager$Account(this, yahooId);
                this.accountCache.put(yahooId, account);
            } else {
                return account;
            }
        }

        // if not logged-in, don't keep around the cookies
        if (!account.isLoggedIn()) {
            this.updateYi13nCookies(2, yahooId, account);
        }

        return account;
    }

    @Override
    public final String getBCookie() {
        String bCookie = null;

        // Prefixes the name: value abc gives "B=abc". An empty value is logged as an event and
        // gives null.
        String bcookie = YIDCookie.getBcookie();

        if (Util.isEmpty(bcookie)) {
            AccountUtils.logEvent("asdk_ywa_null_bcookie", false, null);
        } else {
            bCookie = "B=" + bcookie;
            Log.d("AccountManager", "BCookie received from YI13N");
        }

        return bCookie;
    }

    public static String getBCookieString() {
        Cookie bcookie = YIDCookie.getBcookieCookie();
        String bcookieString = null;

        if (bcookie != null && !Util.isEmpty(bcookie.getValue())) {
            // Formatted with the US locale and the default time zone; the parts are joined by
            // Constants.separator.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

            bcookieString = "B=" +
                    bcookie.getValue() +
                    Constants.separator +
                    "expires=" +
                    formatter.format(bcookie.getExpiryDate()) +
                    Constants.separator +
                    "path=" +
                    bcookie.getPath() + Constants.separator +
                    "domain=" +
                    bcookie.getDomain();
        }

        return bcookieString;
    }

    /**
     * getFcCookie - Full Cookie.
     */
    @Override
    public final String getFcCookie() {
        // Returns the value part parsed from the stored F header, or null when none is stored or
        // it fails isValidCookieHeader.
        String fc = this.getStoredFc();
        if (!Util.isEmpty(fc)) {
            Cookie cookie = AccountUtils.parseCookie("F", fc);
            return cookie.getValue();
        } else {
            return null;
        }
    }

    public final String getStoredFc() {
        SharedPreferences pref = context.getSharedPreferences(Util.getPreferencesName(context),
                Context.MODE_PRIVATE);

        String cookieValue = pref.getString("fc", "");
        if (!AccountUtils.isValidCookieHeader(cookieValue)) {
            return null;
        } else {
            return cookieValue;
        }
    }

    /**
     * getFscCookie - Full Seconds Cookie.
     */
    public final String getFscCookie() {
        // Same as getFcCookie, but for the stored FS cookie.
        String fsc = this.getStoredFsc();
        if (!Util.isEmpty(fsc)) {
            Cookie cookie = AccountUtils.parseCookie("FS", fsc);
            return cookie.getValue();
        } else {
            return null;
        }
    }

    public final String getStoredFsc() {
        SharedPreferences pref = context.getSharedPreferences(Util.getPreferencesName(context),
                Context.MODE_PRIVATE);

        String cookieValue = pref.getString("fsc", "");
        if (!AccountUtils.isValidCookieHeader(cookieValue)) {
            return null;
        } else {
            return cookieValue;
        }
    }

    public final void setPreference(String key, String value) {
        // Drops the write when the key is empty or the value is a non-empty invalid cookie header.
        // A null value removes the key. apply writes asynchronously.
        if (!Util.isEmpty(key) && (Util.isEmpty(value) || AccountUtils.isValidCookieHeader(value))) {
            SharedPreferences preferences = this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public final void signOut(String username, boolean removeAccount) {
        this.signOutWithFlag(username, this.appId, removeAccount);
    }

    public final void signOutWithFlag(String username, String appId, boolean removeAccount) {
        // The flag only changes what is logged, 1 or 100; neither path removes the Android
        // account.
        if (removeAccount) {
            this.recordSignOut(username, appId, 1);
        } else {
            this.recordSignOut(username, appId, 100);
        }
    }

    private void recordSignOut(String username, String appId, int explicitFlag) {
        // An empty appId falls back to this app's id. The sign-out is logged only when the session
        // was cleared; flag 1 is logged with true and 100 with false, both at level 3.
        if (this.clearAccountSession(username, Util.isEmpty(appId) ? this.appId : appId)) {
            // log the sign out depending on the explicitFlag
            EventParams errorParam = new EventParams();
            errorParam.put("a_method", "signout_app");
            errorParam.put("a_err", explicitFlag);

            if (explicitFlag == 1) {
                AccountUtils.logEventWithLevel("asdk_signout", true, errorParam, 3);
            } else {
                AccountUtils.logEventWithLevel("asdk_signout", false, errorParam, 3);
            }
        }
    }

    public final boolean clearAccountSession(String username, String appId) {
        IAccount account;
        try {
            account = this.getAccountForApp(username, appId);
        } catch (IllegalArgumentException e) {
            return false;
        }

        // The steps run in this order. The SIGN_OUT result goes out with the username. The active
        // account is cleared if it is this one. Push is unsubscribed. Cookies, state and app id
        // are reset. The account joins the zt list, which makes isZeroTapAllowed false for it, so
        // a signed-out account is not picked for zero tap.
        String accountUsername = account.getUsername();
        // dispatch signout callbacks
        this.callbackManager.dispatchResult(new Result(Result$Type.SIGN_OUT, 0, accountUsername));

        String activeYid = this.getActiveYid();

        // change the active yid if need be
        if (Util.equal(activeYid, account.getYid())) {
            this.setActiveAccount("");
        }

        if (this.pushManager != null) {
            this.pushUnsubscribe(account.getStoredYid());
        }

        account.setAuthState(true, appId);

        // update the zt list
        this.updateZtList(account.getStoredYid(), false);

        // Mode 2 clears the jar only if this username is the current yid.
        this.updateYi13nCookies(2, username, account);

        return true;
    }

    /**
     * login
     *
     * @param yahooId  the username to be logged-in
     * @param secret   secret for login
     * @param autoOnly true if the login task should not attempt user-interaction
     * @param task Login task to check periodically for cancellation
     * @throws AccountLoginHelper$LoginErrorException
     */
    public final AccountLoginHelper$LoginState login(String yahooId, String secret,
                                                     boolean autoOnly, AccountLoginTask$ILoginTask task)
            throws AccountLoginHelper$LoginErrorException {
        // Returns FAILURE without work when cancelled up front, and without a login when there is
        // neither a secret nor autoOnly.
        AccountLoginHelper$LoginState state = AccountLoginHelper$LoginState.FAILURE;

        // Check if login has been cancelled before beginning login
        if (task != null && task.isCancelled()) {
            return state;
        }

        IAccount account = this.getAccount(yahooId);

        if (!Util.isEmpty(secret) || autoOnly) {
            state = account.login(yahooId, secret, task);

            // SCRUMB_FETCH counts as a success here: mode 0 makes this yid current and loads its
            // cookies. Other states clear the jar when this yid is current.
            if (state == AccountLoginHelper$LoginState.SUCCESS || state == AccountLoginHelper$LoginState.SCRUMB_FETCH) {
                this.updateYi13nCookies(0, account.getStoredYid(), account);
            } else {
                this.updateYi13nCookies(2, account.getStoredYid(), account);
            }
        }

        return state;
    }


    /**
     * Handles YI13N cookie updates
     *
     * @param mode   0: Update for new login
     *               1: Update for token refresh
     *               2: Remove for logout
     * @param yid the yid that is directly passed into call
     */
    private void updateYi13nCookies(int mode, String yid, IAccount acc) {
        // Example: mode 1 for u2 while currentYid is u1 changes nothing. Mode 0 for u2 with both
        // cookies makes u2 current and loads them. Mode 2 for u1 clears the jar and currentYid.
        // Modes 0 and 1 stop with a log when either cookie is missing, while mode 2 ignores them.
        // Unknown modes do nothing.
        if (acc == null) {
            Log.e("AccountManager", "Unable to set YI13N cookie jar: the IAccount object is null.");
            return;
        }

        // Get the current Y and T cookies
        String yCookie = acc.getYCookie();
        String tCookie = acc.getTCookie();

        if (mode == 2) {
            // in logout mode the cookies are cleared
            yCookie = null;
            tCookie = null;
        } else {
            if (Util.isEmpty(yCookie)) {
                Log.e("AccountManager", "Unable to set YI13N cookie jar: the Y cookie is either null or empty.");
                return;
            }

            if (Util.isEmpty(tCookie)) {
                Log.e("AccountManager", "Unable to set YI13N cookie jar: the T cookie is either null or empty.");
                return;
            }
        }

        // Sanity check on the yahooId passed in.
        if (Util.isEmpty(yid)) {
            Log.e("AccountManager", "Unable to set YI13N cookie jar: the yahooId is either null or empty.");
            return;
        }

        String current = this.currentYid;

        switch (mode) {
            case 0: // new
                if (!Util.isEmpty(yCookie) && !Util.isEmpty(tCookie)) {
                    this.currentYid = yid;
                    this.setCookieJar(yCookie, tCookie, "NEW COOKIE");
                }
                break;
            case 1: // renew
                if (yid.equals(current)) {
                    if (!Util.isEmpty(yCookie) && !Util.isEmpty(tCookie)) {
                        this.setCookieJar(yCookie, tCookie, "RENEW COOKIE");
                    }
                }
                break;
            case 2: // remove
                if (yid.equals(current)) {
                    this.currentYid = null;
                    AccountManager.resetCookieJar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param yCookie - Y(<b>expecting full 'Y=Y-COOKIE-VALUE'</b>)
     * @param tCookie - T(<b>expecting full 'T=T-COOKIE-VALUE'</b>)
     */
    private void setCookieJar(String yCookie, String tCookie, String mode) {
        // Strips the name by splitting at the first "=" only, so "Y=v=1&n=a" gives "v=1&n=a"; a
        // null or empty value reaches the jar unchanged. The log shows currentYid, not a
        // parameter.
        if (!Util.isEmpty(yCookie)) {
            String[] splitYCookie = yCookie.split("=", 2);
            yCookie = splitYCookie[1];
        }

        if (!Util.isEmpty(tCookie)) {
            String[] splitTCookie = tCookie.split("=", 2);
            tCookie = splitTCookie[1];
        }

        YIDCookie.setCookieValue("Y", yCookie);
        YIDCookie.setCookieValue("T", tCookie);

        Log.d("AccountManager", "Updated Cookie Jar for type [ " + mode + "] for account [" + this.currentYid + "].");
    }

    private static void resetCookieJar() {
        YIDCookie.setCookieValue("Y", null);
        YIDCookie.setCookieValue("T", null);

        Log.d("AccountManager", "Reset Cookie Jar");
    }

    @Override
    public final Set<IAccount> getAccounts() {
        // Builds one cached account per registered Android account of this type. Returns null, not
        // an empty set, when there are none.
        Account[] androidAccounts = this.getAndroidAccounts();
        Set<IAccount> accounts = null;

        if (!Util.isEmptyArray(androidAccounts)) {
            accounts = new HashSet<IAccount>();

            for (Account account : androidAccounts) {
                accounts.add(this.getAccount(account.name));
            }

            if (accounts.size() <= 0) {
                accounts = null;
            }
        }

        return accounts;
    }

    private Account[] getAndroidAccounts() {
        return this.androidAccounts.getAccountsByType(Constants.getAccountType(this.context));
    }

    public final int getAccountCount() {
        Account[] accounts = this.getAndroidAccounts();

        if (accounts != null) {
            return accounts.length;
        } else {
            return 0;
        }
    }

    /**
     * Get a list of the account yids.
     */
    public final Set<String> getYids() {
        // Null when there are no accounts.
        Set<IAccount> accounts = this.getAccounts();

        Set<String> yids = null;

        if (!Util.isEmptyCollection(accounts)) {
            yids = new HashSet<String>();

            for (IAccount acct : accounts) {
                yids.add(acct.getYid());
            }
        }

        return yids;
    }

    /**
     * getActiveYid
     *
     * @return the yahooId of the last-logged in account or null if not available
     */
    @Override
    public final String getActiveYid() {
        // Not a pure getter. A stored username with no matching account clears the active account
        // and the cookie jar through setActiveAccount(""), and a match becomes currentYid. The
        // result is the matched account's name.
        String lastUsername = context.getSharedPreferences(Util.getPreferencesName(context),
                Context.MODE_PRIVATE).getString(
                "username", "");

        String lastYid = null;

        if (!Util.isEmpty(lastUsername)) {
            Account lastAccount = AccountUtils.findAccount(context, lastUsername);
            if (lastAccount == null) {
                // the stored username has no account anymore, clear it
                this.setActiveAccount("");
            } else {
                this.currentYid = lastAccount.name;
                lastYid = lastAccount.name;
            }
        }

        return lastYid;
    }

    /**
     * set this logged-in account as the main account
     */
    public final void setActiveAccount(String yid) {
        // YIDIdentity is reset on every call, including a clear.
        YIDIdentity.resetIdentity();

        if (!Util.isEmpty(yid)) {
            this.currentYid = yid;
            IAccount acct = this.getAccount(yid);
            Log.d("AccountManager", "Update YI13N cookie jar: the active account had changed.");
            this.setCookieJar(acct.getYCookie(), acct.getTCookie(), "ACTIVE ACCOUNT CHANGE");
        } else {
            this.currentYid = null;
            AccountManager.resetCookieJar();
        }

        String accountName = null;
        // The stored username is the matched account's name, or null when none matches, e.g. for
        // "". putString with null removes the key.
        Account account = AccountUtils.findAccount(this.context, yid);

        if (account != null) {
            accountName = account.name;
        }

        context.getSharedPreferences(Util.getPreferencesName(context),
                Context.MODE_PRIVATE).edit().putString(
                "username", accountName).commit();

    }

    /**
     * isZeroTapAllowed
     *
     * check to see if yid is absent from the stored zero-tap list
     */
    private boolean isZeroTapAllowed(String yid) {
        // The zt list holds yids barred from zero tap; an empty yid is allowed. A zt preference of
        // another type is removed and this call returns false.
        if (Util.isEmpty(yid)) {
            return true;
        }

        List<String> zt = new ArrayList<String>();
        String ztList = null;

        try {
            ztList = this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString(
                    "zt", null);
        } catch (ClassCastException e) {
            // the pref holds another type; recover by clearing it
            this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().remove(
                    "zt").commit();
            return false;
        }

        if (!Util.isEmpty(ztList)) {
            zt = new ArrayList<String>(Arrays.asList(StringHelper.split(ztList)));
        }

        return !zt.contains(yid);
    }

    /**
     * updateZtList
     * pass in true to remove
     * pass in false to add
     */
    public final void updateZtList(String yid, boolean remove) {
        // Writes back only when the set changed, in HashSet order. Example: with [u1] stored,
        // adding u2 writes both, adding u1 again writes nothing, and removing u3 writes nothing. A
        // zt value of another type is removed and the call ends.
        if (Util.isEmpty(yid)) {
            return;
        }

        boolean update = true;
        Set<String> ztYids = new HashSet<String>();
        String ztList = null;

        try {
            ztList = this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context), Context.MODE_PRIVATE).getString(
                    "zt", null);
        } catch (ClassCastException e) {
            // the pref holds another type; recover by clearing it
            this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context), Context.MODE_PRIVATE).edit().remove(
                    "zt").commit();
            return;
        }

        if (!Util.isEmpty(ztList)) {
            ztYids = new HashSet<String>(Arrays.asList(StringHelper.split(ztList)));
        }

        if (!remove) {
            if (!ztYids.contains(yid)) {
                ztYids.add(yid);
            } else {
                update = false;
            }

        } else {
            if (ztYids.contains(yid)) {
                ztYids.remove(yid);
            } else {
                update = false;
            }
        }

        if (update) {
            this.context.getSharedPreferences(
                    Util.getPreferencesName(this.context),
                    Context.MODE_PRIVATE).edit().putString("zt",
                    Util.join(new ArrayList<String>(ztYids))).commit();
        }
    }

    /**
     * removeAccount
     * <p/>
     * Removes the account of the given yid.
     *
     * @param yid the yid target for removal
     */
    public final void removeAccount(String yid) {
        // Delegates to IAccount.removeAccount, which for AccountManager$Account removes the Android
        // account entirely.
        IAccount account = this.getAccount(yid);
        // getAccount first builds and caches an object for an unknown yid.
        account.removeAccount();
    }


    /**
     * signInAs
     */
    @Override
    public final void signInAs(Activity activity, String yid) {
        launchSignIn(activity, yid);
    }


    /**
     * launchSignIn
     */
    public final void launchSignIn(Activity activity, String yid) {
        // Chooses the SSO screen when yid is empty and any account exists, or when the named
        // account has a WSSID and a state other than INITIALIZED; otherwise it opens the web
        // sign-in page. Both start with request code 921 and notify_listener true.
        boolean sso = false;

        AccountManager sharedAccountManager = AccountManager.getInstance(context);
        Set<IAccount> sharedAccounts = sharedAccountManager.getAccounts();
        AccountFilter filter = new AccountFilter(null);

        filter.filter(sharedAccounts);

        if (Util.isEmpty(yid)) {
            if (!Util.isEmptyCollection(sharedAccounts)) {
                sso = true;
            }
        } else {
            // check to see if this account is requiring
            // re-authentication.
            IAccount acc = this.getAccount(yid);
            String wssid = acc.getWssid();

            if (!Util.isEmpty(wssid)
                    && acc.getLoginState() != AccountLoginHelper$LoginState.INITIALIZED) {
                sso = true;
            }
        }

        if (sso) {
            Intent smartLaunch = new Intent(activity, SSOActivity.class);
            smartLaunch.putExtra("account_yid", yid);
            smartLaunch.putExtra("notify_listener", true);

            // The filter's yids, when present, go to the SSO screen as ssoAccountFilter.
            if (!Util.isEmptyCollection(filter.yids)) {
                smartLaunch.putStringArrayListExtra("ssoAccountFilter",
                        new ArrayList<String>(filter.yids));
            }
            activity.startActivityForResult(smartLaunch, 921);
        } else {
            Intent regLaunch = new Intent(this.context, SignInWebActivity.class);
            regLaunch.putExtra("signin_uri",
                    AccountManager.getWebLoginUrl(this.context));

            regLaunch.putExtra("signin_method", "signin");

            if (!Util.isEmpty(yid)) {
                regLaunch.putExtra("account_yid", yid);
            }

            regLaunch.putExtra("notify_listener", true);
            activity.startActivityForResult(regLaunch, 921);
        }
    }

    /**
     * tryZeroTapLogin
     * <p/>
     * Private attempt at a ZeroTapLogin. Returns true if an attempt is
     * being made, false if it never launched/started.
     */
    private boolean tryZeroTapLogin(IAccount zeroTap, IAccountLoginListener listener) {
        // True only when a runner was started, which needs the account to be logged out, in a
        // usable state and holding a WSSID. The runner is posted to the main looper from other
        // threads and run in place on the main thread. With no WSSID a failure is posted to the
        // listener and false is returned, so signIn falls back to launchSignIn.
        boolean zeroTapping = true;

        if (!zeroTap.isLoggedIn() && isLoginStateUsable(zeroTap)) {
            // There is a wssid, let's attempt a login
            if (!Util.isEmpty(zeroTap.getWssid())) {
                Runnable zeroTapLogin = new AccountManager$ZeroTapLoginRunner(this, zeroTap, listener);

                if (!AccountUtils.isMainThread()) {
                    new Handler(this.context.getMainLooper()).post(zeroTapLogin);
                } else {
                    zeroTapLogin.run();
                }

            } else {
                // we have no WSSID, this means we cannot zero-tap; post a failure callback
                new Handler(this.context.getMainLooper()).post(new AccountManager$ZeroTapFailureNotifier(this, listener));
                zeroTapping = false;
            }
        } else {
            zeroTapping = false;
        }
        return zeroTapping;
    }

    public final void tryImplicitLogin(IAccountImplicitLoginListener listener) {
        if (!AccountUtils.isNetworkAvailable(this.context)) {
            if (AccountUtils.isAirplaneModeOn(this.context)) {
                this.context.getResources().getString(
                        R$string.account_login_airplane_mode);
            } else {
                this.context.getResources().getString(
                        R$string.account_no_internet_connection);
            }
        } else {
            // Needs exactly one account and none active; a null result ends the call without
            // notifying the listener.
            IAccount account = this.getZeroTapAccount();

            if (account != null) {
                tryZeroTapLogin(account, new IAccountLoginListenerToImplicitListenerAdapter(listener));
            }
        }
    }

    /**
     * signIn
     */
    @Override
    public final void signIn(Activity activity, IAccountLoginListener listener) {
        // Stored first so the zero-tap callbacks can reach it through loginListener.
        this.loginListener = listener;

        boolean tryZeroTapLogin = Util.isEmpty((String) null);

        if (tryZeroTapLogin) {
            // Zero tap needs a network, one eligible account and a started runner; if any is
            // missing, launchSignIn opens with no yid.
            IAccount account = this.getZeroTapAccount();
            // Can we zero tap?
            if (AccountUtils.isNetworkAvailable(this.context) && account != null
                    && tryZeroTapLogin(account, new AccountManager$ZeroTapLoginListener(this, activity, (byte) 0))) {
                return;
            }
        }

        this.launchSignIn(activity, null);
    }

    /**
     * signUp
     */
    public static void launchSignUp(Activity activity, int requestCode) {
        // A null activity does nothing; requestCode travels as an extra while the activity itself
        // is started with 922.
        if (activity != null) {
            Intent signUp = new Intent(activity, SignUpActivity.class);
            signUp.putExtra("request_code", requestCode);
            activity.startActivityForResult(signUp, 922);
        }
    }

    /*
     * getZeroTapAccount
     * returns the only account if no account is active and it may zero tap,
     * null otherwise
     */
    private IAccount getZeroTapAccount() {
        AccountManager sharedAccountManager = AccountManager.getInstance(context);
        Set<IAccount> sharedAccounts = sharedAccountManager.getAccounts();
        String activeYid = this.getActiveYid();

        // Example: two registered accounts, or one while a yid is active, give null; so does a
        // single account in FAILURE or on the zt list.
        if (sharedAccounts != null && sharedAccounts.size() == 1 && Util.isEmpty(activeYid)) {
            IAccount account = sharedAccounts.iterator().next();

            if (isLoginStateUsable(account) && isZeroTapAllowed(account.getStoredYid())) {
                return account;
            }
        }

        return null;
    }

    /**
     * removeLoginTask
     */
    public final void removeLoginTask(String yid) {
        this.loginTasks.remove(yid);
    }

    /**
     * isLoginStateUsable
     */
    private static boolean isLoginStateUsable(IAccount account) {
        // Every other state counts as usable, including NOT_INITIALIZED and INITIALIZED.
        AccountLoginHelper$LoginState state = account.getLoginState();
        return state != AccountLoginHelper$LoginState.FAILURE
                && state != AccountLoginHelper$LoginState.SECOND_CHALLENGE;
    }

    /**
     * setCookieExpiredListener
     */
    public final void setCookieExpiredListener(IAccountCookieExpiredListener listener) {
        // Only the startup refresh in the constructor reads this field.
        this.cookieExpiredListener = listener;
    }

    /**
     * Update BCookie in YI13N and propagate the F and FS cookies
     */
    public final void updateCookies(String bCookie, String fc, String fsc) {
        // The B value is the part after the first "=" of the parsed cookie value. YI13N reports
        // the outcome to AccountManager$BcookieSetCallback.
        if (!Util.isEmpty(bCookie)) {
            YIDCookie.setBcookie(AccountUtils.parseCookie("B", bCookie).getValue().split("=", 2)[1],
                    new AccountManager$BcookieSetCallback(this));
        }
        if (!Util.isEmpty(fc)) {
            // F and FS are stored first, then broadcast with their value, which closes no
            // condition.
            setPreference("fc", fc);
            requestCookie("fc", fc);
        }
        if (!Util.isEmpty(fsc)) {
            setPreference("fsc", fsc);
            requestCookie("fsc", fsc);
        }
    }

    /**
     * getContext - important within the same package
     */
    public static Context getContext(AccountManager instance) {
        return instance.context;
    }

    /**
     * requestCookie
     */
    private void requestCookie(String cookieName, String cookieValue) {

        // Sends an ordered broadcast guarded by the permission text, with cn and, when given, cv
        // as the initial result extras and RESULT_OK as the initial code;
        // AccountManager$CookieResultReceiver runs last. An empty name does nothing.
        if (Util.isEmpty(cookieName)) {
            return;
        }

        // a request without a value blocks until the result arrives
        if (Util.isEmpty(cookieValue)) {
            // Each close here is paired with the open in AccountManager$CookieResultReceiver. Android calls that
            // final receiver even when no other receiver handles the broadcast.
            if ("fc".equals(cookieName)) {
                this.fcCookieReady.close();
            } else if ("fsc".equals(cookieName)) {
                this.fscCookieReady.close();
            }
        }

        // Callback as pending broadcast result
        AccountManager$CookieResultReceiver resultReceiver = new AccountManager$CookieResultReceiver(this, cookieValue, cookieName);

        // Broadcast request
        Bundle data = new Bundle();
        data.putString("cn", cookieName);
        if (!Util.isEmpty(cookieValue)) {
            data.putString("cv", cookieValue);
        }
        Intent intent = new Intent("com.yahoo.android.account.cookie");
        this.context.sendOrderedBroadcast(intent, Constants.getPermissionText(this.context), resultReceiver, null,
                Activity.RESULT_OK, null, data);
    }

    /**
     * Get full cookie header for Http Request
     */
    public final String getCookieHeader() {
        // Each present cookie is followed by Constants.separator, so a non-empty header ends with
        // it; with none the result is the empty string. B comes as "B=..." while F and FS are the
        // parsed values from their getters.
        String cookieHeader;

        String bcookie = this.getBCookie();
        String fcCookie = this.getFcCookie();
        String fscCookie = this.getFscCookie();

        StringBuilder cookieBuilder = new StringBuilder();
        if (!Util.isEmpty(bcookie)) {
            cookieBuilder.append(bcookie);
            cookieBuilder.append(Constants.separator);
        }

        if (!Util.isEmpty(fcCookie)) {
            cookieBuilder.append(fcCookie);
            cookieBuilder.append(Constants.separator);
        }

        if (!Util.isEmpty(fscCookie)) {
            cookieBuilder.append(fscCookie);
            cookieBuilder.append(Constants.separator);
        }

        cookieHeader = cookieBuilder.toString();
        return cookieHeader;
    }

    /**
     * The active account's Y cookie as sent in a Cookie header (Y=...), null when nobody is signed in.
     */
    public final String getUserCookie() {
        String yid = this.getActiveYid();
        // Goes through getActiveYid, so a stale stored username is cleared on the way.
        return Util.isEmpty(yid) ? null : AccountManager.toRequestCookie(this.getAccount(yid).getYCookie());
    }

    /**
     * The active account's T cookie as sent in a Cookie header (T=...), null when nobody is signed in.
     */
    public final String getTokenCookie() {
        String yid = this.getActiveYid();
        return Util.isEmpty(yid) ? null : AccountManager.toRequestCookie(this.getAccount(yid).getTCookie());
    }

    private static String toRequestCookie(String setCookie) {
        // Keeps the part before the first ";" and trims it: "Y=abc; path=/; domain=d" gives
        // "Y=abc".
        return Util.isEmpty(setCookie) ? null : setCookie.split(";", 2)[0].trim();
    }

    /**
     * The yid of an account with a pending Account Key notification, or null.
     */
    public final String getPendingNotificationYid() {
        Set<IAccount> accounts = this.getAccounts();
        // Returns the first match in set iteration order, so with several pending the choice is
        // not defined.
        if (accounts != null) {
            for (IAccount account : accounts) {
                if (!Util.isEmpty(account.getPendingNotification())) {
                    return account.getYid();
                }
            }
        }
        return null;
    }

    /**
     * isScrumbFetchPending
     */
    public static boolean isScrumbFetchPending() {
        // Read by AccountManager$Account.login and handleCredentials to request the scrumb and to
        // skip the profile fetch.
        return AccountManager.scrumbFetchPending;
    }

    /**
     * pushSubscribe
     */
    final void pushSubscribe(String yid) {
        // Subscribing uses the account's Y and T cookies through getYTCookies. Unsubscribing uses a
        // placeholder instead.
        UserDestination pushRegistration = AccountManager.buildPushRegistration(this.getAccount(yid), false);
        // Callers check pushManager for null before calling this.
        PushManager manager = this.pushManager;
        AccountManager$PushSubscribeCallback callback = new AccountManager$PushSubscribeCallback(this, pushRegistration);
        manager.pushService.subscribe(pushRegistration, callback);
    }

    /**
     * pushUnsubscribe
     */
    final void pushUnsubscribe(String yid) {
        UserDestination pushRegistration = AccountManager.buildPushRegistration(this.getAccount(yid), true);
        PushManager manager = this.pushManager;
        AccountManager$PushUnsubscribeCallback callback = new AccountManager$PushUnsubscribeCallback(this, pushRegistration);
        // Cancels the notification whose id is the stored yid's hashCode before unsubscribing.
        UIUtils.cancelNotification(manager.context, pushRegistration.getYid().hashCode());
        manager.pushService.unsubscribe(pushRegistration, callback);
    }

    private static UserDestination buildPushRegistration(IAccount acct, boolean useDummy) {
        // for unsubscribe, 'dummyCookie' is passed instead of the account cookies
        String cookie = (!useDummy) ? acct.getYTCookies() : "dummyCookie";
        // Only the cookie differs between subscribe and unsubscribe; the type, stored yid and
        // "auth" are the same.
        return new UserDestination("membership", cookie, acct.getStoredYid(), "auth");
    }

    @Override
    public final PendingNotificationPresenter getPendingNotificationPresenter() {
        // Built lazily on the first call.
        if (this.pendingPresenter == null) {
            this.pendingPresenter = new DefaultPendingNotificationPresenter();
        }

        return this.pendingPresenter;
    }

    @Override
    public final void onYidChanged(String oldYid) {
        // Signs the old yid out of this app without removing the account, as onTokenExpired does.
        this.signOutWithFlag(oldYid, this.appId, false);
    }

    static void updateYi13nCookiesFor(AccountManager manager, int mode, String yid, IAccount account) {
        // Static bridge for the nested classes to the private updateYi13nCookies.
        manager.updateYi13nCookies(mode, yid, account);
    }

    /**
     * Sends the prefetch request to the redirect location.
     */
    static void prefetchRedirect(AccountManager manager, String url) {
        Request request = new AccountManager$PrefetchRedirectRequest(manager, url, new AccountManager$PrefetchRedirectListener(manager), new AccountManager$PrefetchRedirectErrorListener(manager));
        // Same caching and tag as the first prefetch, so requests tagged AccountManager cover
        // both.
        request.setShouldCache(false);
        AccountVolleyAPI.getInstance(manager.context).addRequestWithTag(request, "AccountManager");
    }

    static void launchUpgrade(String upgradeInfo, Activity activity) {
        Intent intent = new Intent(activity, SSOActivity.class);
        intent.putExtra("need_upgrade", true);
        intent.putExtra("upgrade_info", upgradeInfo);
        // Request code 921, as for the sign-in screens.
        activity.startActivityForResult(intent, 921);
    }

    static Intent createAuthorizationIntent(AccountManager manager, String yid) {
        Intent intent = new Intent(manager.context, AuthorizationActivity.class);
        intent.putExtra("yid", yid);
        return intent;
    }

    static void updateAoCookie(String aoCookie) {
        // Only the part after the first "=" of the AO cookie value reaches YIDCookie as the AO
        // cookie value.
        YIDCookie.setAocookie(AccountUtils.parseCookie("AO", aoCookie).getValue().split("=", 2)[1]);
    }

    static void clearScrumbFetchPending() {
        // Called on both outcomes by AccountManager$ScrumbFetchListener and directly by
        // AccountManager$Account$FetchScrumbTask.
        scrumbFetchPending = false;
    }

    /**
     * Launches the web sign-in to fetch the scrumb for the given yid.
     */
    static void launchScrumbFetch(AccountManager manager, String yid, IAccountFetchScrumbListener listener) {
        if (Util.isEmpty(yid)) {
            // An empty yid fails at once with code 1 and leaves the pending flag as it was.
            listener.onFailure(1, "Unknown error (Not Signed-In?)");
        } else {
            Intent intent = new Intent(manager.context, SignInWebActivity.class);
            intent.putExtra("signin_uri", getWebLoginUrl(manager.context));
            intent.putExtra("account_yid", yid);
            intent.putExtra("signin_method", "signin");
            intent.putExtra("fetch_scrumb", true);
            // Needed because the application context, not an activity, starts the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // SignInWebActivity holds the listener statically. AccountManager$ScrumbFetchListener clears the
            // pending flag before forwarding either outcome.
            SignInWebActivity.setScrumbListener(new AccountManager$ScrumbFetchListener(manager, listener));
            // The listener and the flag are set before the activity starts, so a credentials
            // request during the web sign-in already asks for the scrumb.
            AccountManager.scrumbFetchPending = true;
            manager.context.startActivity(intent);
        }
    }
}
