/*
 * Launches the main activity with the app's launcher intent and checks the application class and
 * the labels of the five bottom tabs in order. It also checks that the discovery tab starts
 * selected and that tapping the cart tab moves the selection to it.
 */
package com.yahoo.mobile.client.android.ecstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(ECStoreTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherIntentOpensTheFiveTabs() {
        // Uses the intent the launcher would send, so the activity starts as it would from the
        // home screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class, launch).setup().get();

        // The runner must install the app's own Application class.
        assertTrue(activity.getApplication() instanceof ECStoreApplication);
        int[] tabs = {R.id.main_tab_discovery, R.id.main_tab_category, R.id.main_tab_favorite_store,
                R.id.main_tab_cart, R.id.main_tab_my_account};
        String[] labels = {"Shopping", "Category", "Stores", "Cart", "Account"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(labels[i], ((TextView) activity.findViewById(tabs[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.main_tab_discovery).isSelected());

        // Clicking cart must select it and clear discovery's selection.
        activity.findViewById(R.id.main_tab_cart).performClick();
        assertTrue(activity.findViewById(R.id.main_tab_cart).isSelected());
        assertFalse(activity.findViewById(R.id.main_tab_discovery).isSelected());
    }
}
