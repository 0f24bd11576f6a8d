/*
 * Opens the category tab on a tall 360 by 2000 dp screen and waits for the Electronics row.
 * Tapping that row must put the sub-category cluster on top of the same tab, showing both
 * Headphones and Phones.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.shop.ShopServer;

/** The category tab lists the main categories; one opens its cluster of sub-categories. */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryTabTest {
    @Test
    public void aMainCategoryOpensItsSubCategories() throws Exception {
        // Clears whatever state the stub server kept from earlier tests.
        ShopServer.reset();
        ECStoreActivity host = Tabs.start();
        Tabs.open(host, ECConstants$ECStoreTab.MAIN_CATEGORY);
        ECMainCategoryFragment categories = Tabs.top(host, ECConstants$ECStoreTab.MAIN_CATEGORY, ECMainCategoryFragment.class);
        Tabs.awaitText(categories.getView(), "Electronics");

        // The tap pushes the cluster fragment onto the category tab itself, so it is read from
        // that tab's top.
        Tabs.clickRow(Tabs.find(categories.getView(), ListView.class), "Electronics");
        ECSubCategoryClusterFragment cluster = Tabs.top(host, ECConstants$ECStoreTab.MAIN_CATEGORY, ECSubCategoryClusterFragment.class);
        Tabs.awaitText(cluster.getView(), "Headphones");
        // Phones is already laid out by the time Headphones shows, so it is checked directly
        // without a wait.
        assertTrue(Tabs.shows(cluster.getView(), "Phones"));
    }
}
