/*
 * Drives the sharing dialog inside the app's main activity under Robolectric, with EycServer
 * supplying the promoted mail entry. It checks the list of apps that take plain text, the intent
 * sent to a chosen app, and what the copy provider puts on the clipboard.
 */
package com.yahoo.android.sharing;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.yahoo.android.sharing.provider.CopyProvider;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.eyc.EycServer;

@RunWith(ECStoreTestRunner.class)
public class ShareDialogTest {

    /**
     * Builds a resolver answer for a share activity named packageName + ".ShareActivity", labelled
     * with the given text.
     */
    private static ResolveInfo sendActivity(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        return info;
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter, so the app entries are read from the
     * wrapped adapter.
     */
    private static android.widget.ListAdapter apps(ListView list) {
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * The dialog lists the apps that take text (by priority), promotes the missing mail app with
     * its icon from the EYC service, sends the content to the chosen app, and copies it.
     */
    @Test
    public void listsAppsSendsToTheChosenOneAndCopies() throws Exception {
        EycServer.start();
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Notes is registered before Twitter, so the order expected below differs from the order
        // of registration.
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sendActivity("com.example.notes", "Notes"));
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, sendActivity("com.twitter.android", "Twitter"));

        ShareTarget target = new BasicShareTarget();
        target.dialogTitle = "Share via";
        target.link = "https://example.test/app";
        target.title = "A good app";
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(target, ShareDialogFragment.THEME_LIGHT);
        dialog.registerServiceProvider(new CopyProvider());
        dialog.show(activity.getSupportFragmentManager(), "share_fragment");
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) dialog.getView().findViewById(IdResources.shareList);
        // The mail entry comes from EycServer, so the list is polled: up to 200 waits of 25 ms,
        // about 5 s, until it holds three entries.
        for (int i = 0; i < 200 && apps(list).getCount() < 3; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        String[] labels = new String[apps(list).getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((com.yahoo.android.sharing.provider.AppIntentProvider) apps(list).getItem(i)).getLabel();
        }
        assertEquals("[Mail, Twitter, Notes]", java.util.Arrays.toString(labels));

        // Position 1 must land on Twitter, the second entry, as the next assertions check.
        list.performItemClick(list, 1, 1);
        Intent shared = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.twitter.android", shared.getComponent().getPackageName());
        // The shared text is the link, a newline, then the title.
        assertEquals("https://example.test/app\nA good app", shared.getStringExtra(Intent.EXTRA_TEXT));

        // A second dialog under a new tag exercises the copy provider on its own.
        ShareDialogFragment again = ShareDialogFragment.newInstance(target, ShareDialogFragment.THEME_LIGHT);
        again.registerServiceProvider(new CopyProvider());
        again.show(activity.getSupportFragmentManager(), "share_fragment2");
        ShadowLooper.idleMainLooper();
        View copy = again.getView().findViewById(IdResources.serviceProviderInnerLayout);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the title first, then a blank line, then the link, which is the
        // reverse of the shared text.
        assertEquals("A good app\n\nhttps://example.test/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
