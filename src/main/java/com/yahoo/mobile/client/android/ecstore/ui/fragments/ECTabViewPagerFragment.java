/*
 * Hosts an ECTabViewPager and leaves page count, titles and page fragments to subclasses through
 * the abstract onPrepare hooks, which TabPageAdapter calls. The adapter is attached only when
 * showLoadingView(false) runs after the pager exists, either directly or when onCreateView
 * reapplies the stored loading flag. onDestroyView detaches it again. Hidden-state changes and
 * search actions are passed to every page the adapter can already reach. Helper methods switch
 * tabs, write a count label onto a tab and lock or unlock swiping, all through mPager.titleView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager$ECTabViewPagerTitle;
import com.yahoo.mobile.client.android.ecstore.ui.ECTabViewPager$OnTapSameTabListener;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;

/**
 * Base fragment hosting a tabbed view pager whose pages are provided by subclasses.
 */
public abstract class ECTabViewPagerFragment extends ECFragment implements ECTabViewPager$OnTapSameTabListener {
    private static final String TAG = ECTabViewPagerFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView. setCurrentTab, notifyChangeChildren, updateResultItemsCount and
     * enableSwipingToOtherPage use it without a null check, so they need the view to exist first.
     */
    protected ECTabViewPager mPager;

    protected ViewGroup mPagerContainer;
    protected ArrayList<CharSequence> mTabTitle;

    ////////////////////////////////////// MEMBER VARIABLE  //////////////////////////////////////
    protected String mMainCategoryId = null;


    /**
     * Inflated from a view stub in onCreateView; it stays null until then.
     */
    private View mProgressBar;
    /**
     * Remembers the last requested loading state, so a call made before the view exists still
     * takes effect when onCreateView reapplies it.
     */
    private boolean mShowLoading = false;

    //////////////////////////////////// LIFECYCLE METHODS  //////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.fragment_tab_viewpager, container, false);
        mPager = (ECTabViewPager) root.findViewById(R.id.single_pager);
        mPager.setMainCategoryId(mMainCategoryId);
        mPager.setOnTapSameTabListener(this);

