/*
 * Builds a screen of six topic tabs. Each tab has an ECTopicListFragment keyed by a module id, a
 * title and an icon, stored at the same index of three parallel lists. The lists go to a
 * TabPagerAdapter and the TabLayout is linked to the pager. Each tab then gets a custom view built
 * from the title and icon at its index. Selecting a tab moves the pager and logs an analytics
 * event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.BaseViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ECTopicGroupFragment extends ECFragment implements TabLayout.OnTabSelectedListener {
    private TabPagerAdapter mTabAdapter;
    private TabLayout mTabLayout;

    private BaseViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic screen shows no search entry and no options menu; the list pages do the same.
        enableSearchMenu(false);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topic_group, container, false);

        // The activity title is set from getTitle each time the view is built.
        getActivity().setTitle(getTitle());

        mViewPager = (BaseViewPager) root.findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) root.findViewById(R.id.tab_layout);

        // The three lists are parallel, with index i of each describing the same tab. The
        // custom-view loop below depends on that ordering.
        List<ECFragment> fragmentList = new ArrayList<>();
        List<String> tabList = new ArrayList<>();
        List<Integer> tabIconList = new ArrayList<>();

        // ALL
        fragmentList.add(ECTopicListFragment.newInstance("", getString(R.string.ec_topic_all)));
        tabList.add(getString(R.string.ec_topic_all));
        tabIconList.add(R.drawable.ic_topic_all);

        // Unlike the first tab's empty id, each later tab passes a topic_ module id, which
        // ECTopicListFragment gives to its ECTopicListAdapter.
        fragmentList.add(ECTopicListFragment.newInstance("topic_fun", getString(R.string.ec_topic_fun)));
        tabList.add(getString(R.string.ec_topic_fun));
        tabIconList.add(R.drawable.ic_topic_fun);

        fragmentList.add(ECTopicListFragment.newInstance("topic_life", getString(R.string.ec_topic_life)));
        tabList.add(getString(R.string.ec_topic_life));
        tabIconList.add(R.drawable.ic_topic_life);

        fragmentList.add(ECTopicListFragment.newInstance("topic_holiday", getString(R.string.ec_topic_holiday)));
        tabList.add(getString(R.string.ec_topic_holiday));
        tabIconList.add(R.drawable.ic_topic_holiday);

        fragmentList.add(ECTopicListFragment.newInstance("topic_style", getString(R.string.ec_topic_style)));
        tabList.add(getString(R.string.ec_topic_style));
        tabIconList.add(R.drawable.ic_topic_style);

        fragmentList.add(ECTopicListFragment.newInstance("topic_free", getString(R.string.ec_topic_free)));
        tabList.add(getString(R.string.ec_topic_free));
        tabIconList.add(R.drawable.ic_topic_free);

        // The pages are nested in this fragment, so they are managed by the child fragment
        // manager.
        mTabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, tabList);
        mViewPager.setAdapter(mTabAdapter);
        // setupWithViewPager builds the tabs from the adapter, so custom views can only be
        // attached after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // Registered after the pager link; onTabSelected below moves the pager to the chosen tab
        // itself.
        mTabLayout.setOnTabSelectedListener(this);

        // The tab count comes from the adapter's six pages, so index i reads the matching title
        // and icon. A null tab is skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(tabList.get(i), tabIconList.get(i)));
            }
        }

        return root;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_topic_title);
    }

    private View createTabView(String text, int resId) {
        // Inflated without a parent; setCustomView places it inside the tab.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ec_topic_tab, null, false);
        ImageView icon = ((ImageView) view.findViewById(R.id.icon));
        TextView title = (TextView) view.findViewById(R.id.title);

        icon.setImageResource(resId);
        title.setText(text);

        return view;
    }

    @Override
    protected void logScreen() {
        // Logs the topic list screen view along with login status and browser cookie parameters.
        FlurryTracker.logEvent("topiclist_view_classic",
                new ECFlurryParams()
                        .withScreen(YI13NTracker.topicList)
                        .withLoginStatus()
                        .withBcookie());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab != null) {
            // Keeps the pager in step with the tapped tab before logging its text as the category
            // clicked.
            mViewPager.setCurrentItem(tab.getPosition());

            FlurryTracker.logEvent("topiclist_category_click",
                    new ECFlurryParams()
                            .putIfNotEmpty("content_name", tab.getText().toString()));
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
