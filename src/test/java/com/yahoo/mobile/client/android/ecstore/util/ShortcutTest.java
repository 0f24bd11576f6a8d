package com.yahoo.mobile.client.android.ecstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class ShortcutTest {
    /** The launcher is asked for a shortcut with the store's name and icon that opens the app at the store. */
    @Test
    public void storeShortcutCarriesTheStoreAndItsIcon() throws Exception {
        ShopServer.reset();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ECStore store = ECStoreClient.getInstance().getStore("s-tech");
        ViewUtils.addShortcut(store);

        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        ShopTests.await(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertEquals(store.getStoreName(), found[0].getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull((Bitmap) found[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent launch = found[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ECStoreActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("SHORTCUT", launch.getStringExtra("intent_type"));
        assertEquals("s-tech", ECStore.parseArgument(launch.getStringExtra("intent_content"), ECStore.class).storeId);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
