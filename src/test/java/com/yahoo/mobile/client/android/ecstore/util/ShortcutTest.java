/*
 * Follows a store link with addshortcut=1 from launch to the launcher shortcut. The store page
 * opens and the add-favourite dialog is confirmed. The INSTALL_SHORTCUT broadcast is then checked
 * for the store's name, an icon and an intent that reopens the store. Screens are awaited with
 * DeepLinkTest.awaitText; the dialog and the broadcast are awaited with ShopTests.await.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ShortcutTest {
    /**
     * A store link that asks for a shortcut opens the store and offers it; the launcher gets a
     * shortcut with the store's name and icon, which opens the app at the store.
     */
    @Test
    public void storeLinkAddsAShortcutThatOpensTheStore() throws Exception {
        ShopServer.reset();
        // The addshortcut=1 query on the store link is what asks for the shortcut offer.
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://store/s-tech?addshortcut=1"))).setup().get();
        DeepLinkTest.awaitText(activity, "Tech Corner");
        // the shop's promotion dialog of the start may show before or after the store's
        DialogFragment[] offer = new DialogFragment[1];
        // The one-element array lets the lambda hand the found fragment out, since a lambda may
        // only capture effectively final locals. The wait also needs the dialog itself to exist
        // before its button can be clicked.
        ShopTests.await(() -> (offer[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ECAddFavoriteStoreDialogFragment")) != null && offer[0].getDialog() != null);
        ((AlertDialog) offer[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        // Each round rescans all broadcasts sent so far and keeps the last INSTALL_SHORTCUT intent
        // found.
        ShopTests.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertEquals("Tech Corner", found[0].getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The cast checks that the icon extra is a Bitmap, not only that it is present.
        assertNotNull((Bitmap) found[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent launch = found[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // A fresh activity started from the shortcut's intent must land on the same store page.
        DeepLinkTest.awaitText(Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get(), "Tech Corner");
    }
}
