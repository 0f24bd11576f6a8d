/*
 * Has the stub server serve a newest release and a minimum release, starts the activity from the
 * launcher intent, and reads the upgrade dialog that appears. With a newer release above the
 * minimum, the dialog shows the release notes and can be put off, which stores the skipped
 * version. When the minimum equals the newest, the dialog says the running version is unsupported
 * and hides the put-off button. Upgrade then opens the store's market page, and cancelling
 * finishes the activity. The server is reset after the test.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.account.SignInTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class AppUpgradeDialogTest {
    /**
     * Resets the served versions so the forced-upgrade state does not reach later tests.
     */
    @After
    public void forgetTheRelease() {
        ShopServer.reset();
    }

    /**
     * Starts a new activity with the package's own launcher intent and waits until the fragment
     * tagged upgrade exists, then returns that fragment's dialog; each call builds a separate
     * activity.
     */
    private static AlertDialog upgradeDialogOfStart() throws Exception {
        final ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()))
                .setup().get();
        SignInTest.await(() -> activity.getSupportFragmentManager().findFragmentByTag("upgrade") != null);
        return (AlertDialog) ((ECAppUpgradeDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("upgrade")).getDialog();
    }

    /** A newer release is offered and can be put off; below the oldest release served it is forced. */
    @Test
    public void versionsAtTheStartOfferOrForceTheUpgrade() throws Exception {
        // Serves 2.0 as newest and 1.0 as minimum, with notes holding an escaped line break.
        ShopServer.setVersions("2.0", "1.0", "Faster&#92;nSafer");
        AlertDialog offer = upgradeDialogOfStart();
        String message = ((TextView) shadowOf(offer).getView()).getText().toString();
        // The message opens with the offer and ends with a blank line and then the notes, with the
        // escaped break shown as a real newline.
        assertTrue(message, message.startsWith("A new version") && message.endsWith("\n\nFaster\nSafer"));
        // Putting the upgrade off stores the offered version, 2.0, as the one to skip.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2.0", PreferenceUtils.getSkipUpgradeVersion());

        // With minimum and newest both at 2.0, the running 1.0 falls below the minimum, so the
        // dialog forces the upgrade even though 2.0 was skipped above.
        ShopServer.setVersions("2.0", "2.0", "");
        AlertDialog force = upgradeDialogOfStart();
        assertEquals("Version 1.0 is no longer supported. Please upgrade.",
                ((TextView) shadowOf(force).getView()).getText().toString());
        assertEquals(View.GONE, force.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's owner is the second activity, started inside upgradeDialogOfStart, not the
        // first.
        ECStoreActivity activity = (ECStoreActivity) force.getOwnerActivity();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Cancelling a forced dialog does not return to the app; it finishes the activity.
        force.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
