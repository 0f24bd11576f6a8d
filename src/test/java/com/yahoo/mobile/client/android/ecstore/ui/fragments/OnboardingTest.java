/*
 * Tests the onboarding that the app shows on its first start, and provides helpers that other
 * tests use. launchIntent builds the intent the launcher would send. checkCategory toggles one
 * item in the category editor grid. firstStart runs the whole first start: skip sign-in, tick the
 * first category, save. The tests check the welcome-to-editor path and what it saves, that a link
 * opened on the first start stays on top afterwards, and the category editor as an activity of its
 * own.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECCategoryEditorActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.Arrays;

import stubs.shop.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ECStoreTestRunner.class)
public class OnboardingTest {
    /**
     * The intent comes from the package manager's launch intent for the app's own package, as a
     * launcher would start it.
     */
    private static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Ticks the category at the position in the favourite-category editor's grid. */
    public static void checkCategory(Activity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.category_grid);
        // Before the item view is built, the grid is measured and laid out at a fixed 480 by 2000
        // pixels. The view comes fresh from the adapter, and the saved preferences checked in the
        // tests show that toggling it changes the editor's selection.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 2000);
        ((android.widget.Checkable) grid.getAdapter().getView(position, null, grid)).toggle();
    }

    /** README's first start: the launcher opens the app, the user skips sign-in and keeps the first category. */
    public static ECStoreActivity firstStart() {
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class, launchIntent()).setup().get();
        // Idling the main looper lets the posted welcome screen appear before its skip button is
        // looked up.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.textSkip).performClick();
        // Pending fragment transactions are run so that the editor's grid and save button exist
        // before they are used.
        activity.getSupportFragmentManager().executePendingTransactions();
        checkCategory(activity, 0);
        activity.findViewById(R.id.refresh_button).performClick();
        return activity;
    }

    /** The first start welcomes, skipping sign-in leads to the favourite categories, saving ends it. */
    @Test
    public void firstStartWelcomesAndSavesTheFavouriteCategories() {
        ECStoreActivity activity = Robolectric.buildActivity(ECStoreActivity.class, launchIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof ECWelcomeFragment);
        assertEquals(activity.getString(R.string.ec_welcome_dialog_content),
                ((TextView) activity.findViewById(R.id.welcomeContent)).getText().toString());

        activity.findViewById(R.id.textSkip).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof ECCategoryEditorFragment);
        checkCategory(activity, 3);
        activity.findViewById(R.id.refresh_button).performClick();
        // The looper is idled for one second of clock time so that delayed work after saving has
        // run before the checks.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // Only the category at index 3 of the array, the one ticked, is saved.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.category_array)[3]),
                PreferenceUtils.getCategoryPersonalization());
        // Onboarding is finished: no fragment is left in the container, the first-launch flag is
        // cleared and the title is the app name. A second launch shows no onboarding at all.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer));
        assertFalse(PreferenceUtils.isFirstTimeLaunch());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        ECStoreActivity again = Robolectric.buildActivity(ECStoreActivity.class, launchIntent()).setup().get();
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer));
    }

    /** A link opened on the first start stays on top once the welcome and the categories are done. */
    @Test
    public void aLinkOpenedOnTheFirstStartStaysAfterTheWelcome() throws Exception {
        ShopServer.reset();
        // A link on the first start still shows the welcome first; the same skip, tick and save
        // steps follow.
        ECStoreActivity activity = ProductPageTest.open("yecstore://item/p100003");
        activity.findViewById(R.id.textSkip).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        checkCategory(activity, 3);
        activity.findViewById(R.id.refresh_button).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // After onboarding, the linked product page is on top of the discovery tab and shows the
        // product's name.
        assertTrue(Tabs.tab(activity, ECConstants$ECStoreTab.DISCOVERY_STREAM).getTopFragment() instanceof ECProductItemFragment);
        Tabs.awaitText(Tabs.tab(activity, ECConstants$ECStoreTab.DISCOVERY_STREAM).getTopFragment().getView(), "Wireless headphones");
    }

    /** The editor as a screen of its own (request 9997) keeps the saved choice and answers OK. */
    @Test
    public void categoryEditorScreenSavesAndAnswers() {
        // A choice is saved before the editor opens, so the result shows how the toggles combine
        // with it.
        PreferenceUtils.saveCategorySelection(Arrays.asList("152981801"));
        ActivityController<ECCategoryEditorActivity> controller = Robolectric.buildActivity(ECCategoryEditorActivity.class).setup();
        ECCategoryEditorActivity editor = controller.get();
        checkCategory(editor, 0);
        checkCategory(editor, 1);
        editor.findViewById(R.id.refresh_button).performClick();

        // After toggling positions 0 and 1, the saved list holds a single id, which differs from
        // the one saved before.
        assertEquals(Arrays.asList("152982144"), PreferenceUtils.getCategoryPersonalization());
        // Saving returns RESULT_OK and finishes the editor's activity.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
