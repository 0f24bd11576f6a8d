/*
 * Account picker built on BaseLoginActivity: setUpViews sets the layout and the add-account
 * button, setUpLayout builds the list adapter, and refreshUi refills it from the account manager,
 * narrowed by any ssoAccountFilter. Tapping a card starts a zero-tap login when the account's
 * state allows it, and otherwise opens the web sign-in for that account. Login errors 100 and 200
 * send the same account to the web sign-in, and other errors show a toast.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.share.account.AccountLoginHelper$LoginState;
import com.yahoo.mobile.client.share.account.AccountLoginTask$LoginMethod;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The account picker: one card per account on the device, and a way to add another. Picking an
 * account signs it in with its stored token; an account without a usable token, and a new one, go
 * through the web sign-in.
 */
public class SSOActivity extends BaseLoginActivity {
    private ListView accountList;
    private ArrayAdapter<IAccount> adapter;

    @Override
    protected void setUpViews() {
        setContentView(R$layout.account_sso_view);
        accountList = (ListView) findViewById(R$id.select_ids_listview);
        findViewById(R$id.add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new account starts the web sign-in with no account id.
                startWebSignIn(null);
            }
        });
    }

    @Override
    protected void setUpLayout() {
        adapter = new ArrayAdapter<IAccount>(this, R$layout.account_sso_user_card, R$id.sso_name) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView reuses convertView and fills sso_name with the item's toString,
                // which is then replaced by the display name.
                View card = super.getView(position, convertView, parent);
                IAccount account = getItem(position);
                ((TextView) card.findViewById(R$id.sso_name)).setText(AccountUtils.getDisplayName(account));
                ((TextView) card.findViewById(R$id.sso_email)).setText(account.getUsername());
                return card;
            }
        };
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                signInWith(adapter.getItem(position));
            }
        });
        // An upgrade is started only when the launching intent sets need_upgrade.
        if (getIntent().getBooleanExtra("need_upgrade", false)) {
            startUpgrade(getIntent().getStringExtra("upgrade_info"));
        }
    }

    @Override
    protected void refreshUi() {
        adapter.clear();
        adapter.addAll(getOfferedAccounts());
        // Checked on every refresh: an empty list opens the web sign-in at once, unless
        // need_upgrade is set, in which case the empty list stays.
        if (adapter.isEmpty() && !getIntent().getBooleanExtra("need_upgrade", false)) {
            startWebSignIn(null);
        }
    }

    private List<IAccount> getOfferedAccounts() {
        List<IAccount> offered = new ArrayList<IAccount>();
        Set<IAccount> accounts = accountManager.getAccounts();
        // A null filter offers every account; otherwise only accounts whose yid is in it, so a
        // filter of ["a"] keeps just the account with yid "a". A null account set gives an empty
        // list.
        ArrayList<String> filter = getIntent().getStringArrayListExtra("ssoAccountFilter");
        if (accounts != null) {
            for (IAccount account : accounts) {
                if (filter == null || filter.contains(account.getYid())) {
                    offered.add(account);
                }
            }
        }
        return offered;
    }

    final void signInWith(IAccount account) {
        AccountLoginHelper$LoginState state = account.getLoginState();
        // The yid is kept in the field, which onLoginError reuses to reopen the web sign-in for
        // this same account.
        yid = account.getYid();
        // Zero-tap needs a non-empty wssid and a login state that is neither FAILURE nor
        // SECOND_CHALLENGE.
        if (!Util.isEmpty(account.getWssid()) && state != AccountLoginHelper$LoginState.FAILURE
                && state != AccountLoginHelper$LoginState.SECOND_CHALLENGE) {
            startLogin(AccountLoginTask$LoginMethod.ZERO_TAP);
        } else {
            startWebSignIn(yid);
        }
    }

    private void startWebSignIn(String accountYid) {
        Intent intent = new Intent(this, SignInWebActivity.class);
        intent.putExtra("signin_uri", AccountManager.getWebLoginUrl(this));
        intent.putExtra("signin_method", "signin");
        intent.putExtra("launched_by_sso", true);
        // The web screen gets notify_listener, the settings flag and, when known, the account id,
        // so it can prefill and report the same way this screen would.
        intent.putExtra("notify_listener", shouldNotifyListener());
        intent.putExtra("account_launch_from_setting", launchedFromSettings);
        if (!Util.isEmpty(accountYid)) {
            intent.putExtra("account_yid", accountYid);
        }
        startActivityForResult(intent, 910);
    }

    @Override
    protected void onLoginError(int error, String data) {
        // a stored token that no longer works: the account signs in on the web again
        if (error == 100 || error == 200) {
            startWebSignIn(yid);
            return;
        }
        // The AccountErrors message is used when one exists, and otherwise the raw data from the
        // failed login.
        String message = AccountErrors.getMessage(this, error);
        Toast.makeText(this, Util.isEmpty(message) ? data : message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // The app's listener hears a failure with code 0 and no message, then is cleared so it is
        // not told twice.
        if (shouldNotifyListener()) {
            accountManager.loginListener.onLoginFailure(0, null);
            accountManager.loginListener = null;
        }
        // RESULT_CANCELED is set before super closes the screen, so the caller sees a
        // cancellation.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
