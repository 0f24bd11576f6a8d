/*
 * Walks through the sidebar's tool rows in one activity, reopening the drawer before each step
 * because a tap closes it. dialog idles the main looper so that a pending fragment transaction
 * commits before the fragment is looked up by its tag. The first step checks that the share dialog
 * copies the store link to the clipboard. The status row and the EYC more-sites dialog must each
 * start the mini-browser with a URL extra. Last, a drag in the edit-mode dialog must carry the new
 * order back into the sidebar's rows.
 */
package com.yahoo.mobile.client.share.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;
import com.yahoo.android.sharing.IdResources;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.ymobileminibrowser.YMobileMiniBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SidebarToolsTest {

    private static DialogFragment dialog(SidebarHost host, String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) host.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Share this app opens the share dialog with the app's store link; system status opens the
     * status page in the mini-browser; more sites lists the EYC sites and opens the chosen one;
     * edit mode reorders the app's section by dragging.
     */
    @Test
    public void sharesShowsStatusMoreSitesAndReorders() throws Exception {
        EycServer.start();
        final SidebarHost host = new SidebarHost();

        host.tap("Share this app");
        DialogFragment share = dialog(host, "share_fragment");
        // Clicking the first service provider's layout copies the share text. The clipboard then
        // holds the message followed by the app's store details link.
        share.getView().findViewById(IdResources.serviceProviderInnerLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("I am using ECStore.\n\nGet it here: https://play.google.com/store/apps/details?id="
                + host.activity.getPackageName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share.dismiss();

        host.open();
        host.tap("System status");
        Intent status = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(YMobileMiniBrowserActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8091/status/ecstore", status.getStringExtra("ymmb_url"));

        host.open();
        SidebarHost.await(() -> host.rows().contains("More sites"));
        host.tap("More sites");
        // The more-sites dialog is an AlertDialog whose list holds one site from the EYC data.
        // Tapping position 0 starts the mini-browser with that site's URL.
        ListView sites = ((AlertDialog) dialog(host, "moreSitesDialog").getDialog()).getListView();
        assertEquals("[News]", SidebarHost.shown(sites).toString());
        sites.performItemClick(sites.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:8095/site/news",
                shadowOf(host.activity).getNextStartedActivity().getStringExtra("ymmb_url"));

        host.open();
        // Edit mode opens from the accessory view on the app's section header row, not from a tap
        // on the row itself.
        host.row("ECStore").findViewById(R.id.accessory).performClick();
        DragSortListView items = (DragSortListView) dialog(host, "editModeFragment").getDialog().findViewById(R.id.edit_list);
        assertEquals("[Stores, Manage accounts]", SidebarHost.shown(items).toString());
        // Moves the first item below the second. After the dialog is dismissed, the sidebar shows
        // the new order under the section.
        items.moveItem(0, 1);
        assertEquals("[Manage accounts, Stores]", SidebarHost.shown(items).toString());
        dialog(host, "editModeFragment").dismiss();
        String rows = host.rows().toString();
        assertTrue(rows, rows.contains("ECStore, Manage accounts, Stores, Apps"));
    }
}
