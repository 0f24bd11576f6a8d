/*
 * Hosts four voucher list pages in a ViewPager under a header made of a discovery tab area, a
 * marketing banner, sliding tabs and a filter row. The pages report their scrolling through the
 * IScrollableTabHolder callbacks, and translateHeader slides the header parts using heights that
 * calcHeaderHeight measures once. A background task loads banner entries, and
 * refreshMarketingActivityView rotates through them using an order that is kept in preferences
 * across stops. GetCityTask preloads city data for the filter dialog. Filter changes made in the
 * dialog are copied into a shared model, which is applied to each page when it is selected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.OnLoadingLayoutEventListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucherMarketingActivity;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshFrameLayout$IPullToRefreshCondition;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.IDiscoveryTabHolder;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollableTabHolder;
import com.yahoo.mobile.client.android.ecstore.ui.IVoucherListListener;
import com.yahoo.mobile.client.android.ecstore.ui.RectangularImageView;
import com.yahoo.mobile.client.android.ecstore.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.TabPagerAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$FilterDataChangeListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$SortType;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.VoucherAdvanceDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment presenter to display vouchers in the voucher stream.
 */
public class ECVoucherStreamFragment extends ECFragment implements IScrollableTabHolder, IVoucherListListener,
        GetCityTask.GetCityTaskListener, ECPullToRefreshFrameLayout$IPullToRefreshCondition, OnRefreshListener {

    private static final String TAG = ECVoucherStreamFragment.class.getSimpleName();

    private static final int PAGER_INDEX_HOT_SALE = 0;
    private static final int FOOD_INDEX = 0;
    private static final int TRAVEL_INDEX = 1;
    private static final int ENTERTAINMENT_INDEX = 2;
    /**
     * Ids for the food, travel and entertainment tabs, indexed by the *_INDEX constants;
     * getServedCategoryIdForMarketing also picks from them.
     */
    private final String[] SUB_CATEGORY_IDS = {
            "794017821",
            "794017823",
            "794017822"
    };

    /**
     * This fragment's position inside the enclosing tab holder, passed back on every translateTab
     * call so the holder knows which page moved.
     */
    private int mPagerIndex;
    private WeakReference<IDiscoveryTabHolder> mTabHolder;
    /**
     * Header part heights are zero until calcHeaderHeight measures them. translateHeader and
     * translateTab use them as the scroll thresholds.
     */
    private int mHeaderHeight = 0;
    private int mDiscoveryTabHeight = 0;
    private int mRectangularViewPagerHeight = 0;
    private int mSlidingTabsHeight = 0;
    private int mFilterRowHeight = 0;

    ViewPager mFragmentPager;
    /**
     * List index equals pager position, so mFragments.get(getCurrentItem()) is always the visible
     * page.
     */
    List<ECFragment> mFragments;
    PagerAdapter mFragmentAdapter;
    ArrayList<String> mTabTitle;
    private FrameLayout mDiscoveryTabView;

    private SlidingTabLayout mSlidingTabs;

    private View mFilterRow;
    private TextView mFilterStateView;
    private Button mAdvancedFilter;

    private ECPullToRefreshFrameLayout mECPullToRefreshFrameLayout;
    LoadingLayout mLoadingLayout;

    private ViewGroup mMarketingContainer;
    private RectangularImageView mMarketingImageView;
    private ViewGroup mMarketingProductInfoContainer;
    private TextView mMarketingProductNameView;
    private TextView mMarketingProductPriceView;
    /**
     * Index of the banner entry shown last. It is read from preferences at setup and written back
     * in onStop, so the rotation carries on across visits.
     */
    private int mVoucherMarketingOrder;
    /**
     * Set by the marketing task when it finishes; null before that.
     */
    List<ECVoucherStreamFragment$VoucherMarketingData> mVoucherMarketingDataList;

    private View mProgressBar;
    /**
     * Holds filter values copied from whichever page's dialog changed them; applied to a page when
     * the user switches to it.
     */
    FilterDataModel mSharedFilterDataModel;
    /**
     * Null until GetCityTask completes; it is passed as it is to the filter dialog.
     */
    ECCityDistrictCollection mPreloadCityDistrictCollection;

    private ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask mGetVoucherMarketingActivitiesTask;
    private GetCityTask mGetCityTask;

    private ECEventParams mYI13NParams;
    private ECFlurryParams mFlurryParams;

    /**
     * True only between onScrollBegin and onScrollEnd of the visible page; onScroll moves the
     * header only while it is set.
     */
    private boolean mScrollBegined = false;
    /**
     * Header translation at the previous translateHeader call, used to get the filter row's delta.
     * It is set to NaN on a page change so that the next call reseeds it.
     */
    float mLastTranslateY;

    public static ECVoucherStreamFragment newInstance() {
        ECVoucherStreamFragment f = new ECVoucherStreamFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared model starts with sale-rank sorting, which new pages receive until a filter
        // change copies another sort type.
        mSharedFilterDataModel = FilterDataModel.fromSortMode(0);
        mSharedFilterDataModel.sortType = FilterDataModel$SortType.SORT_TYPE_SALERANK;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_stream_fragment_layout, container, false);
        mProgressBar = view.findViewById(R.id.progress_bar);

        mECPullToRefreshFrameLayout = (ECPullToRefreshFrameLayout) view.findViewById(R.id.voucher_stream_pull_refresh_layout);
        mECPullToRefreshFrameLayout.setPullToRefreshCondition(this);
        mECPullToRefreshFrameLayout.setOnRefreshListener(this);
        // The content stays hidden, with the progress bar showing, until page 0 first reports its
        // item count.
        mECPullToRefreshFrameLayout.setVisibility(View.INVISIBLE);

        // The header is inflated into the refreshable view first, because every setup method below
        // looks up its views through mECPullToRefreshFrameLayout.
        inflater.inflate(R.layout.discovery_header, mECPullToRefreshFrameLayout.getRefreshableView(), true);

        // Order matters: setupSlidingTabs needs the pager that setupFragmentPager creates, and
        // calcHeaderHeight measures views that all of these look up.
        setupDiscoveryTabView();
        setupMarketingActivityView();
        setupFragmentPager();
        setupSlidingTabs();
        setupFilterRow();

        // Measured once here and cached; later calls return the stored sum.
        mHeaderHeight = calcHeaderHeight();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Update voucher filtering
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        // Any earlier task is cancelled first, so only one city load reports back to this
        // fragment.
        mGetCityTask = new GetCityTask(this);
        mGetCityTask.executeOnExecutor(YQLAsyncTask.threadPool);

        // Marketing Activity
        if (null != mGetVoucherMarketingActivitiesTask) {
            mGetVoucherMarketingActivitiesTask.cancel(true);
            mGetVoucherMarketingActivitiesTask = null;
        }
        mGetVoucherMarketingActivitiesTask = new ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask(this);
        // The category for the product fill-in comes from the saved banner order, so it changes
        // along with the rotation.
        mGetVoucherMarketingActivitiesTask.executeOnExecutor(YQLAsyncTask.threadPool, getServedCategoryIdForMarketing());
    }

    @Override
    protected void logScreen() {
        // The banner display events are sent only after displayMarketingData has stored parameters
        // for a shown entry.
        if (mYI13NParams != null && mFlurryParams != null) {
            YI13NTracker.trackEvent("display_module", mYI13NParams);
            FlurryTracker.logEvent("voucherlist_promotion_display", mFlurryParams);
        }
        YI13NTracker.trackScreen(YI13NTracker.voucherListMain, new ECScreenParams(null, null, null));
        FlurryTracker.logEvent("voucherlist_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.voucherListMain).withLoginStatus().withBcookie());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visible resume advances the banner by one, so returning to the screen shows the
        // next entry.
        if (isVisible() && getUserVisibleHint()) {
            refreshMarketingActivityView();
        }
    }

    @Override
    public void onStop() {
        // Saved before the stop so that setupMarketingActivityView and
        // getServedCategoryIdForMarketing read the latest position next time.
        PreferenceUtils.setVoucherMarketingOrder(mVoucherMarketingOrder);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled and released. The marketing task would in any case drop its
        // result once the fragment is gone.
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }

        if (mGetVoucherMarketingActivitiesTask != null) {
            mGetVoucherMarketingActivitiesTask.cancel(true);
            mGetVoucherMarketingActivitiesTask = null;
        }
        super.onDestroy();
    }

    /**
     * Called by the enclosing holder; the index is echoed back in translateTab so the holder can
     * tell which page is reporting.
     */
    public void setTabHolder(IDiscoveryTabHolder tabHolder, int index) {
        mPagerIndex = index;
        mTabHolder = new WeakReference<>(tabHolder);
    }

    public void adjustTab() {
        // Negates the banner's scroll distance and caps it at 0 so the tab is never pushed down.
        // For example, a scroll of 120 becomes -120 before translateTab applies its own threshold.
        float currentTranslation =  -getHeaderScrollY();
        currentTranslation = Math.min(0, currentTranslation);
        translateTab(currentTranslation);
    }

    @SuppressLint("InflateParams")
    private void setupDiscoveryTabView() {
        if (mECPullToRefreshFrameLayout != null) {
            mDiscoveryTabView = (FrameLayout) mECPullToRefreshFrameLayout.findViewById(R.id.discovery_tab_container);

            // Inflated without a parent only so its natural height can be measured; that height
            // then sizes mLoadingLayout.
            View fakeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.discovery_pull_to_refresh_loading, null);
            fakeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            mLoadingLayout = new LoadingLayout(getActivity());
            ViewGroup.LayoutParams loadingLayoutLP = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingLayoutLP.height = fakeLayout.getMeasuredHeight();
            mLoadingLayout.setLayoutParams(loadingLayoutLP);

            // The inner child is stretched with its margins cleared so that it fills the measured
            // height instead of keeping its own layout.
            if (mLoadingLayout.getChildCount() > 0) {
                View loadingLayoutLeaf = mLoadingLayout.getChildAt(0);
                if (loadingLayoutLeaf.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams innerLoadingLayoutLP =
                            (FrameLayout.LayoutParams) loadingLayoutLeaf.getLayoutParams();
                    innerLoadingLayoutLP.topMargin = 0;
                    innerLoadingLayoutLP.bottomMargin = 0;
                    innerLoadingLayoutLP.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    loadingLayoutLeaf.setLayoutParams(innerLoadingLayoutLP);
                }
            }
            mDiscoveryTabView.addView(mLoadingLayout);
            // The library's own header is hidden. Its state events are forwarded to mLoadingLayout
            // inside the discovery tab container, so the pull indicator appears there instead.
            mECPullToRefreshFrameLayout.getHeaderLayout().setVisibility(View.INVISIBLE);
            mECPullToRefreshFrameLayout.getHeaderLayout().setOnLoadingLayoutEventListener(new OnLoadingLayoutEventListener() {

                @Override
                public void onStartPullToRefresh() {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.startPull();
                    }
                }

                @Override
                public void onPullToRefresh() {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.pullToRefresh();
                    }
                }

                @Override
                public void onReleaseToRefresh() {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.releaseToRefresh();
                    }
                }

                @Override
                public void onReset() {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.reset();
                    }
                }

                @Override
                public void onRefreshing() {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.refreshing();
                    }
                }
            });
        }
    }

    private void setupMarketingActivityView() {
        if (mECPullToRefreshFrameLayout != null) {
            mMarketingContainer = (ViewGroup) mECPullToRefreshFrameLayout.findViewById(R.id.marketing_container);
            if (null != mMarketingContainer) {
                mMarketingImageView = (RectangularImageView) mECPullToRefreshFrameLayout.findViewById(R.id.marketing_image);
                mMarketingProductNameView = (TextView) mECPullToRefreshFrameLayout.findViewById(R.id.marketing_product_name);
                mMarketingProductPriceView = (TextView) mECPullToRefreshFrameLayout.findViewById(R.id.marketing_product_price);
                mMarketingProductInfoContainer = (ViewGroup) mECPullToRefreshFrameLayout.findViewById(R.id.product_info_container);
                // The rotation starts from the saved position; refreshMarketingActivityView
                // advances it before showing anything.
                mVoucherMarketingOrder = PreferenceUtils.getVoucherMarketingOrder();
                mMarketingContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is set by displayMarketingData, so clicks before any entry has
                        // been shown carry no tag and are ignored. Rapid repeat taps are ignored
                        // too.
                        if (!FastClickUtils.isFastClick() && v.getTag() instanceof ECVoucherStreamFragment$VoucherMarketingData) {
                            showMarketingActivityDetail((ECVoucherStreamFragment$VoucherMarketingData) v.getTag());
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the four list pages. Each receives mFragments.size() before it is added, which is
     * its pager position, so scroll callbacks can be matched against getCurrentItem().
     */
    private void setupFragmentPager() {
        mFragmentPager = (ViewPager) mECPullToRefreshFrameLayout.findViewById(R.id.discovery_pager);
        mFragments = new ArrayList<>();
        mTabTitle = new ArrayList<>();

        ECVoucherListFragment fragment = ECVoucherListFragment.newInstance(getString(R.string.voucher_hot_sale), "152984510", "152984510");
        fragment.setScrollableTabHolder(this, mFragments.size());
        mFragments.add(fragment);
        mTabTitle.add(getString(R.string.voucher_hot_sale));

        ECVoucherListFragment foodFragment = ECVoucherListFragment.newInstance(getString(R.string.voucher_tab_bar_food), SUB_CATEGORY_IDS[FOOD_INDEX], "152984510");
        foodFragment.setScrollableTabHolder(this, mFragments.size());
        mFragments.add(foodFragment);
        mTabTitle.add(getString(R.string.voucher_tab_bar_food));

        ECVoucherListFragment travelFragment = ECVoucherListFragment.newInstance(getString(R.string.voucher_tab_bar_travel), SUB_CATEGORY_IDS[TRAVEL_INDEX], "152984510");
        travelFragment.setScrollableTabHolder(this, mFragments.size());
        mFragments.add(travelFragment);
        mTabTitle.add(getString(R.string.voucher_tab_bar_travel));

        ECVoucherListFragment entertainmentFragment = ECVoucherListFragment.newInstance(getString(R.string.voucher_tab_bar_entertainment), SUB_CATEGORY_IDS[ENTERTAINMENT_INDEX], "152984510");
        entertainmentFragment.setScrollableTabHolder(this, mFragments.size());
        mFragments.add(entertainmentFragment);
        mTabTitle.add(getString(R.string.voucher_tab_bar_entertainment));

        mFragmentAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragments, mTabTitle);
        mFragmentPager.setAdapter(mFragmentAdapter);
        // An offscreen limit of one less than the page count keeps every other page alive, so
        // their scroll and filter state survive tab switches.
        mFragmentPager.setOffscreenPageLimit(mFragmentAdapter.getCount() - 1);

        // The hot sale page is the first one shown, so we set up the listener to it here
        fragment.setListener(this);
    }

    private void setupSlidingTabs() {
        mSlidingTabs = (SlidingTabLayout) mECPullToRefreshFrameLayout.findViewById(R.id.voucher_sliding_tabs);
        mSlidingTabs.setViewPager(mFragmentPager);
        mSlidingTabs.setBackgroundColor(getResources().getColor(R.color.ec_product_category_background));
        mSlidingTabs.setDividerColors(getResources().getColor(R.color.ec_product_category_background));
        mSlidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // empty
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // empty
            }

            @Override
            public void onPageSelected(int position) {
                // Detaches every page first, so that only the newly selected page reports scroll
                // and filter events to this fragment.
                for (int i = 0; i < mFragments.size(); i++) {
                    ((ECVoucherStreamFragment$IVoucherSubStream)mFragments.get(i)).setListener(null);
                }
                // NaN makes the next translateHeader place the filter row directly, instead of
                // applying a delta carried over from the previous page.
                mLastTranslateY = Float.NaN;
                if (mFragments.get(position) instanceof ECVoucherStreamFragment$IVoucherSubStream) {

                     ECVoucherStreamFragment$IVoucherSubStream sub = (ECVoucherStreamFragment$IVoucherSubStream) mFragments.get(position);
                     // The new page is scrolled to match the current header offset and receives
                     // the shared filter before its filter text is read, so the text shown
                     // reflects that filter.
                     sub.adjustScroll(getHeaderScrollY());
                     sub.applyFilterIfRequired(mSharedFilterDataModel);
                     displayFilterState(sub.getFilterStateText());
                     sub.setListener(ECVoucherStreamFragment.this);
                }

                FlurryTracker.logEvent("voucherlist_category_click",
                        new ECFlurryParams().putIfNotEmpty("link_name", mTabTitle.get(position)));
            }
        });
    }

    final int getHeaderScrollY() {
        // Negates the banner's vertical translation, giving the header scroll distance; a
        // translation of -80 gives 80.
        return (int) - mMarketingContainer.getTranslationY();
    }

    /**
     * Attached to a page's filter in setupFilterRow. It acts on whichever page is current when the
     * dialog reports a change, which is the page that opened the dialog.
     */
    FilterDataModel$FilterDataChangeListener mOnFilterDataChangeListener = new FilterDataModel$FilterDataChangeListener() {

        @Override
        public void onDataChanged() {
            Fragment f = mFragments.get(mFragmentPager.getCurrentItem());
            if (f instanceof ECVoucherStreamFragment$IVoucherSubStream) {
                ECVoucherStreamFragment$IVoucherSubStream s = (ECVoucherStreamFragment$IVoucherSubStream) f;
                ECSearchDataModel searchDataModel = s.getSearchDataModel();
                // now share the data with all others
                if (searchDataModel.filter != null) {
                    // The page is told first so that it reloads with its new filter. City,
                    // district and price range are then always copied into the shared model, and
                    // the sort type is copied only when the category id differs.
                    s.onFilterChanged();
                    if (mSharedFilterDataModel != null) {
                        if (!"152984510".equals(s.getCategoryId())) {
                            // outside the hot sale tab the sort type is shared too
                            mSharedFilterDataModel.sortType = searchDataModel.filter.sortType;
                        }
                        mSharedFilterDataModel.city = searchDataModel.filter.city;
                        mSharedFilterDataModel.district = searchDataModel.filter.district;
                        mSharedFilterDataModel.priceRange = searchDataModel.filter.priceRange;
                    }
                }
            }
        }
    };

    private void setupFilterRow() {
        mFilterRow = mECPullToRefreshFrameLayout.findViewById(R.id.voucher_filter_btns);
        mFilterStateView = (TextView) mECPullToRefreshFrameLayout.findViewById(R.id.voucher_filtering_state);
        mAdvancedFilter = (Button) mFilterRow.findViewById(R.id.discovery_advanced_filter);
        mAdvancedFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    int current = mFragmentPager.getCurrentItem();
                    if (mFragments.get(current) instanceof ECVoucherStreamFragment$IVoucherSubStream) {
                        ECVoucherStreamFragment$IVoucherSubStream s = (ECVoucherStreamFragment$IVoucherSubStream) mFragments.get(current);
                        ECSearchDataModel searchDataModel = s.getSearchDataModel();
                        List<ECCategory> preloadSubCategories = s.getPreloadSubCategories();
                        // The dialog title is built from the current page's title.
                        String categoryName = getString(R.string.voucher_advance_dialog_title,
                                mFragmentAdapter.getPageTitle(current));
                        if (searchDataModel != null && searchDataModel.filter != null) {
                            // The listener is set before the dialog is shown, so its changes reach
                            // mOnFilterDataChangeListener. The last dialog argument is false only
                            // for the first page, PAGER_INDEX_HOT_SALE.
                            searchDataModel.filter.dataChangeListener = mOnFilterDataChangeListener;
                            // popup the voucher filter dialog
                            VoucherAdvanceDialogFragment voucherAdvanceDialog = VoucherAdvanceDialogFragment.newInstance(searchDataModel, categoryName,
                                    preloadSubCategories, mPreloadCityDistrictCollection,
                                    current != PAGER_INDEX_HOT_SALE);
                            voucherAdvanceDialog.show(getChildFragmentManager(), null);

                            YI13NTracker.trackEvent("tap",
                                    new ECEventParams("vouchers", "voucher_filter", null, null, null,
                                            0, 0, null, null));

                            FlurryTracker.logEvent("voucherlist_advance_click", new ECFlurryParams());
                        }
                    }
                }
            }
        });
    }

    private int calcHeaderHeight() {
        // A nonzero mHeaderHeight is returned unchanged. Otherwise each part is measured at most
        // screen width with unconstrained height, its height is stored for translateHeader, and
        // the four are summed. For example, 48 + 160 + 40 + 44 gives 292.
        int heightTmp = mHeaderHeight;
        if (mHeaderHeight == 0) {
            mDiscoveryTabView.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mDiscoveryTabHeight = mDiscoveryTabView.getMeasuredHeight();
            heightTmp += mDiscoveryTabHeight;

            mMarketingContainer.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mRectangularViewPagerHeight = mMarketingContainer.getMeasuredHeight();
            heightTmp += mRectangularViewPagerHeight;

            mSlidingTabs.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mSlidingTabsHeight = mSlidingTabs.getMeasuredHeight();
            heightTmp += mSlidingTabsHeight;

            mFilterRow.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mFilterRowHeight = mFilterRow.getMeasuredHeight();
            heightTmp += mFilterRowHeight;

            mHeaderHeight = heightTmp;
        }

        ECLog.logWarning(TAG, "headerheight = " + mHeaderHeight);
        return mHeaderHeight;
    }

    /**
     * Moves the header parts for a translation t, which is negative when scrolled. The banner
     * always follows t. With top being the discovery tab height plus the banner height, the
     * sliding tabs follow t until it passes -top and then stay pinned there. Example: top 200,
     * filter row 44, last t -250, new t -270 gives a delta of -20, so the row moves from -200 to
     * -220 within [-244, -200].
     */
    final void translateHeader(float currentTranslation) {
        translateTab(currentTranslation);

        int top = mDiscoveryTabHeight + mRectangularViewPagerHeight;
        // Float.compare treats NaN as equal to NaN, unlike ==, so this catches the reset done on a
        // page change. It places the row at t, which makes the delta below zero.
        if (Float.compare(mLastTranslateY, Float.NaN) == 0) {
            mLastTranslateY = currentTranslation;
            mFilterRow.setTranslationY(currentTranslation);
        }

        mMarketingContainer.setTranslationY(currentTranslation);

        if (currentTranslation > -top) {
            mSlidingTabs.setTranslationY(currentTranslation);
        } else {
            mSlidingTabs.setTranslationY(-top);
        }

        float deltaY = currentTranslation - mLastTranslateY;
        int minY = -(top + mFilterRowHeight);
        int maxY = -top;
        // Above the threshold the filter row follows t. Past it, the row moves by the scroll
        // delta, clamped between minY and maxY, so it slides away while scrolling down and returns
        // on any upward scroll.
        if (currentTranslation > -top) {
            mFilterRow.setTranslationY(currentTranslation);
        } else {
            float translation = mFilterRow.getTranslationY() + deltaY;
            if (deltaY < 0) {
                translation = translation < minY ? minY : translation;
                mFilterRow.setTranslationY(translation);
            } else {
                translation = translation > maxY ? maxY : translation;
                mFilterRow.setTranslationY(translation);
            }
        }
        mLastTranslateY = currentTranslation;
    }

    /**
     * The holder's tab stays at 0 until t passes minus the banner height, then moves by the
     * excess. With a banner of 160, t = -200 gives -40 and t = -100 gives 0.
     */
    private void translateTab(float currentTranslation) {
        if (mTabHolder != null) {
            IDiscoveryTabHolder holder = mTabHolder.get();
            if (holder != null) {
                if (currentTranslation < -mRectangularViewPagerHeight) {
                    holder.translateTab(mRectangularViewPagerHeight + currentTranslation, mPagerIndex);
                } else {
                    holder.translateTab(0, mPagerIndex);
                }
            }
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.title_voucher_list);
    }

    @Override
    public void onScrollBegin(IScrollable view, int scrollX, int pageScrollY, int index) {
        // Callbacks from pages other than the visible one are ignored, because their index does
        // not match getCurrentItem().
        if (mFragmentPager.getCurrentItem() == index) {
            mScrollBegined = true;
        }
    }

    @Override
    public void onScroll(IScrollable view, int scrollX, int pageScrollY, int index) {
        if (mFragmentPager.getCurrentItem() == index && mScrollBegined) {
            // Page scroll Y is negated and capped at 0, so an overscroll past the top never pushes
            // the header down.
            float currentTranslation = - pageScrollY;
            currentTranslation = Math.min(0, currentTranslation);
            translateHeader(currentTranslation);
        }
    }

    @Override
    public void onScrollEnd(IScrollable view, int scrollX, int pageScrollY, float velocity, int index) {
        if (mFragmentPager.getCurrentItem() == index) {
            mScrollBegined = false;
        }
    }

    @Override
    public void onScrollEnableChanged(IScrollable view, boolean enabled, int index) {
        if (mFragmentPager.getCurrentItem() != index) {
            return;
        }
    }

    @Override
    public void onOverScrolled(boolean clampedY, int index) {
        if (mFragmentPager.getCurrentItem() != index) {
            return;
        }
    }

    @Override
    public void requestTranslateHeader(int pageScrollY, int pageIndex) {
        translateHeader(pageScrollY);
    }

    @Override
    public void onFilterStateChanged(String filteringName) {
        // Shows the new text now. On a later pass of the view's message queue, it scrolls the
        // current page and the header back to the top. The runnable receives the fragment as obj
        // and checks validity again, because it may run after the fragment is gone.
        if (getActivity() != null && isValid()) {
            displayFilterState(filteringName);
            View view = getView();
            if (view != null) {
                view.post(new ECRunnable(ECVoucherStreamFragment.this) {
                    @Override
                    public void runWith(Object obj) {
                        ECVoucherStreamFragment fragment = (ECVoucherStreamFragment) obj;
                        if (fragment.isValid()) {
                            ECFragment f = fragment.mFragments.get(fragment.mFragmentPager.getCurrentItem());
                            if (f instanceof ECVoucherStreamFragment$IVoucherSubStream && f.isValid()) {
                                ((ECVoucherStreamFragment$IVoucherSubStream)f).adjustScroll(0);
                                fragment.translateHeader(0);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onVoucherListTotalCountChanged(int itemCount, int pagerIndex) {
        // Reveals the content and hides the progress bar the first time the page at index 0
        // reports while still hidden.
        if (pagerIndex == 0 && mECPullToRefreshFrameLayout.getVisibility() == View.INVISIBLE) {
            mECPullToRefreshFrameLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        // An empty list cannot scroll, so the header is returned to fully shown.
        if (itemCount == 0) {
            translateHeader(0);
        }
    }

    @Override
    protected void onScrollToTop() {
        if (mFragmentPager != null) {
            int index = mFragmentPager.getCurrentItem();
            ECFragment fragment = mFragments.get(index);
            if (fragment != null) {
                fragment.onScrollToTop();
                if (mECPullToRefreshFrameLayout != null) {
                    // After 500 ms the header is reset to 0, once the page has begun its own
                    // scroll to top. isValid is checked again when the runnable runs.
                    mECPullToRefreshFrameLayout.postDelayed(new ECRunnable(ECVoucherStreamFragment.this) {
                        @Override
                        public void runWith(Object obj) {
                            ECVoucherStreamFragment fragment = (ECVoucherStreamFragment) obj;
                            if (fragment.isValid()) {
                                fragment.translateHeader(0);
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    final void displayFilterState(String filteringName) {
        // Empty or null text hides the view but keeps its space, since INVISIBLE is used rather
        // than GONE.
        if (TextUtils.isEmpty(filteringName)) {
            mFilterStateView.setVisibility(View.INVISIBLE);
        } else {
            mFilterStateView.setVisibility(View.VISIBLE);
            mFilterStateView.setText(filteringName);
        }
    }

    final void refreshMarketingActivityView() {
        if (mVoucherMarketingDataList != null && mVoucherMarketingDataList.size() > 0) {
            final int ORDER_DELTA = 1;
            // Advances by one and wraps around. With a saved order of 4 and three entries, 5 % 3 =
            // 2, so the third entry is shown. The first call after loading therefore shows the
            // entry after the saved one.
            mVoucherMarketingOrder = (mVoucherMarketingOrder + ORDER_DELTA) % mVoucherMarketingDataList.size();

            if (mVoucherMarketingOrder < mVoucherMarketingDataList.size()) {
                displayMarketingData(mVoucherMarketingDataList.get(mVoucherMarketingOrder));
            }
        }
    }

    /**
     * Fills the banner by entry type: CMS entries show only the banner image, while products also
     * show name and price. The tracking parameters are kept for logScreen, and a display event is
     * sent at once only when the fragment is visible to the user. The tag is set for any non-null
     * entry, even when its payload is null.
     */
    private void displayMarketingData(ECVoucherStreamFragment$VoucherMarketingData marketingData) {
        if (marketingData != null) {
            switch (marketingData.type) {
                case CMS_TYPE:
                    ECVoucherMarketingActivity activity = (ECVoucherMarketingActivity) marketingData.data;
                    if (activity != null) {
                        mMarketingImageView.setURL(activity.f_banner_img);
                        mMarketingProductInfoContainer.setVisibility(View.GONE);

                        mYI13NParams =
                                new ECEventParams("voucher_promt", null, "curated",
                                        activity.f_def_id, activity.f_activity_name,
                                        0, 0, null, null);
                        mFlurryParams = new ECFlurryParams()
                                .putIfNotEmpty("target_id", activity.f_def_id)
                                .putIfNotEmpty("target_name", activity.f_activity_name)
                                .putIfNotEmpty("target_type", "curated");
                        if (isVisible() && getUserVisibleHint()) {
                            YI13NTracker.trackEvent("display_module", mYI13NParams);
                            FlurryTracker.logEvent("voucherlist_promotion_display", mFlurryParams);
                        }
                    }
                    break;

                case PRODUCT_TYPE:
                    ECProduct product = (ECProduct) marketingData.data;
                    if (product != null) {
                        mMarketingImageView.setURL(product.largeMainImageUrl);
                        mMarketingProductNameView.setText(product.getName());

                        displayMarketingDiscountPrice(product);
                        mMarketingProductInfoContainer.setVisibility(View.VISIBLE);

                        mYI13NParams =
                                new ECEventParams("voucher_promt", null, "system",
                                        product.productId, product.getName(),
                                        0, 0, null, null);
                        mFlurryParams = new ECFlurryParams()
                                .putIfNotEmpty("target_id", product.productId)
                                .putIfNotEmpty("target_name", product.getName())
                                .putIfNotEmpty("target_type", "system");
                        if (isVisible() && getUserVisibleHint()) {
                            YI13NTracker.trackEvent("display_module", mYI13NParams);
                            FlurryTracker.logEvent("voucherlist_promotion_display", mFlurryParams);
                        }
                    }
                    break;

                default:
                    break;
            }
            mMarketingContainer.setTag(marketingData);
        }
    }

    /**
     * The price text needs product.price, and a discount is computed only when the list price is
     * present as well. With both, the view shows "discount / price"; with a price only, or an
     * empty discount, it shows the price; without a price the view is hidden.
     */
    private void displayMarketingDiscountPrice(ECProduct product) {
        String discountString = "";
        String priceString = "";
        if (!TextUtils.isEmpty(product.price)) {
            priceString = getString(R.string.price_with_currency, StringUtils.formatPrice(product.price));
            if (!TextUtils.isEmpty(product.listPrice)) {
                discountString = StringUtils.formatDiscountPercent(product.price, product.listPrice);
            }
        }

        if (TextUtils.isEmpty(discountString) && TextUtils.isEmpty(priceString)) {
            mMarketingProductPriceView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(discountString) && !TextUtils.isEmpty(priceString)) {
            mMarketingProductPriceView.setText( discountString + " / "  + priceString);
            mMarketingProductPriceView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(discountString)) {
            mMarketingProductPriceView.setText(discountString);
            mMarketingProductPriceView.setVisibility(View.VISIBLE);
        } else {
            mMarketingProductPriceView.setText(priceString);
            mMarketingProductPriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the detail screen for the tapped entry on the hosting ECStoreActivity and logs the
     * tap. CMS entries open the marketing activity screen by module and definition ids, while
     * products open the product screen from product.toString().
     */
    final void showMarketingActivityDetail(ECVoucherStreamFragment$VoucherMarketingData marketingData) {
        if (marketingData != null) {
            ECStoreActivity activity = (ECStoreActivity) getActivity();
            switch (marketingData.type) {
                case CMS_TYPE:
                    ECVoucherMarketingActivity cmsProduct = (ECVoucherMarketingActivity) marketingData.data;
                    if (cmsProduct != null) {
                        ECMarketingActivityFragment fragment = ECMarketingActivityFragment
                                .newInstanceFromVoucher(cmsProduct.f_module_id, cmsProduct.f_def_id);

                        if (null != activity && null != fragment) {
                            activity.pushFragment(fragment, R.anim.slide_from_right, R.anim.slide_to_left);
                        }

                        YI13NTracker.trackEvent("tap",
                                new ECEventParams("voucher_promt", null, "curated", cmsProduct.f_def_id, cmsProduct.f_activity_name,
                                        0, 0, null, null));
                        FlurryTracker.logEvent(
                                "voucherlist_promotion_click",
                                new ECFlurryParams().putIfNotEmpty("target_id", cmsProduct.f_def_id)
                                        .putIfNotEmpty("target_name", cmsProduct.f_activity_name)
                                        .putIfNotEmpty("target_type", "curated"));
                    }
                    break;

                case PRODUCT_TYPE:
                    ECProduct endecaProduct = (ECProduct) marketingData.data;
                    if (endecaProduct != null) {
                        ECProductItemFragment fragment = ECProductItemFragment.newInstance(endecaProduct.toString());

                        if (null != activity && null != fragment) {
                            activity.pushFragment(fragment, R.anim.slide_from_right, R.anim.slide_to_left);
                        }

                        YI13NTracker.trackEvent("tap",
                                new ECEventParams("voucher_promt", null, "system", endecaProduct.productId, endecaProduct.getName(),
                                        0, 0, null, null));
                        FlurryTracker.logEvent(
                                "voucherlist_promotion_click",
                                new ECFlurryParams().putIfNotEmpty("target_id", endecaProduct.productId)
                                        .putIfNotEmpty("target_name", endecaProduct.getName())
                                        .putIfNotEmpty("target_type", "system"));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter getServedCategoryIdForMarketing() {
        // The saved order modulo three picks one sub-category; for example, an order of 4 gives
        // index 1, the TRAVEL_INDEX id.
        int index = PreferenceUtils.getVoucherMarketingOrder() %
                SUB_CATEGORY_IDS.length;
        return new ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter(
                SUB_CATEGORY_IDS[index]);
    }

    @Override
    public boolean isReadyForPullDown() {
        // Pull-down refresh is allowed only while the header is fully shown, meaning the banner
        // has no upward translation.
        return getHeaderScrollY() == 0;
    }

    @Override
    public boolean isReadyForPullUp() {
        // Pull-up refresh is never offered.
        return false;
    }

    @Override
    public void onRefresh() {
         // A refresh advances the banner when visible and reloads only the current page.
         // onPullRefreshComplete ends the pull animation later.
         if (isValid()) {
            if (isVisible() && getUserVisibleHint()) {
                refreshMarketingActivityView();
            }
            ECFragment f = mFragments.get(mFragmentPager.getCurrentItem());
            if (f instanceof ECVoucherStreamFragment$IVoucherSubStream && f.isValid()) {
                ((ECVoucherStreamFragment$IVoucherSubStream) f).doRefresh();
            }
        }
    }

    @Override
    public void onPullRefreshComplete() {
        if (isValid()) {
            mECPullToRefreshFrameLayout.onRefreshComplete();
        }
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection taskOutput) {
        // Stores the city data for later filter dialogs and redraws the current page's filter
        // text, leaving the other pages until they are selected.
        if (isValid()) {
            mPreloadCityDistrictCollection = taskOutput;
            Fragment fragment = mFragments.get(mFragmentPager.getCurrentItem());
            if (fragment instanceof ECVoucherStreamFragment$IVoucherSubStream) {
                ECVoucherStreamFragment$IVoucherSubStream s = (ECVoucherStreamFragment$IVoucherSubStream) fragment;
                displayFilterState(s.getFilterStateText());
            }
        }
    }
}
