package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.accountmanager.intent.ManageAccountsIntentBuilder;
import com.yahoo.mobile.client.share.sidebar.OnMenuItemClickListener;
import com.yahoo.mobile.client.share.sidebar.SidebarInterface;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.util.AccountIntegration;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.mobile.client.share.ymobileminibrowser.YMobileMiniBrowserActivity;

/**
 * The main screen's sidebar: the sidebar SDK's menu fragment in the screen's drawer, with the
 * app's menu (assets/ecstore_sidebar.xml), the signed-in account in its identity row and the
 * account switcher, and what the app's rows do.
 */
public class ECStoreSidebar implements OnMenuItemClickListener, EditModeHandler {
    static final String MENU_ASSET = "ecstore_sidebar.xml";

    private final ECStoreActivity activity;
    private final SidebarMenuFragment fragment;
    private AccountIntegration accounts;

    /** Puts the sidebar into the drawer; after a restart the fragment manager's one is kept. */
    public ECStoreSidebar(ECStoreActivity activity) {
        this.activity = activity;
        FragmentManager fm = activity.getSupportFragmentManager();
        SidebarMenuFragment existing = (SidebarMenuFragment) fm.findFragmentById(R.id.sidebar_container);
        fragment = existing != null ? existing : SidebarMenuFragment.newInstance(activity, MENU_ASSET);
        fragment.setSidebarLayout((SidebarInterface) activity.findViewById(R.id.main_drawer));
        fragment.setIdentityMenuEnabled(true);
        fragment.setOnMenuItemClickListener(this);
        fragment.setEditModeHandler(this);
        if (existing == null) {
            fm.beginTransaction().add(R.id.sidebar_container, fragment).commit();
        }
    }

    public SidebarMenuFragment getFragment() {
        return fragment;
    }

    /** Shows the active account in the identity row (called as the screen resumes). */
    public void onResume() {
        if (accounts == null && fragment.getSidebarMenuView() != null) {
            accounts = new AccountIntegration(fragment);
        }
        if (accounts != null) {
            accounts.showActiveAccount();
        }
    }

    /** Signed out it opens the sign-in; signed in, the account switcher. */
    @Override
    public void onIdentityClick() {
        if (ECStoreApplication.getAccountManager().getActiveYid() == null) {
            ECStoreApplication.getAccountManager().launchSignIn(activity, null);
        } else {
            if (accounts == null && fragment.getSidebarMenuView() != null) {
                accounts = new AccountIntegration(fragment);
            }
            if (accounts != null) {
                accounts.showAccounts();
            }
            fragment.showIdentityMenu();
        }
    }

    @Override
    public void onMenuItemClick(SidebarMenuItem item) {
        if (item.getItemId() == R.id.sidebar_item_ecstore_favorite) {
            activity.selectTab(ECConstants$ECStoreTab.FAVORITE_STORE);
        } else if (item.getItemId() == R.id.sidebar_item_ecstore_account_manager) {
            activity.startActivity(new ManageAccountsIntentBuilder(activity).createIntent());
        } else if (item.getItemId() == R.id.sidebar_item_settings) {
            activity.startActivity(new Intent(activity, ECStorePreferenceActivity.class));
        } else if (!Util.isEmpty(item.url)) {
            // a site of "more sites"
            activity.startActivity(YMobileMiniBrowserActivity.createIntent(activity, item.url));
        }
    }

    /**
     * Edit mode reorders the app's section in place; the app keeps no order of its own (the
     * sidebar fragment shows the section again on each change before telling this handler).
     */
    @Override
    public void onEditFragmentShown(EditModeFragment editMode) {
    }

    @Override
    public void onEditModeChanged(EditModeFragment editMode) {
    }

    @Override
    public void onEditModeClosed(EditModeFragment editMode) {
    }

    /** The app has no terms page of its own; the footer's dialog just closes. */
    @Override
    public void onTermsClicked() {
    }

    /** The app has no privacy page of its own; the footer's dialog just closes. */
    @Override
    public void onPrivacyClicked() {
    }
}
