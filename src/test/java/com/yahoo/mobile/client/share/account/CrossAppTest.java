/*
 * Robolectric tests of how the app answers other apps of the same family. Other apps send ordered
 * broadcasts to read or write the F and FS cookies and the shared salt, and plain broadcasts to
 * report that a shared account was modified or removed. Each test first starts the app and signs
 * jdoe in through SignInTest's helpers, calling startApp before signInThroughWeb. It then sends
 * broadcasts under the inter-app permission and idles the main looper so the app's receivers run
 * before the assertions.
 */
package com.yahoo.mobile.client.share.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The apps of the family that share the device's accounts, cookies and salt. */
@RunWith(ECStoreTestRunner.class)
public class CrossAppTest {
    /**
     * Every broadcast here is sent with this permission, so only receivers that hold it get them.
     */
    private static final String PERMISSION = "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SignInTest signIn = new SignInTest();

    /** Another app's ordered request, as the SDK sends it; returns what this app's receiver answered. */
    private Bundle ask(String action, String key, String value, String key2, String value2) {
        // These extras become the ordered broadcast's initial result extras, which the app's
        // receiver reads and may add its answer to.
        Bundle extras = new Bundle();
        extras.putString(key, value);
        // A null key2 makes a one-key request, as the reads do; a write passes its value as the
        // second pair.
        if (key2 != null) {
            extras.putString(key2, value2);
        }
        // A one-element array, because the anonymous receiver cannot assign a local variable.
        final Bundle[] answer = new Bundle[1];
        // The result receiver runs after the app's receivers, and getResultExtras(true) hands back
        // the bundle as they left it, or an empty one if there is none.
        app.sendOrderedBroadcast(new Intent(action), PERMISSION, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultExtras(true);
            }
        }, null, Activity.RESULT_OK, null, extras);
        // Delivery runs on the main looper, so without idling answer[0] would still be null.
        ShadowLooper.idleMainLooper();
        return answer[0];
    }

    @Test
    public void otherAppsGetAndGiveTheFCookiesAndTheSalt() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        signIn.signInThroughWeb(manager);
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = app.getSharedPreferences(Util.getPreferencesName(app), 0);
        // the salt this app made at its start, once no other app had one
        String salt = prefs.getString("v2_salt", "");
        assertFalse(salt.isEmpty());

        String cookie = "com.yahoo.android.account.cookie";
        // A read: "cn"="fc" is answered with the F cookie under "fc", which must match the
        // manager's own.
        assertEquals(manager.getFcCookie(), ask(cookie, "cn", "fc", null, null).getString("fc"));
        // A write: "cn"="fsc" with "cv" sets the FS cookie, and only the part before "; path=/" is
        // kept, as the next assert checks.
        ask(cookie, "cn", "fsc", "cv", "FS=v=1&d=other; path=/");
        assertEquals("FS=v=1&d=other", manager.getFscCookie());

        String globalSalt = "com.yahoo.android.account.globalsalt";
        // Any key other than "global_salt" (here "x") makes a read, answered under "global_salt".
        assertEquals(salt, ask(globalSalt, "x", null, null, null).getString("global_salt"));
        // With "global_salt" present, the request replaces the stored salt.
        ask(globalSalt, "global_salt", "salt2", null, null);
        assertEquals("salt2", prefs.getString("v2_salt", ""));
    }

    @Test
    public void accountsChangedOrRemovedByOtherAppsAreReadAgain() throws Exception {
        signIn.startApp();
        AccountManager manager = ECStoreApplication.getAccountManager();
        String name = signIn.signInThroughWeb(manager);
        IAccount account = manager.getAccount(name);
        assertEquals("John", account.getFirstName());

        // another app renames the user on the shared account and tells the family
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        // The single sign-in leaves one account of this type, so index 0 is jdoe's.
        accounts.setUserData(accounts.getAccountsByType(Constants.getAccountType(app))[0], "first_name", "Johnny");
        app.sendBroadcast(new Intent("com.yahoo.android.account.modified").putExtra("yid", name), PERMISSION);
        ShadowLooper.idleMainLooper();
        // The same IAccount object now returns the new name, so its getter reads the stored user
        // data again after the broadcast.
        assertEquals("Johnny", account.getFirstName());

        // another app removed the account: it is no longer the active one here
        app.sendBroadcast(new Intent("com.yahoo.android.account.removed").putExtra("appid", "other.app")
                .putExtra("yid", name), PERMISSION);
        // The "appid" extra names the sender as another app; after it, no yid is active here.
        ShadowLooper.idleMainLooper();
        assertNull(manager.getActiveYid());
    }
}
