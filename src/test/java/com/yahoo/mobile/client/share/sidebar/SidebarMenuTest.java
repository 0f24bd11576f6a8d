package com.yahoo.mobile.client.share.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.accountmanager.Constants;
import com.yahoo.mobile.client.share.sidebar.gui.IdentityPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SidebarMenuTest {

    /** An account on the device, as the account SDK keeps it after a sign-in. */
    static void addAccount(String name, String yid, String firstName) {
        Application app = RuntimeEnvironment.getApplication();
        android.accounts.AccountManager accounts = android.accounts.AccountManager.get(app);
        Account account = new Account(name, Constants.getAccountType(app));
        accounts.addAccountExplicitly(account, null, null);
        accounts.setUserData(account, "yid", yid);
        accounts.setUserData(account, "first_name", firstName);
        accounts.setUserData(account, "pri_email", name);
    }

    /**
     * The drawer shows the account row, the app's section, the EYC apps and the tools; a tap on
     * an item does its work and closes the drawer; the account row opens the switcher, which makes
     * the chosen account the active one.
     */
    @Test
    public void showsTheMenuAndSwitchesAccounts() throws Exception {
        EycServer.start();
        addAccount("jdoe@example.com", "jdoe", "John");
        addAccount("asmith@example.com", "asmith", "Ann");
        ECStoreApplication.getAccountManager().setActiveAccount("jdoe");
        final SidebarHost host = new SidebarHost();
        SidebarHost.await(() -> host.rows().contains("More sites"));
        assertEquals("[John, jdoe@example.com, ECStore, Stores, Manage accounts, Apps, Mail, Weather, Finance,"
                + " More sites, Tools, Share this app, System status, Terms and Privacy]", host.rows().toString());

        host.tap("Stores");
        host.settle();
        assertTrue(host.activity.findViewById(R.id.main_tab_favorite_store).isSelected());
        assertFalse(host.drawer.isDrawerOpen(GravityCompat.START));

        host.open();
        host.tap("John");
        IdentityPopup popup = host.fragment().getSidebarMenuView().identityPopup;
        assertTrue(popup.isShowing());
        ViewGroup accounts = (ViewGroup) popup.getContentView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < accounts.getChildCount(); i++) {
            rows.add(SidebarHost.texts(accounts.getChildAt(i), new ArrayList<String>()).toString());
        }
        int ann = rows.indexOf("[Ann, asmith@example.com]");
        Collections.sort(rows.subList(0, 2));
        assertEquals("[[Ann, asmith@example.com], [John, jdoe@example.com], [Add account], [Sign out]]", rows.toString());
        accounts.getChildAt(ann).performClick();

        assertEquals("asmith@example.com", ECStoreApplication.getAccountManager().getActiveYid());
        assertFalse(popup.isShowing());
        assertEquals("[Ann, asmith@example.com]", host.rows().subList(0, 2).toString());
    }

    /** Outside en_US the tools have no system status row; signed out, the account row signs in. */
    @Test
    @Config(qualifiers = "zh-rTW-h1000dp")
    public void noStatusOutsideEnUsAndSignedOutRowSignsIn() throws Exception {
        SidebarHost host = new SidebarHost();
        String rows = host.rows().toString();
        assertTrue(rows, rows.endsWith("Tools, Share this app, Terms and Privacy]"));

        host.tap("Sign in");
        Intent signIn = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.yahoo.mobile.client.share.activity.SignInWebActivity", signIn.getComponent().getClassName());
    }
}
