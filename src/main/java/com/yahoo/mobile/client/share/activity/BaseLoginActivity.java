/*
 * Base for login screens. It takes yid and password from saved state or the intent, then has
 * subclasses build their views through setUpViews and setUpLayout and refresh them through
 * refreshUi. startLogin and startLoginWithListener run AccountLoginTask with the chosen method.
 * onLoginResult routes the outcome: success, and failure code 107, either returns the yid to the
 * caller or opens the service select screen when launched from settings. Limited capabilities open
 * the sign-up upgrade screen, and other results go to onLoginError. When the ACCOUNT_HIDE_ON_PAUSE
 * resource is true, the window is hidden while paused.
 */
package com.yahoo.mobile.client.share.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.yahoo.mobile.client.android.libs.account.R$bool;
import com.yahoo.mobile.client.android.libs.account.R$color;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.AccountLoginHelper$LoginState;
import com.yahoo.mobile.client.share.account.AccountLoginTask;
import com.yahoo.mobile.client.share.account.AccountLoginTask$LoginMethod;
import com.yahoo.mobile.client.share.account.AccountLoginTask$LoginParameter;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils$IntlLang;
import com.yahoo.mobile.client.share.accountmanager.activity.AccountServiceSelectActivity;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class BaseLoginActivity extends AccountAuthenticatorActivity {

    /**
     * Set in onCreate before setUpViews runs, so subclasses can use it there.
     */
    protected AccountManager accountManager;
    protected AccountLoginTask loginTask;
    protected Handler handler = new Handler();
    protected View contentView;
    protected String yid;
    /**
     * An empty value makes startLogin send a login parameter without a password.
     */
    protected String password;

    protected boolean rememberMe = false;
    /**
     * Read from the intent on a fresh start and from restored state otherwise. It decides whether
     * success returns a result or opens service select, and it drops the login listener.
     */
    protected boolean launchedFromSettings = false;

    /**
     * Replaced by each login start; ACCOUNT_KEY changes how success is handled.
     */
    protected AccountLoginTask$LoginMethod loginMethod = AccountLoginTask$LoginMethod.UNAMEPWD;
    /**
     * Cancelled when a login result arrives and again on destroy if still showing.
     */
    protected ProgressDialog progressDialog;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The UI is refreshed before the hidden window is made visible again.
        refreshUi();
        if (shouldHideOnPause()) {
            setDecorVisible(View.VISIBLE);
        }
        YSNSnoopy.getInstance().startSession(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Hides the window's content while the activity is paused.
        if (shouldHideOnPause()) {
            setDecorVisible(View.GONE);
        }
        YSNSnoopy.getInstance().endSession(this);
        super.onPause();
    }

    /**
     * Does nothing when the window or its decor view is absent.
     */
    private void setDecorVisible(int visibility) {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(visibility);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.getInstance(this);

        // On recreation, launchedFromSettings is not read here; it stays false until
        // onRestoreInstanceState, which runs after onCreate.
        if (savedInstanceState != null) {
            yid = savedInstanceState.getString("account_yid");
            password = savedInstanceState.getString("account_password");
        } else {
            yid = getIntent().getStringExtra("account_yid");
            password = getIntent().getStringExtra("account_password");
            launchedFromSettings = getIntent().getBooleanExtra("account_launch_from_setting",
                    false);
            // set dark background when launched from setting
            if (shouldHideOnPause() && launchedFromSettings) {
                ColorDrawable cd = new ColorDrawable(getResources().getColor(R$color
                        .account_background_dark));
                getWindow().setBackgroundDrawable(cd);
            }
        }

        // Views are set up before layout, and both run after accountManager, yid and password are
        // ready.
        setUpViews();
        setUpLayout();
    }

    private boolean shouldHideOnPause() {
        return getResources().getBoolean(R$bool.ACCOUNT_HIDE_ON_PAUSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("account_launch_from_setting", launchedFromSettings);
        outState.putString("account_yid", yid);
        outState.putString("account_password", password);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        launchedFromSettings = savedInstanceState.getBoolean("account_launch_from_setting");
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected abstract void setUpViews();

    protected abstract void setUpLayout();

    protected abstract void refreshUi();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed on both key down and key up, so it never reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // we will eat this action
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // we will eat this action
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * An empty password sends a null password with the true flag; otherwise the password goes with
     * false. Both forms carry rememberMe and the manager's exchangeYid.
     */
    protected final void startLogin(AccountLoginTask$LoginMethod meth) {
        loginMethod = meth;

        String loginParam = loginMethod.toString();

        loginTask = new AccountLoginTask(BaseLoginActivity.this);
        //if in settings, we don't need to use any listener
        IAccountLoginListener listener = launchedFromSettings ? null : accountManager.loginListener;

        if (Util.isEmpty(password)) {
            loginTask.start(new AccountLoginTask$LoginParameter(yid, null, null,
                    true, rememberMe, loginParam, AccountManager.getInstance(this).exchangeYid),
                    listener);
        } else {
            loginTask.start(new AccountLoginTask$LoginParameter(yid, password, null,
                    false, rememberMe, loginParam, AccountManager.getInstance(this).exchangeYid),
                    listener);
        }
    }

    /**
     * Always uses the password-less form, whatever password holds, and reports to the caller's
     * listener.
     */
    protected final void startLoginWithListener(AccountLoginTask$LoginMethod meth,
            IAccountLoginListener listener) {
        loginMethod = meth;
        loginTask = new AccountLoginTask(BaseLoginActivity.this);
        loginTask.start(new AccountLoginTask$LoginParameter(yid, null, null, true,
                rememberMe, loginMethod.toString(),
                AccountManager.getInstance(this).exchangeYid), listener);
    }

    /**
     * Called after login
     */
    public final void onLoginResult(final AccountLoginHelper$LoginState result, final int error,
            final String data) {

        // The dialog is nulled after cancelling so onDestroy does not cancel it again.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }

        switch (result) {
        case SUCCESS:
            onLoginSucceeded(data);
            break;

        case FAILURE:
            // 107 is handled as a success
            if (error == 107) {
                onLoginSucceeded(data);
            } else {
                onLoginError(error, data);
            }
            break;

        // Here data holds JSON with user_name and url for the upgrade screen.
        case LIMITED_CAPABILITIES:
            startUpgrade(data);
            break;

        default:
            onLoginError(error, data);
        }
    }

    private void onLoginSucceeded(final String data) {
        // With ACCOUNT_KEY the yid is cleared and nothing else happens in this method: no result
        // is set and the screen stays open.
        if (loginMethod == AccountLoginTask$LoginMethod.ACCOUNT_KEY) {
            yid = null;
        } else {
            // Non-empty data replaces the yid; for example, data "user2" makes yid "user2".
            if (!Util.isEmpty(data)) {
                yid = data;
            }

            if (!launchedFromSettings) {
                // The list is updated before the yid is returned and the screen finishes.
                accountManager.updateZtList(yid, true);

                Intent i = new Intent();
                i.putExtra("account_yid", yid);
                setResult(RESULT_OK, i);
                finish();
            } else {
                Intent i = new Intent(this, AccountServiceSelectActivity.class);
                i.putExtra("account_yid", yid);
                // Request code 905 is matched in onActivityResult to finish this screen once
                // service select succeeds.
                startActivityForResult(i, 905);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returned from the service select screen when launched from settings
        if (launchedFromSettings && requestCode == 905
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 910 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    protected final void startUpgrade(String data) {
        // Missing keys become empty strings through optString. Data that is not valid JSON starts
        // no upgrade screen.
        try {
            JSONObject json = new JSONObject(data);
            String yid = json.optString("user_name");
            String url = json.optString("url");
            AccountManager.getInstance(this).getAccount(yid);
            Intent i = new Intent(this, SignUpActivity.class);
            i.putExtra("request_code", 2);
            i.putExtra("upgrade_url", url);
            startActivityForResult(i, 922);
        } catch (JSONException e) {

        }
    }

    protected abstract void onLoginError(int error, String data);

    /**
     * All three must hold: a listener exists, the screen was not opened from settings, and the
     * intent asked for notification.
     */
    protected final boolean shouldNotifyListener() {
        return accountManager.loginListener != null && !launchedFromSettings
                && getIntent().getBooleanExtra("notify_listener", false);
    }

    /**
     * Opens the web login page in an external viewer with the current locale's .lang, then
     * dismisses the dialog. Both fields must be set before a click, since both are dereferenced.
     */
    static class WebLoginClickListener implements android.view.View.OnClickListener {

        BaseLoginActivity activity;
        Dialog dialog;

        @Override
        public void onClick(View view) {
            AccountUtils.logEvent("asdk_shf_continue", true, null);
            AccountUtils$IntlLang currentLang = AccountUtils$IntlLang.fromLocale(Locale.getDefault());
            android.net.Uri.Builder builder = Uri
                    .parse("https://login.example/w/login").buildUpon();
            builder.appendQueryParameter(".lang", currentLang.localeTag);
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            activity.startActivity(intent);
            dialog.dismiss();
        }
    }
}
