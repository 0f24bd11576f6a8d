package com.yahoo.mobile.client.share.sidebar.gui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import com.yahoo.mobile.client.share.sidebar.adapter.IdentityHolder;
import com.yahoo.mobile.client.share.sidebar.util.AccountItemListener;

import java.util.ArrayList;

/**
 * A PopupWindow that shows the list of accounts.
 */
public class IdentityPopup extends PopupWindow {

    /**
     * Sidebar menu view that hosts this popup
     */
    public final SidebarMenuView menuView;

    private SidebarIdentityContainer identityContainer;

    /**
     * Constructor
     * @param parent SidebarMenuView that hosts the popup
     */
    public IdentityPopup(SidebarMenuView parent) {
        super(parent.getContext());
        menuView = parent;

        // Outside touches and focus let the popup be dismissed by tapping elsewhere. PopupWindow
        // only handles outside touches once a background drawable is set, hence the transparent
        // one below.
        setOutsideTouchable(true);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        identityContainer = new SidebarIdentityContainer(menuView.getContext());
        setContentView(identityContainer);
        // Rows come from the container's account list, which is empty on a new container, so no
        // rows are built yet.
        identityContainer.populateViews();
    }

    /**
     * Lists these rows (accounts and actions) in the popup, reporting taps on them to the
     * listener.
     */
    public void setAccounts(ArrayList<IdentityHolder> accounts, AccountItemListener listener) {
        identityContainer.setAccountListener(listener);
        identityContainer.setAccounts(accounts);
    }
}
