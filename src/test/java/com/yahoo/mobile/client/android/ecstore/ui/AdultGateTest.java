/*
 * Robolectric test of the adult-content gate activity, opened with the kind of intent the product
 * page sends. Accepting, declining and leaving by Up each finish the gate with a different result.
 * The test checks the result intent, the stored confirmation and the static pending flag that the
 * product page reads when it comes back. The pending flag is static, so the test resets it before
 * the Up case.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.robolectric.Shadows.shadowOf;

/** The adult-content gate that the product page starts for an adult product. */
@RunWith(ECStoreTestRunner.class)
public class AdultGateTest {
    /** The product page's request: its bundle extra, which the gate hands back with the answer. */
    private static ActivityController<ECRestrictedAdultSettingActivity> openGate() {
        // An empty Bundle is enough here, since only the extra's presence in the result is
        // checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ECRestrictedAdultSettingActivity.class);
        intent.putExtra("product_bundle", new Bundle());
        // setup runs create, start and resume, so the buttons exist and take clicks.
        return Robolectric.buildActivity(ECRestrictedAdultSettingActivity.class, intent).setup();
    }

    @Test
    public void acceptingIsRememberedAndDecliningLeavesTheProductPagePending() {
        // Precondition: the run starts unconfirmed, so a true value after accepting comes from the
        // click.
        assertFalse(PreferenceUtils.isAdultConfirmed());

        ECRestrictedAdultSettingActivity gate = openGate().get();
        gate.findViewById(R.id.ec_restricted_settings_accept_button).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        // Read with a default of false, so a missing extra fails the check.
        assertTrue(shadowOf(gate).getResultIntent().getBooleanExtra("is_over_18", false));
        assertTrue(shadowOf(gate).getResultIntent().hasExtra("product_bundle"));
        assertTrue(PreferenceUtils.isAdultConfirmed());
        // After accepting, the pending flag is off and the product page has nothing to close.
        assertFalse(ECRestrictedAdultSettingActivity.isRestrictedAdultSettingPending());

        gate = openGate().get();
        gate.findViewById(R.id.ec_restricted_settings_decline_button).performClick();
        // Declining still reports RESULT_OK; the answer is in is_over_18, read with a default of
        // true so that a missing extra would fail.
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        assertFalse(shadowOf(gate).getResultIntent().getBooleanExtra("is_over_18", true));
        // the product page reads this when it comes back and closes itself
        assertTrue(ECRestrictedAdultSettingActivity.isRestrictedAdultSettingPending());
        // The flag is static, so it is reset here before the next case.
        ECRestrictedAdultSettingActivity.setRestrictedAdultSettingPending(false);

        // leaving by Up answers nothing
        gate = openGate().get();
        // android.R.id.home is the id the action bar gives its Up button.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        gate.onOptionsItemSelected(up);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gate).getResultCode());
    }
}
