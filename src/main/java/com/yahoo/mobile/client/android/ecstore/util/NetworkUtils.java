/*
 * Static helpers that track the signed-in account and the connection's quality. A shared listener
 * list in accountObservable receives login, auto-login, failure and sign-out events.
 * loginWithListener starts sign-in through the account manager. On success it clears client
 * caches, sets cookies, informs the caller's listener and then the shared listeners, and starts
 * user tracking. On the network side, recordSpeedSample keeps the last ten speed samples and
 * switches the suggested image quality, which getSuggestImageQuality first derives lazily from the
 * connection type; a single weakly held listener hears of the changes.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.TrackUserTask;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.share.account.AccountLoginHelper$LoginState;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NetworkUtils {

    /**
     * Extends the login callbacks with a sign-out event, which only notifySignOut delivers.
     */
    public static interface IAccountStatusListener extends IAccountLoginListener {
        public void onSignOut();
    }

    public enum SuggestImageQuality {
        LOW, HIGH;
    }

    /**
     * Values produced by getNetworkType; UNKNOW covers connected transports or mobile subtypes it
     * does not map.
     */
    public static enum NetworkType {
        NO_CONNECT, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, UNKNOW
    }

    public static interface OnSuggestImageQualityChangeListener {
        public void onSuggestImageQualityChanged(NetworkType type, SuggestImageQuality quality);
    }

    static final String logTag = NetworkUtils.class.getSimpleName();
    /**
     * Holds the shared listener list. Success events go out at once when isLoggedIn is true;
     * otherwise they are retried once, 1000 ms later.
     */
    static class NetworkUtilObservable {
        List<IAccountStatusListener> listeners = new ArrayList<IAccountStatusListener>();

        /**
         * new Handler() binds to the calling thread's Looper, so this must run on a thread that
         * has one. The delayed run does not check login again, and it iterates the list as it
         * stands when it fires, not when it was posted.
         */
        final void notifyAutoLoginSuccess(final String yid) {
            if (isLoggedIn()) {
                for (IAccountStatusListener listener : listeners) {
                    listener.onAutoLoginSuccess(yid);
                }
            } else {
                Log.warning(logTag, "onAutoLoginSuccess but isLogin false, yid = " + yid);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (IAccountStatusListener listener : listeners) {
                            listener.onAutoLoginSuccess(yid);
                        }
                    }
                }, 1000);
            }
        }

        final void notifyLoginSuccess(final String yid) {
            if (isLoggedIn()) {
                for (IAccountStatusListener listener : listeners) {
                    listener.onLoginSuccess(yid);
                }
            } else {
                Log.warning(logTag, "onLoginSuccess but isLogin false, yid = " + yid);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (IAccountStatusListener listener : listeners) {
                            listener.onLoginSuccess(yid);
                        }
                    }
                }, 1000);
            }
        }
    }
    /**
     * Process-wide; addAccountStatusListener locks on this object while changing its list.
     */
    final static NetworkUtilObservable accountObservable = new NetworkUtilObservable();
    /**
     * Null means not yet loaded; recordSpeedSample reads it from PreferenceUtils on first need,
     * and the setter overrides it.
     */
    private static Boolean allowHighQualityOnMobile;
    /**
     * Null until getSuggestImageQuality or recordSpeedSample assigns it.
     */
    private static SuggestImageQuality suggestImageQuality;

    /**
     * Sliding window holding at most the 10 most recent samples, oldest first.
     */
    private static LinkedList<Float> speedSamples = new LinkedList<Float>();
    /**
     * Held weakly so the listener can still be garbage-collected; each call to the setter replaces
     * the previous listener.
     */
    private static WeakReference<OnSuggestImageQualityChangeListener> qualityListener;
    private NetworkUtils() {
    }

    /**
     * A listener already in the list, by equals, is not added twice.
     */
    public static void addAccountStatusListener(IAccountStatusListener listener) {
        synchronized (accountObservable) {
            if (!accountObservable.listeners.contains(listener)) {
                accountObservable.listeners.add(listener);
            }
        }
    }

    public static void removeAccountStatusListener(IAccountStatusListener listener) {
        accountObservable.listeners.remove(listener);
    }

    /**
     * True when there is an active yid whose account is not in the FAILURE state. As a side
     * effect, a FAILURE account is signed out and the client caches are cleared, so even a plain
     * check can change session state.
     */
    public static boolean isLoggedIn() {
        boolean result = false;
        String yid = ECStoreApplication.getAccountManager().getActiveYid();
        if (yid != null) {
            IAccount account = ECStoreApplication.getAccountManager().getAccount(yid);
            if (account.getLoginState() == AccountLoginHelper$LoginState.FAILURE) {
                ECStoreApplication.getAccountManager().signOut(account.getStoredYid(),true);
                ECStoreClient.getInstance().clearCaches();
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null when not logged in, or when getAccount throws IllegalArgumentException; that
     * exception is reported silently to the crash manager.
     */
    public static IAccount getCurrentAccount() {
        IAccount account = null;
        if (isLoggedIn()) {
            String yid = ECStoreApplication.getAccountManager().getActiveYid();
            try {
                account = ECStoreApplication.getAccountManager().getAccount(yid);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            }
        }
        return account;
    }

    public static boolean login(Activity activity) {
        return loginWithListener(activity, null);
    }

    /**
     * Returns true only if already logged in. Otherwise it returns false at once, and the outcome
     * arrives later through the callbacks. The caller's listener is always told before the shared
     * listeners.
     */
    public static boolean loginWithListener(final Activity activity,
            final IAccountLoginListener loginListener) {
        boolean result = false;
        if (isLoggedIn()) {
            result = true;
        } else {
            final IAccountManager manager = ECStoreApplication.getAccountManager();
            manager.signIn(activity, new IAccountLoginListener(){

                @Override
                public void onLoginSuccess(String yid) {
                    Log.debug(logTag, "login success");
                    // Caches are cleared before the new account's cookies are set on the client.
                    ECStoreClient client = ECStoreClient.getInstance();
                    client.clearCaches();
                    IAccount account = getCurrentAccount();
                    if (account != null) {
                        client.setCookies(YIDCookie.getBcookie(), manager.getFcCookie(),
                                account.getYCookie(), account.getTCookie());
                    }
                    if (loginListener != null) {
                        loginListener.onLoginSuccess(yid);
                    }
                    accountObservable.notifyLoginSuccess(yid);
                    new TrackUserTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);

                    // update yid cookies
                    YI13NTracker.updateYidCookies();

                }

                @Override
                public void onLoginFailure(int code, String message) {
                    // A null message is replaced with a default text, so the log and the listeners
                    // get a non-null string.
                    if (message == null) {
                        message = "登入失敗";
                    }
                    Log.debug(logTag, message);
                    // Only code 100, which passes the message to signInAs, and code 1, which
                    // passes null, start another sign-in. The other listed codes are only logged.
                    // Every code, listed or not, is then forwarded to the listeners.
                    if (code == 100) {
                        manager.signInAs(activity, message);
                    } else if (code == 1) {
                        manager.signInAs(activity, (String) null);
                    } else if (code == 2) {
                        Log.warning(logTag, message);
                    } else if (code == 3) {
                        Log.warning(logTag, message);
                    } else if (code == 200) {
                        Log.warning(logTag, message);
                    } else if (code == 2) {
                        Log.warning(logTag, message);
                    }
                    if (loginListener != null) {
                        loginListener.onLoginFailure(code, message);
                    }
                    // Failures reach the shared listeners directly, without the login-state check
                    // and delay used for success.
                    for (IAccountStatusListener listener : accountObservable.listeners) {
                        listener.onLoginFailure(code, message);
                    }
                }

                @Override
                public void onAutoLoginSuccess(final String yid) {
                    Log.debug(logTag, "auto login success: " + yid);
                    if (loginListener != null) {
                        loginListener.onAutoLoginSuccess(yid);
                    }
                    // Same order as explicit login, but the caches and cookies are left untouched.
                    accountObservable.notifyAutoLoginSuccess(yid);
                    new TrackUserTask().executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR);

                    // update yid cookies
                    YI13NTracker.updateYidCookies();
                }
            });
        }
        return result;
    }

    /**
     * Counts a connecting network as available, while getNetworkType requires a completed
     * connection.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) ECStoreApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo network = cm.getActiveNetworkInfo();
            return network != null && network.isConnectedOrConnecting();
        }
        return false;
    }

    /**
     * Returns NO_CONNECT when there is no active network or it is not connected. Otherwise Wi-Fi
     * maps to WIFI and mobile subtypes map to 2G, 3G or 4G groups. Any other transport or an
     * unlisted subtype yields UNKNOW.
     */
    private static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) ECStoreApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        NetworkType result = NetworkType.NO_CONNECT;
        if (network != null && network.isConnected()) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                result = NetworkType.WIFI;
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (network.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = NetworkType.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    result = NetworkType.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = NetworkType.MOBILE_4G;
                    break;
                default:
                    result = NetworkType.UNKNOW;
                }
            } else {
                result = NetworkType.UNKNOW;
            }
        }
        return result;
    }

    /**
     * set cookies for current user
     */
    public static void setCurrentUserCookies() {
        // Does nothing when there is no current account or no account manager.
        ECStoreClient client = ECStoreClient.getInstance();
        IAccountManager manager = ECStoreApplication.getAccountManager();
        IAccount account = getCurrentAccount();
        if (account != null && manager != null) {
            client.setCookies(YIDCookie.getBcookie(), manager.getFcCookie(),
                    account.getYCookie(), account.getTCookie());
        }
    }

    public static void setAllowHighQualityOnMobile(boolean allow) {
        allowHighQualityOnMobile = allow;
    }

    /**
     * Once the window holds 10 samples, each call averages them. For example, ten samples of 120
     * give 120 > 100, so HIGH; ten of 80 give LOW. A change to LOW is always stored. HIGH is
     * stored only on Wi-Fi or when mobile high quality is allowed. Whenever the computed value
     * differs from the stored one, the listener is told the computed value, even if it was not
     * stored.
     */
    public static void recordSpeedSample(float speed) {
        speedSamples.add(speed);
        // Drops the oldest sample, so the window never holds more than 10.
        if (speedSamples.size() > 10) {
            speedSamples.pop();
        }
        // With fewer than 10 samples no suggestion is made.
        if (speedSamples.size() >= 10) {
            float sum = 0;
            for (float sample : speedSamples) {
                sum += sample;
            }
            float avg = sum / speedSamples.size();
            if (allowHighQualityOnMobile == null) {
                allowHighQualityOnMobile = PreferenceUtils.getAllowHighQualityOnMobile();
            }
            NetworkType networkType = getNetworkType();
            SuggestImageQuality suggestQuality = avg > 100 ? SuggestImageQuality.HIGH
                    : SuggestImageQuality.LOW;
            // The getter may first set the stored value from the current network type.
            if (suggestQuality != getSuggestImageQuality()) {
                if (suggestQuality == SuggestImageQuality.LOW ||
                        networkType == NetworkType.WIFI ||
                        allowHighQualityOnMobile) {
                    suggestImageQuality = suggestQuality;
                }
                if (qualityListener != null) {
                    OnSuggestImageQualityChangeListener listener = qualityListener.get();
                    if (listener != null) {
                        listener.onSuggestImageQualityChanged(
                                networkType, suggestQuality);
                    }
                }
            }
        }

    }

    /**
     * First call: WIFI gives HIGH; every other type, including NO_CONNECT, gives LOW. After that,
     * only recordSpeedSample changes the value; later changes of network type do not.
     */
    public static SuggestImageQuality getSuggestImageQuality() {
        if (suggestImageQuality == null) {
            NetworkType networkType = getNetworkType();
            switch (networkType) {
            case WIFI:
                suggestImageQuality = SuggestImageQuality.HIGH;
                break;
            default:
                suggestImageQuality = SuggestImageQuality.LOW;
            }
        }
        return suggestImageQuality;
    }

    public static void setSuggestImageQualityListener(OnSuggestImageQualityChangeListener listener) {
        qualityListener = new WeakReference<OnSuggestImageQualityChangeListener>(listener);
    }

    /**
     * Entry point for logins completed outside loginWithListener; it follows the same
     * delayed-retry rule.
     */
    public static void notifyLoginSuccess(String yid) {
        accountObservable.notifyLoginSuccess(yid);
    }

    /**
     * Delivered at once, with no login-state check.
     */
    public static void notifySignOut() {
        for (IAccountStatusListener listener : accountObservable.listeners) {
            listener.onSignOut();
        }
    }
}
