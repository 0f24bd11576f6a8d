/*
 * Hosts a ManageAccountsViewPager that pairs an avatar pager with a details pager. On every resume
 * it rebuilds one shared item list from the account manager, gives it to both adapters and moves
 * to the active account. The fragments call back through the implemented interfaces: adding an
 * account opens the web sign-in marked as launched from settings, picking one moves the pager, and
 * using one either makes it active and finishes with its id or starts its sign-in.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R$id;
import com.yahoo.mobile.client.android.libs.account.R$layout;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.accountmanager.AccountErrors;
import com.yahoo.mobile.client.share.activity.ui.ManageAccountsViewPager;
import com.yahoo.mobile.client.share.util.Util;

/**
 * The accounts on the device, side by side: switch to one, sign one in again, open its Account
 * Key, see and unlink its linked accounts, remove it, or add another.
 */
public class ManageAccountsActivity extends FragmentActivity implements
        ManageAccountsAddAccountAvatarFragment.AddAccountActionable,
        ManageAccountsAddAccountDetailsFragment.AddAccountActionable,
        ManageAccountsAvatarFragment.AvatarActionable,
        ManageAccountsDetailsFragment$DetailsActionable {

    private AccountManager accountManager;
    private ManageAccountsViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.getInstance(this);
        setContentView(R$layout.manage_accounts_activity);
        pager = (ManageAccountsViewPager) findViewById(R$id.account_pager);
        // Each pager gets the listener the view pager supplies for it, registered once here rather
        // than on every resume.
        pager.avatarPager.addOnPageChangeListener(pager.avatarPageChangeListener);
        pager.detailsPager.addOnPageChangeListener(pager.detailsPageChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume so accounts added or removed on other screens appear; both
        // adapters share this one object.
        pager.items = new ManageAccountsItems(accountManager.getAccounts(), accountManager.getActiveYid());
        pager.avatarAdapter.setItems(pager.items);
        pager.detailsAdapter.setItems(pager.items);
        pager.updateContentDescription();
        // The pager moves only when an active account exists.
        if (!Util.isEmpty(accountManager.getActiveYid())) {
            pager.setCurrentItem(accountManager.getActiveYid());
        }
    }

    @Override
    public void onAddAccount() {
        Intent intent = new Intent(this, SignInWebActivity.class);
        intent.putExtra("signin_uri", AccountManager.getWebLoginUrl(this));
        intent.putExtra("signin_method", "signin");
        intent.putExtra("account_launch_from_setting", true);
        startActivity(intent);
    }

    @Override
    public void onCreateAccount() {
        AccountManager.launchSignUp(this, SignUpActivity.REQUEST_CODE_STANDARD);
    }

    @Override
    public void onAccountSelected(String accountId) {
        pager.setCurrentItem(accountId);
    }

    @Override
    public boolean isFocused(String username) {
        // The comparison is against the account the pager shows now; it is false when the pager
        // has none.
        IAccount current = pager.getCurrentAccount();
        return current != null && Util.equal(current.getUsername(), username);
    }

    @Override
    public void onAccountError(int errorCode, boolean isUnlink) {
        String message = AccountErrors.getMessage(this, errorCode);
        // A toast appears only when AccountErrors has a message for the code.
        if (!Util.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openAccountKey(String account) {
        Intent intent = new Intent(this, AuthorizationActivity.class);
        intent.putExtra("yid", account);
        startActivity(intent);
    }

    @Override
    public void useAccount(String account) {
        // A signed-in account becomes active and goes back to the caller under account_yid; any
        // other account goes through signInAs and this screen stays open.
        if (accountManager.getAccount(account).isLoggedIn()) {
            accountManager.setActiveAccount(account);
            setResult(RESULT_OK, new Intent().putExtra("account_yid", account));
            finish();
        } else {
            accountManager.signInAs(this, account);
        }
    }

    @Override
    public void signOutAccount(String account) {
        // The position is the list index plus one. An index of 0 or more removes something, for
        // example index 2 gives removeAccount(3), while a negative index removes nothing.
        int position = pager.items.indexOfAccount(account) + 1;
        if (position > 0) {
            pager.removeAccount(position);
        }
    }
}
