package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ECStoreTestRunner.class)
public class AppDialogsTest {
    @After
    public void signOut() throws Exception {
        ShopTests.signOut();
    }

    /** A store link that asks to favour the store offers it over the store's page; OK keeps it with the shop. */
    @Test
    public void storeLinkOffersTheStoreAsAFavourite() throws Exception {
        ShopTests.signIn();
        final ECStoreActivity activity = ScreenTests.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("yecstore://store/s-tech?addfav=1")));
        ScreenTests.settle(activity, () -> activity.getSupportFragmentManager()
                .findFragmentByTag("ECAddFavoriteStoreDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((ECAddFavoriteStoreDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ECAddFavoriteStoreDialogFragment")).getDialog();
        assertEquals("Add Tech Corner to your favourite stores?",
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        assertTrue(ScreenTests.top(activity) instanceof ECStoreMainPageFragment);

        ScreenTests.sinceLastTap();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenTests.settle(activity, () -> ShopTests.lastRequest("collection.store_collection") != null);
        assertTrue(ShopTests.lastRequest("collection.store_collection").get("q").contains("\"s-tech\""));
    }

    /** Outside production the action bar's debug settings list its tools; one shows the image search tutorial. */
    @Test
    public void debugSettingsShowTheImageSearchTutorial() throws Exception {
        ECStoreActivity activity = ScreenTests.launch(null);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_debug_setting));
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog tools = (AlertDialog) ((android.app.DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("debug")).getDialog();
        assertEquals("show image search tutorial", tools.getListView().getAdapter().getItem(11));
        tools.getListView().performItemClick(null, 11, 11);
        assertTrue(activity.findViewById(R.id.image_search_tutorial_go).isShown());
    }

    /** A surprise deal's notification opens the deal with its countdown; at time-up a dialog closes the deal. */
    @Test
    public void surpriseDealNotificationCountsDownToTheTimeUpDialog() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(new Intent().putExtra("intent_type", "NOTIFICATION")
                .putExtra("intent_content", "{\"data\":{\"t\":\"sd\",\"pid\":\"p100001\",\"min\":\"0.05\",\"etime\":"
                        + (System.currentTimeMillis() + 86400000L) + "}}"));
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECProductItemFragment
                && activity.getSupportActionBar().getCustomView() instanceof ECTimerView);
        final ECFragment deal = ScreenTests.top(activity);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        ECSurpriseDealsNotificationDialogFragment timeUp = (ECSurpriseDealsNotificationDialogFragment) deal
                .getParentFragment().getChildFragmentManager().findFragmentByTag("ECSurpriseDealsNotificationDialogFragment");
        AlertDialog dialog = (AlertDialog) timeUp.getDialog();
        assertEquals(activity.getString(R.string.ec_surprise_deals_timer_message),
                ((TextView) shadowOf(dialog).getView()).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ScreenTests.top(activity) != deal);
    }
}
