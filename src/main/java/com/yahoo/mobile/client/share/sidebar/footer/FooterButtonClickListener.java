/*
 * Turns a footer button tap into a list dialog of footer links. The first tap builds the item list
 * (terms, privacy, then any items from the sidebar's footer) and the AlertDialog, and caches both
 * on the shared FooterManager. Later taps reuse them and only show the dialog. A chosen row is
 * matched by id: terms and privacy go to the manager's menu item listener and are tracked in
 * Analytics, and other rows go to its footer click listener.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.yahoo.mobile.client.share.sidebar.FooterPopupMenuItem;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.SidebarFooter;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;
import com.yahoo.mobile.client.share.sidebar.util.Analytics$Dest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A listener to handle events when the footer button is clicked.
 * This shows an AlertDialog.
 */
public class FooterButtonClickListener implements View.OnClickListener {
    final FooterManager manager;
    public FooterButtonClickListener(FooterManager fm) {
        manager = fm;
    }

    @Override
    public void onClick(View v) {
        // The list is built only while the manager has none, so each later click reuses the same
        // items.
        if (manager.menuItems == null) {
            final List<FooterPopupMenuItem> menuItems = new ArrayList<FooterPopupMenuItem>();
            final SidebarFooter sidebarFooter = manager.sidebarMenu.footer;

            FooterPopupMenuItem terms = new FooterPopupMenuItem();
            terms.id = R$id.sidebar_terms;
            terms.title = manager.context.getString(R$string.sidebar_terms);
            menuItems.add(terms);

            FooterPopupMenuItem privacy = new FooterPopupMenuItem();
            privacy.id = R$id.sidebar_privacy;
            privacy.title = manager.context.getString(R$string.sidebar_privacy);
            menuItems.add(privacy);

            if (sidebarFooter != null) {
                // Footer items follow the two fixed entries, so in this list index 0 is terms and
                // index 1 is privacy; a null footer leaves just those two.
                menuItems.addAll(Collections.unmodifiableList(sidebarFooter.items));
            }

            manager.menuItems = menuItems;
        }

        // Titles are copied in list order, so the dialog's which index equals the menuItems index
        // used in the row callback.
        final String[] options = new String[manager.menuItems.size()];
        final FooterManager fm = manager;
        for (int i = 0; i < fm.menuItems.size(); i++) {
            options[i] = fm.menuItems.get(i).title;
        }

        // The dialog is created once and cached on the manager; the options array passed to it is
        // the one built on the click that created it.
        if (manager.dialog == null) {
            Context adjustedContext;
            // On SDK 13 and below, build the dialog from the base context of a ContextThemeWrapper
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    manager.context instanceof ContextThemeWrapper) {
                adjustedContext = ((ContextThemeWrapper) manager.context).getBaseContext();
            } else {
                adjustedContext = manager.context;
            }

            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adjustedContext);
            dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Without a menu item listener, a chosen row only closes the dialog and
                    // nothing is tracked.
                    if (fm.menuItemClickListener != null) {
                        final FooterPopupMenuItem item = fm.menuItems.get(which);
                        final Analytics analytics = Analytics.getInstance();

                        if (item.id == R$id.sidebar_terms) {
                            fm.menuItemClickListener.onTermsClicked();
                            analytics.trackFooterTap(Analytics$Dest.TERMS);
                        } else if (item.id == R$id.sidebar_privacy) {
                            fm.menuItemClickListener.onPrivacyClicked();
                            analytics.trackFooterTap(Analytics$Dest.PRIVACY);
                        } else if (fm.footerClickListener != null) {
                            fm.footerClickListener.onFooterItemClick(item);
                        }
                    }
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialogInterface.dismiss();
                        }
            });
            fm.dialog = dialogBuilder.create();
        }

        fm.dialog.show();
    }
}