        mProgressBar = ViewUtils.inflateHiddenStub((ViewStub) root.findViewById(R.id.progressbar_stub));
        mPagerContainer = (ViewGroup) root.findViewById(R.id.pager_container);
        // Reapplies the stored flag. With false, this is also the point where the pager first gets
        // its adapter.
        showLoadingView(mShowLoading);
        return root;
    }

    /**
     * Read by TabPageAdapter.getCount; the same value bounds the loops in onHiddenChanged and
     * onUserSearchingAction.
     */
    protected abstract int onPrepareFragmentCount();

    protected abstract Fragment onPrepareNewFragmentForPosition(int pos);

    /**
     * Chooses, per position, whether getItem calls onPrepareNewFragmentForPosition or
     * onPrepareExistingFragment.
     */
    protected abstract boolean isPrepareNewFragment(int pos);

    /**
     * Also reached through getExistingFragment outside page creation, where a null result is
     * simply skipped.
     */
    protected abstract Fragment onPrepareExistingFragment(int pos);

    protected abstract CharSequence onPrepareTitleForPosition(int pos);

    /**
     * Loading hides the pager and shows the progress bar; the reverse shows the pager. Null checks
     * let this run before the view exists, since the flag is stored either way.
     */
    void showLoadingView(boolean show){
        mShowLoading = show;
        if(mShowLoading){
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if(mPager!=null){
                mPager.setVisibility(View.GONE);
            }
        }
        else{
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.GONE);
            }
            if(mPager!=null){
                mPager.setVisibility(View.VISIBLE);
            }
            // The adapter is created only once per pager, so later calls keep the existing adapter
            // and its pages.
            if(mPager!=null && mPager.getAdapter()==null){
                mPager.setAdapter(new TabPageAdapter(getChildFragmentManager(), this));
            }
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(mPager==null) {
            Log.d(TAG, "mpager equals null");
            return;
        }

        // The cast relies on the adapter being the TabPageAdapter installed by showLoadingView.
        final TabPageAdapter adapter = (TabPageAdapter) mPager.getAdapter();
        if (adapter != null) {
            // Notify all existing child fragments
            final int n = adapter.getCount();
            for (int i = 0; i < n; i++) {
                final Fragment f = adapter.getExistingFragment(i);
                if (f != null)  {
                    f.onHiddenChanged(hidden);
                    // Only the current page's menu follows the hidden flag; every other page's
                    // menu is turned off. For example, hidden=false with current item 1 gives page
                    // 1 true and pages 0 and 2 false.
                    if (i == mPager.getCurrentItem()) {
                        f.setMenuVisibility(!hidden);
                    } else {
                        f.setMenuVisibility(false);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mPager != null) {
            // The adapter is cleared before the view goes. The pager built by the next
            // onCreateView gets a fresh adapter through showLoadingView(false).
            mPager.setAdapter(null);
        }
        super.onDestroyView();
    }

    /////////////////////////////////////// PUBLIC METHODS  //////////////////////////////////////



    public void notifyChangeChildren() {
        // Call after subclass data changes. It refreshes the adapter, rebuilds the tab strip from
        // it and moves the indicator back to the current item, so titles and count match.
        final ECTabViewPager pager = mPager;
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (pager.titleView != null) {
                pager.titleView.populateTabs(adapter);
                ECTabViewPager$ECTabViewPagerTitle.moveIndicatorTo(pager.titleView, pager.getCurrentItem());
            }
        }
    }

    //////////////////////////////////////// HELPER METHODS  //////////////////////////////////////

    /**
     * Set pager to show certain page.
     */
    protected void setCurrentTab(final int position) {
        mPager.setCurrentItem(position);
    }

    /**
     * Update number of items in the given tab
     */
    protected void updateResultItemsCount(final int position, final int itemCount) {
        final ECTabViewPager pager = mPager;
        if (pager.titleView != null) {
            final ECTabViewPager$ECTabViewPagerTitle titleView = pager.titleView;
            // Formats the tab's item count with a string resource; the result fills the tab's
            // secondary title.
            final String countText = String.format(
                    pager.getContext().getResources().getString(2131231618), itemCount);
            // Tabs are the title view's children in page order. An out-of-range position gets null
            // and nothing changes.
            final ViewGroup tab = (ViewGroup) titleView.getChildAt(position);
            if (tab != null) {
                final TextView countView = (TextView) tab.findViewById(R.id.category_tab_secondary_title);
                countView.setText(countText);
                countView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enable or disable swiping to other tab pages. When disabled, every tab except the
     * current one is disabled as well.
     */
    protected void enableSwipingToOtherPage(final boolean enable) {
        final ECTabViewPager pager = mPager;
        // Disabling disables every tab except the current one. Passing true turns swiping back
        // on and enables every tab again.
        pager.swipingEnabled = enable;
        if (pager.titleView != null) {
            final ECTabViewPager$ECTabViewPagerTitle titleView = pager.titleView;
            final int currentItem = pager.getCurrentItem();
            final int childCount = titleView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final ViewGroup tab = (ViewGroup) titleView.getChildAt(i);
                // For example, with 4 tabs and current item 2, disabling leaves only tab 2
                // enabled, and enabling turns all 4 back on.
                if (!enable && i != currentItem) {
                    tab.setEnabled(false);
                } else {
                    tab.setEnabled(true);
                }
            }
        }
    }

    /**
     * Does nothing here; subclasses can override it to react to a tap on the tab already selected.
     */
    @Override
    public void onTapOnTab(final int pos) {
    }

    /**
     * Passes the search state to each reachable page first, then to this fragment through super.
     */
    @Override
    public void onUserSearchingAction(boolean isSearching) {
        if(mPager==null) {
            Log.d(TAG, "mpager equals null");
            return;
        }

        final TabPageAdapter adapter = (TabPageAdapter) mPager.getAdapter();
        if (adapter != null) {
            // Notify all existing child fragments
            final int n = adapter.getCount();
            for (int i = 0; i < n; i++) {
                final Fragment f = adapter.getExistingFragment(i);
                // Pages that are not ECFragment have no onUserSearchingAction and are skipped.
                if (f != null && f instanceof ECFragment)  {
                    ((ECFragment)f).onUserSearchingAction(isSearching);
                }
            }
        }
        super.onUserSearchingAction(isSearching);
    }
}
