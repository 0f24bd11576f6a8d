package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ECStoreTestRunner.class)
public class TopicsTest {
    /** The stream's topic row leads to the topic groups; a topic's page shows its categories and products. */
    @Test
    public void streamTopicRowLeadsToTheTopicsAndATopicsPage() throws Exception {
        final ECStoreActivity activity = ScreenTests.launch(null);
        ScreenTests.settle(activity, () -> activity.findViewById(R.id.discovery_topic_more) != null);
        activity.findViewById(R.id.discovery_topic_more).performClick();
        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECTopicGroupFragment);

        Fragment all = ScreenTests.top(activity).getChildFragmentManager().getFragments().get(0);
        final RecyclerView topics = (RecyclerView) all.getView().findViewById(android.R.id.list);
        ScreenTests.settle(activity, () -> topics.findViewHolderForAdapterPosition(1) != null);
        View first = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("t-kitchen", ((TextView) first.findViewById(R.id.topic_name)).getText().toString());
        ScreenTests.sinceLastTap();
        first.performClick();

        ScreenTests.settle(activity, () -> ScreenTests.top(activity) instanceof ECTopicPageFragment);
        final View page = ScreenTests.top(activity).getView();
        final ViewGroup categories = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ec_id_horizontal_scroll_layout)).getChildAt(0);
        ScreenTests.settle(activity, () -> categories.getChildCount() == 2 && ShopTests.lastRequest("app.get_topic_products") != null);
        assertEquals("Mugs", ((TextView) categories.getChildAt(1)).getText().toString());
        assertTrue(ShopTests.lastRequest("app.get_topic_products").get("q").contains("categoryId=\"152982534\""));
        final RecyclerView products = (RecyclerView) page.findViewById(android.R.id.list);
        ScreenTests.settle(activity, () -> products.getAdapter() != null && products.getAdapter().getItemCount() >= 3);

        categories.getChildAt(1).performClick();
        ScreenTests.settle(activity, () -> ShopTests.lastRequest("app.get_topic_products").get("q").contains("keyword=\"mug\""));
        // the new category's products replace the old ones, from their first page
        assertTrue(ShopTests.lastRequest("app.get_topic_products").get("q").contains("start=\"1\""));
    }
}
