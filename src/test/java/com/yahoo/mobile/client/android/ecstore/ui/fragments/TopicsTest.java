/*
 * Walks the discovery stream's topic flow. It taps the topic row's more button and checks the
 * first topic of the group's first tab. It switches to the third tab, checks that it holds one
 * topic plus a footer, and opens that topic's page. Then it picks the page's second category and
 * checks that the next products request carries the new keyword and starts again from the first
 * page. Each step waits on views or on the shop server's recorded requests, since the loads finish
 * asynchronously.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab.DISCOVERY_STREAM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubs.shop.ShopServer;

/**
 * The tall screen qualifier gives the lists room to lay out several rows, so view holders at
 * positions 0 and 1 can exist.
 */
@RunWith(ECStoreTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopicsTest {
    /** The stream's topic row leads to the topic groups, each tab with its own topics; a topic's page shows its categories and products. */
    @Test
    public void streamTopicRowLeadsToTheTopicsAndATopicsPage() throws Exception {
        ShopServer.reset();
        final ECStoreActivity activity = Tabs.start();
        // The more button exists only once the stream has built its topic row, so it is awaited
        // before the click.
        ShopTests.await(() -> activity.findViewById(R.id.discovery_topic_more) != null);
        activity.findViewById(R.id.discovery_topic_more).performClick();

        ECTopicGroupFragment group = Tabs.top(activity, DISCOVERY_STREAM, ECTopicGroupFragment.class);
        // The group's first child fragment is read as its first tab.
        Fragment all = group.getChildFragmentManager().getFragments().get(0);
        final RecyclerView topics = (RecyclerView) all.getView().findViewById(android.R.id.list);
        // Waiting for the holder at position 1 makes sure more than the first row is bound before
        // position 0 is read.
        ShopTests.await(() -> topics.findViewHolderForAdapterPosition(1) != null);
        View first = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("New kitchen", ((TextView) first.findViewById(R.id.topic_name)).getText().toString());

        // the life tab lists only its own topic (and the list's footer); the topic opens its page
        ((TabLayout) group.getView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The third tab's fragment is taken from the adapter's own fragments list, and its view is
        // awaited below because the pager may not have built it yet.
        final Fragment life = ((TabPagerAdapter) ((ViewPager) group.getView().findViewById(R.id.viewpager)).getAdapter()).fragments.get(2);
        ShopTests.await(() -> life.getView() != null
                && ((RecyclerView) life.getView().findViewById(android.R.id.list)).findViewHolderForAdapterPosition(1) != null);
        RecyclerView lifeTopics = (RecyclerView) life.getView().findViewById(android.R.id.list);
        assertEquals(2, lifeTopics.getAdapter().getItemCount());
        first = lifeTopics.findViewHolderForAdapterPosition(0).itemView;
        Tabs.pause();
        first.performClick();

        final View page = Tabs.top(activity, DISCOVERY_STREAM, ECTopicPageFragment.class).getView();
        final ViewGroup categories = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ec_id_horizontal_scroll_layout)).getChildAt(0);
        // Waits both for two category entries and for the first products request, so the request
        // assertion below reads a recorded call.
        ShopTests.await(() -> categories.getChildCount() == 2 && ShopTests.lastRequest("app.get_topic_products") != null);
        assertEquals("Mugs", ((TextView) categories.getChildAt(1)).getText().toString());
        assertTrue(ShopTests.lastRequest("app.get_topic_products").get("q").contains("categoryId=\"152982534\""));
        final RecyclerView products = (RecyclerView) page.findViewById(android.R.id.list);
        // At least three products must be bound before the category is switched, so the checks
        // after the click see a new request and not the first load.
        ShopTests.await(() -> products.getAdapter() != null && products.getAdapter().getItemCount() >= 3);

        categories.getChildAt(1).performClick();
        // The click triggers a new products query, so the wait is on that request carrying the
        // chosen category's keyword.
        ShopTests.await(() -> ShopTests.lastRequest("app.get_topic_products").get("q").contains("keyword=\"mug\""));
        // the new category's products replace the old ones, from their first page
        assertTrue(ShopTests.lastRequest("app.get_topic_products").get("q").contains("start=\"1\""));
    }
}
