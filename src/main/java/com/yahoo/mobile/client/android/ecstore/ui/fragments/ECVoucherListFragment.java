/*
 * Shows one pager page of vouchers for a single category. A VoucherListAdapter is built over a
 * search model filtered by that category. Result counts and pull-to-refresh completion go to an
 * IVoucherListListener, and list scrolls go to an IScrollableTabHolder with a computed vertical
 * offset so a shared header can follow. onCreate reads the arguments that newInstance sets,
 * onCreateView builds the list and adapter, and onActivityCreated starts background loads of
 * sub-categories and cities, whose results feed the adapter and are kept for adapters built later.
 * Filter updates from the parent change the shared search model, and a real change replaces the
 * adapter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable$OnScrollListener;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollableTabHolder;
import com.yahoo.mobile.client.android.ecstore.ui.IVoucherListListener;
import com.yahoo.mobile.client.android.ecstore.ui.RectangularImageView;
import com.yahoo.mobile.client.android.ecstore.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.VoucherListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.VoucherListAdapter.OnProductCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.VoucherListAdapter.VoucherListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$SortType;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$TabType;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECVoucherListFragment extends ECFragment
        implements AdapterView.OnItemClickListener, OnRefreshCompleteListener,
        GetCityTaskListener,
        IScrollable$OnScrollListener, OnProductCollectionChangedListener, VoucherListAdapterListener, ECVoucherStreamFragment$IVoucherSubStream {

    private static final String TAG = ECVoucherListFragment.class.getSimpleName();

    private static final String ARG_CATEGORY_NAME = "categoryName";
    private static final String ARG_CATEGORY_ID = "categoryId";
    private static final String ARG_MAIN_CATEGORY_ID = "mainCategoryId";

    private String mCategoryName;
    private String mCategoryId;
    /**
     * Summed height in pixels of the header image, sliding tabs and divider. 0 means not yet
     * measured, which makes calcHeaderHeight measure again.
     */
    private int mHeaderHeight = 0;

    /**
     * Created once and reused by every adapter this fragment builds, so filter values written by
     * applyFilterIfRequired carry over to the next adapter.
     */
    private ECSearchDataModel mSearchDataModel;

    private VoucherListAdapter mAdapter;
    private View mNoResultView;
    private View mListViewHeader;
    ECListView mListView;
    private TextView mNoResultText;
    private ImageView mNoResultImg;

    /**
     * Category id to display name, built from the preloaded sub-categories and handed to each new
     * adapter.
     */
    private Map<String, String> mCategoryNameMap;

    WeakReference<IScrollableTabHolder> mScrollableTabHolderRef;
    /**
     * Index of this page in the holder's pager, passed with every forwarded callback. It stays -1
     * until setScrollableTabHolder is called.
     */
    int mPagerIndex = -1;

    private WeakReference<IVoucherListListener> mListListenerRef;

    /**
     * Last city result, kept so that an adapter rebuilt after a filter change gets it without a
     * new load.
     */
    private ECCityDistrictCollection mPreloadCityDistrictCollection;
    private ECVoucherListFragment.GetVoucherCategoryTask mGetPreloadSubCategoriesTask;
    /**
     * The current category followed by the fetched sub-categories, in that order, or null until a
     * non-empty result arrives.
     */
    private List<ECCategory> mPreloadSubCategories;

    private GetCityTask mGetCityTask;

    /**
     * onCreate callback
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys leave these fields null. The no-argument newInstance produces exactly
            // that case.
            mCategoryName = args.getString(ARG_CATEGORY_NAME);
            mCategoryId = args.getString(ARG_CATEGORY_ID);
        }
    }

    /**
     * onCreateView callback
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_vouchers_list, container, false);

        /* initialize no result UI */
        mNoResultView = rv.findViewById(R.id.no_result_list);

        // The same extra-large padding is applied on all four sides of the empty-state view.
        int padding = getResources().getDimensionPixelSize(R.dimen.xxlPaddingSize);
        mNoResultView.setPadding(padding, padding, padding, padding);

        mNoResultText = (TextView) rv.findViewById(R.id.no_result_text);
        mNoResultText.setText(R.string.no_voucher_in_current_category);
        mNoResultImg = (ImageView) rv.findViewById(R.id.no_result_img);
        mNoResultImg.setImageResource(R.drawable.img_empty_vouchers);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNoResultImg
                .getLayoutParams();
        // Clears the empty-state image's margins, which assumes the image sits in a LinearLayout.
        layoutParams.setMargins(0, 0, 0, 0);

        /* initialize list view */
        mListView = (ECListView) rv.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        // The header is only a spacer that reserves room for the shared header. It starts
        // INVISIBLE so it keeps its space, and is added as non-selectable so taps on it do
        // nothing.
        mListViewHeader = inflater.inflate(R.layout.list_header_voucher, mListView, false);
        mListViewHeader.setVisibility(View.INVISIBLE);
        mListView.addHeaderView(mListViewHeader, null, false);

        // Measured before the adapter is attached, so getScrollY and adjustScroll already have the
        // header height when the first scroll arrives.
        calcHeaderHeight(rv);

        /* set adapter */
        if (mAdapter == null) {
            setupAdapter();
        } else {
            // When the view is recreated but the fragment instance survives, the existing adapter
            // and its loaded items are reattached instead of being reloaded.
            mListView.setAdapter(mAdapter);
        }

        mNoResultView.setVisibility(View.GONE);
        if (mAdapter != null) {
            int totalCount = mAdapter.getTotalCount();
            if (totalCount >= 0) {
                // A negative total is skipped, so the empty state is only applied from a count the
                // adapter has actually reported.
                onVoucherListTotalCountChanged(totalCount);
            }
        }

        return rv;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Any load still running from an earlier activity creation is cancelled first, so at most
        // one sub-category load is active at a time.
        if (mGetPreloadSubCategoriesTask != null) {
            mGetPreloadSubCategoriesTask.cancel(true);
            mGetPreloadSubCategoriesTask = null;
        }

        mGetPreloadSubCategoriesTask = new ECVoucherListFragment.GetVoucherCategoryTask(this);
        // The category id travels as the first string parameter, which
        // GetVoucherCategoryTask.doInBackground reads.
        mGetPreloadSubCategoriesTask.executeOnExecutor(
                YQLAsyncTask.threadPool, new String[]{mCategoryId});

        // Same cancel-then-restart rule for the city load. Its result arrives in
        // onGetCityTaskCompleted.
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        //preload city
        mGetCityTask = new GetCityTask(this);
        mGetCityTask.executeOnExecutor(
                YQLAsyncTask.threadPool, new String[0]);
    }

    @Override
    public void onDestroy() {
        if (mGetPreloadSubCategoriesTask != null) {
            mGetPreloadSubCategoriesTask.cancel(true);
            mGetPreloadSubCategoriesTask = null;
        }
        if (mAdapter != null) {
            // Detaches this fragment from the adapter's callbacks before destruction, so later
            // adapter events do not reach it.
            mAdapter.setRefreshCompleteListener(null);
            mAdapter.setVoucherListAdapterListener(null);
        }

        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onVoucherListTotalCountChanged(int count) {
        if (!isValid()) {
            return;
        }

        if (mNoResultView != null && mNoResultText != null) {
            // Zero or negative counts show the empty state and hide the spacer header. The header
            // is made INVISIBLE rather than GONE so the list keeps its height for the shared
            // header.
            if (count <= 0) {
                mNoResultView.setVisibility(View.VISIBLE);
                mNoResultText.setVisibility(View.VISIBLE);
                mListViewHeader.setVisibility(View.INVISIBLE);
            } else {
                mNoResultView.setVisibility(View.GONE);
                mNoResultText.setVisibility(View.GONE);
                mListViewHeader.setVisibility(View.VISIBLE);
            }
        }

        if (mListListenerRef != null) {
            IVoucherListListener l = mListListenerRef.get();
            if (l != null) {
                // The listener gets the filter summary first and the count second. mAdapter is
                // used here without a null check.
                l.onFilterStateChanged(mAdapter.getFilterStateText());

                l.onVoucherListTotalCountChanged(count, mPagerIndex);
            }
        }
    }

    /**
     * Get product item from adapter and display product detail page.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // Rapid repeated taps are dropped so the detail page is not pushed twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // getItemAtPosition on the AdapterView subtracts the header row, so the position counts
        // the header while the item does not.
        ECProduct product = (ECProduct) parent.getItemAtPosition(position);
        if (product != null) {
            showProductItemDetail(product);
            // The list position including the header is reported both in the tap event and as the
            // Flurry link position.
            ECEventParams ecPrams = new ECEventParams("vouchers",
                    "voucher",
                    "voucher",
                    product.productId,
                    product.getName(),
                    position,
                    0,
                    null,
                    null);
            YI13NTracker.trackEvent("tap", ecPrams);

            ECFlurryParams params = new ECFlurryParams()
                    .putIfNotEmpty("content_name", mCategoryName)
                    .putIfNotEmpty("target_id", product.productId)
                    .putIfNotEmpty("target_name", product.getName())
                    .withLinkPosition(position);
            FlurryTracker.logEvent("voucherlist_item_click", params);
        } else {
            ECLog.logInfo(TAG, "unable to get item from adapter at position " + position);
        }
    }

    public void setScrollableTabHolder(IScrollableTabHolder holder, int pagerIndex) {
        mPagerIndex = pagerIndex;
        // Held weakly so this page does not keep the holder alive. Each forwarding callback checks
        // get() for null.
        mScrollableTabHolderRef = new WeakReference<>(holder);
    }

    /**
     * Creates a new instance of this fragment without arguments.
     *
     * @return A new instance of fragment.
     */
    public static ECVoucherListFragment newInstance() {
        return new ECVoucherListFragment();
    }

    /**
     * Creates a new instance of this fragment for the given category.
     *
     * @return A new instance of fragment.
     */
    public static ECVoucherListFragment newInstance(String name, String categoryId, String mainCategoryId) {
        ECVoucherListFragment f = new ECVoucherListFragment();
        // All three values are put even when null. onCreate then reads back null for them.
        Bundle args = prepareArguments(name, categoryId, mainCategoryId);
        f.setArguments(args);
        return f;
    }

    private static Bundle prepareArguments(String name, String categoryId, String mainCategoryId) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY_NAME, name);
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_MAIN_CATEGORY_ID, mainCategoryId);
        return args;
    }

    private ECSearchDataModel initSearchDataModel() {
        ECSearchDataModel oSearchModel = new ECSearchDataModel();
        oSearchModel.setCategoryId(mCategoryId);
        oSearchModel.keyword = null;
        oSearchModel.barcode = null;

        // Starts from sort mode 0, then forces the location tab and sale-rank sort, which override
        // whatever that mode set.
        FilterDataModel oFilter = FilterDataModel.fromSortMode(0);
        oFilter.tabType = FilterDataModel$TabType.FILTERDLG_TAB_LOCATION;
        oFilter.sortType = FilterDataModel$SortType.SORT_TYPE_SALERANK;
        oSearchModel.filter = oFilter;

        return oSearchModel;
    }

    /**
     * Creates a new VoucherListAdapter and attaches it to the list view.
     */
    private void setupAdapter() {
        if (mAdapter != null) {
            // The old adapter is simply dropped. Its listeners are not cleared here, so callbacks
            // from it may still arrive.
            mAdapter = null;
        }
        if (mSearchDataModel == null) {
            mSearchDataModel = initSearchDataModel();
        }
        // The new adapter shares mSearchDataModel, so it loads with the latest filter values.
        mAdapter = new VoucherListAdapter(getActivity(), mSearchDataModel, "152984510");

        mAdapter.setVoucherListAdapterListener(this);
        mAdapter.setRefreshCompleteListener(this);
        // Preloaded names and cities are applied only if they already arrived. Otherwise the
        // completion callbacks push them into the adapter later.
        if (mCategoryNameMap != null) {
            mAdapter.setCategoryNameMap(mCategoryNameMap);
        }

        if (mPreloadCityDistrictCollection != null) {
            mAdapter.setCityDistrictCollection(mPreloadCityDistrictCollection);
        }
        mListView.setAdapter(mAdapter);
    }

    private void calcHeaderHeight(View rv) {
        // Each view is measured with at most the screen width and unlimited height, and the
        // heights are summed. If all three measure 0, the next call measures again.
        if (mHeaderHeight == 0) {
            RectangularImageView imageView = (RectangularImageView) rv.findViewById(
                    R.id.voucher_header_img);
            SlidingTabLayout tabLayout = (SlidingTabLayout) rv.findViewById(
                    R.id.sliding_tabs);
            View divider = rv.findViewById(R.id.sliding_tab_divider);

            imageView.measure(
                    View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(),
                            View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeaderHeight += imageView.getMeasuredHeight();

            tabLayout.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(),
                    View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeaderHeight += tabLayout.getMeasuredHeight();

            divider.measure(View.MeasureSpec.makeMeasureSpec(ViewUtils.getScreenWidth(),
                    View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mHeaderHeight += divider.getMeasuredHeight();
        }
        ECLog.logWarning(TAG, "headerheight = " + mHeaderHeight);

    }

    /**
     * Display product detail.
     */
    private void showProductItemDetail(final ECProduct product) {
        // The product is passed to the detail page as its toString() form.
        ECProductItemFragment oFragment = ECProductItemFragment.newInstance(
                product.toString());
        ECStoreActivity oActivity = (ECStoreActivity) getActivity();
        if (oActivity != null) {
            // Nothing is pushed when the fragment has no activity.
            oActivity.pushFragment(oFragment, R.anim.ec_slide_up_in, R.anim.bottom_fragment_no_animation);
        }
    }

    final void setPreloadSubCategories(List<ECCategory> categories) {
        // A null or empty result leaves the previous list and map unchanged.
        if (categories != null && !categories.isEmpty()) {
            mPreloadSubCategories = new ArrayList<>();
            // A synthetic entry for the current category goes first. Its title uses one string
            // format when the id equals the literal also passed to the adapter, and the category
            // name otherwise.
            ECCategory currentVoucherCategory = new ECCategory();
            currentVoucherCategory.setCategoryId(mCategoryId);
            if ("152984510".equals(
                    mCategoryId)) {
                currentVoucherCategory.setName(getString(R.string.h_sub_category_mh_products_vouchers,
                        getString(R.string.exchange_mh_shopping_voucher)));
            } else {
                currentVoucherCategory.setName(getString(R.string.h_sub_category_vouchers, mCategoryName));
            }
            mPreloadSubCategories.add(currentVoucherCategory);
            mPreloadSubCategories.addAll(categories);
            mCategoryNameMap = new HashMap<>();
            // Duplicate ids keep the last name put. That means a fetched sub-category with the
            // current id replaces the synthetic title.
            for (ECCategory category : mPreloadSubCategories) {
                mCategoryNameMap.put(category.getCategoryId(), category.getName());
            }
            // mAdapter is used without a null check, relying on onCreateView having built it
            // before the load completes.
            mAdapter.setCategoryNameMap(mCategoryNameMap);
        }
    }

    private int getScrollY() {
        // Derives an absolute offset from the first visible child. That is the negated top of the
        // first visible row, plus the header height once the header has scrolled off, plus the
        // adapter-reported heights of rows 1 through the first visible position.
        View v = mListView.getChildAt(0);
        if (v != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int top = v.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition > 0) {
                headerHeight = mHeaderHeight;
            }
            int tabListHeight = 0;
            // Example: first visible position 2, child top -30, header 200, and adapter heights
            // 100 for row 1 and 120 for row 2 give 30 + 220 + 200 = 450.
            for (int i = 1; i <= firstVisiblePosition; ++i) {
                tabListHeight += mAdapter.getViewHeight(i);
            }

            return -top + tabListHeight + headerHeight;
        }
        // An empty list reports 0.
        return 0;
    }

    /**
     * The scroll callbacks forward the computed Y offset with x fixed at 0 instead of the offsets
     * they receive. The pager index tells the holder which page is scrolling.
     */
    @Override
    public void onScrollBegin(IScrollable view, int scrollX, int scrollY) {
        if (mScrollableTabHolderRef != null && mScrollableTabHolderRef.get() != null) {
            // The holder is called only while both the reference and its target exist.
            mScrollableTabHolderRef.get().onScrollBegin(view, 0, getScrollY(), mPagerIndex);
        }
    }

    @Override
    public void onScroll(IScrollable view, int scrollX, int scrollY) {
        if (mScrollableTabHolderRef != null && mScrollableTabHolderRef.get() != null) {
            mScrollableTabHolderRef.get().onScroll(view, 0, getScrollY(), mPagerIndex);
        }
    }

    @Override
    public void onScrollEnd(IScrollable view, int scrollX, int scrollY,
                            float initialVelocity) {
        if (mScrollableTabHolderRef != null && mScrollableTabHolderRef.get() != null) {
            mScrollableTabHolderRef.get()
                    .onScrollEnd(view, 0, getScrollY(), initialVelocity, mPagerIndex);
        }
    }

    @Override
    public void onScrollEnableChanged(IScrollable view, boolean enable) {
        if (mScrollableTabHolderRef != null && mScrollableTabHolderRef.get() != null) {
            mScrollableTabHolderRef.get().onScrollEnableChanged(view, enable, mPagerIndex);
        }
    }

    @Override
    public void onOverScrolled(boolean atTopEdge) {
        if (mScrollableTabHolderRef != null && mScrollableTabHolderRef.get() != null) {
            mScrollableTabHolderRef.get().onOverScrolled(atTopEdge, mPagerIndex);
        }
    }

    @Override
    protected void onScrollToTop() {
        if (mAdapter == null || mListView == null) {
            return;
        }

        int position = mListView.getFirstVisiblePosition();
        // Far scrolls are shortened: from position 25 the list smooth-scrolls to 15, then jumps to
        // 0 after 500 ms, so the animation does not cover every row.
        if (position > 10) {
            mListView.smoothScrollToPosition(position - 10);
            mListView.postDelayed(new ECRunnable<ECVoucherListFragment>(this) {
                @Override
                public void runWith(final ECVoucherListFragment data) {
                    // The delayed jump is skipped if the fragment is no longer valid when it
                    // fires.
                    if (!data.isValid()) {
                        return;
                    }

                    data.mListView.setSelection(0);
                }
            }, 500L);
        } else {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public List<ECCategory> getPreloadSubCategories() {
        // Returns null until setPreloadSubCategories has received a non-empty list.
        return mPreloadSubCategories;
    }

    @Override
    public ECSearchDataModel getSearchDataModel() {
        return mSearchDataModel;
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        if (!isValid()) {
            return;
        }

        // Aligns this page with the holder's header. When the header is scrolled by no more than
        // its own height, the header row is placed with its top at -scrollHeight. Otherwise the
        // list moves to row 1 only if this page is still within the header zone.
        boolean isAdjustMinHeight = scrollHeight <= mHeaderHeight;
        boolean isMinHeaderTranslation = getScrollY() <= mHeaderHeight;

        // Example: header 300 and scrollHeight 120 place the header row at top -120. With
        // scrollHeight 400 and this page at scroll 50, the list moves to row 1.
        if (isAdjustMinHeight) {
            mListView.setSelectionFromTop(0, -scrollHeight);
        } else if (isMinHeaderTranslation) {
            mListView.setSelection(1);
        }

        if (isAdjustMinHeight || isMinHeaderTranslation) {
            // Posted so the holder reads the child position after the new selection has been laid
            // out. The header is translated only while the header row is still first visible.
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    // getChildAt(0) is read without a null check, which assumes the list has at
                    // least one laid-out child when this runs.
                    int top = mListView.getChildAt(0).getTop();
                    if (mListView.getFirstVisiblePosition() == 0 && mScrollableTabHolderRef != null) {
                        IScrollableTabHolder holder = mScrollableTabHolderRef.get();
                        if (holder != null) {
                            holder.requestTranslateHeader(top, mPagerIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads the list at most once, and only if sort, cityId or the selected ids really differ.
     * A new tab type is stored but never counts as a change on its own.
     */
    @Override
    public void applyFilterIfRequired(FilterDataModel filter) {
        // safe guard
        if (!isValid() || filter == null
                || mSearchDataModel == null
                || mSearchDataModel.filter == null) {
            return;
        }

        boolean isChange = false;

        FilterDataModel$SortType sortType = filter.sortType;
        // Sort changes are ignored for the category whose id equals the literal passed to the
        // adapter, so that list keeps its current sort.
        if (sortType != null && sortType != mSearchDataModel.filter.sortType
                && !"152984510".equals(
                mCategoryId)) {
            mSearchDataModel.filter.sortType = filter.sortType;
            isChange = true;
        }

        int cityId = filter.cityId;
        if (cityId != mSearchDataModel.filter.cityId) {
            mSearchDataModel.filter.cityId = cityId;
            isChange = true;
        }

        List<Integer> selectedIds = filter.selectedIds;
        // Null and non-null lists always count as different, so an empty list replacing null still
        // triggers a reload.
        if ((selectedIds == null && mSearchDataModel.filter.selectedIds != null)
                || (selectedIds != null && mSearchDataModel.filter.selectedIds == null)) {
            mSearchDataModel.filter.selectedIds = selectedIds;
            isChange = true;
        } else if (selectedIds != null && mSearchDataModel.filter.selectedIds != null) {
            // Both lists are sorted in place before comparing, so order alone is not a change.
            // This also reorders the caller's list and the stored list.
            Collections.sort(selectedIds);
            Collections.sort(mSearchDataModel.filter.selectedIds);
            if (!selectedIds.equals(mSearchDataModel.filter.selectedIds)) {
                // The caller's list object is stored itself, so later changes to it by the caller
                // reach the search model.
                mSearchDataModel.filter.selectedIds = selectedIds;
                isChange = true;
            }
        }

        if (null != filter.tabType && filter.tabType != mSearchDataModel.filter.tabType) {
            mSearchDataModel.filter.tabType = filter.tabType;
        }

        if (isChange) {
            onFilterChanged();
        }
    }

    @Override
    public String getFilterStateText() {
        // Null until an adapter exists.
        return mAdapter != null ? mAdapter.getFilterStateText() : null;
    }

    @Override
    public void setListener(IVoucherListListener listener) {
        // Held weakly, and replaced on every call. onVoucherListTotalCountChanged and
        // onRefreshComplete skip it once it has been collected.
        mListListenerRef = new WeakReference<>(listener);
    }

    /**
     * Hides the no-result views and reloads the list with a new adapter.
     */
    @Override
    public void onFilterChanged() {
        if (!isValid()) {
            return;
        }

        if (mNoResultView != null) {
            // Results from the new adapter decide whether the empty state comes back, through
            // onVoucherListTotalCountChanged.
            mNoResultView.setVisibility(View.GONE);
        }
        if (mNoResultText != null) {
            mNoResultText.setVisibility(View.GONE);
        }
        setupAdapter();
    }

    @Override
    public String getCategoryId() {
        return mCategoryId;
    }

    @Override
    public void doRefresh() {
        if (!isValid()) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.onRefresh();
        } else {
            // Without an adapter, completion is reported at once so the listener's pull-to-refresh
            // can end.
            onRefreshComplete();
        }
    }

    @Override
    public void onRefreshComplete() {
        if (mListListenerRef != null) {
            IVoucherListListener l = mListListenerRef.get();
            if (l != null) {
                l.onPullRefreshComplete();
            }
        }
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean isFav) {
        if (!isValid()) {
            return;
        }

        // log flurry event for favorite button clicks
        ECFlurryParams fParams = new ECFlurryParams()
                .putIfNotEmpty("content_name", mCategoryName);

        // The category name is always logged. Product id and name are added only when a product is
        // given.
        if (product != null) {
            fParams.putIfNotEmpty("target_id", product.productId);
            fParams.putIfNotEmpty("target_name", product.getName());
        }

        if (isFav) {
            fParams.putIfNotEmpty("target_type", "add");
        } else {
            fParams.putIfNotEmpty("target_type", "remove");
        }

        FlurryTracker.logEvent("voucherlist_favorite_click", fParams);
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection result) {
        // The result is stored before it is applied, so adapters built later by setupAdapter also
        // receive it. When the fragment is no longer valid the result is dropped.
        if (isValid()) {
            mPreloadCityDistrictCollection = result;
            mAdapter.setCityDistrictCollection(mPreloadCityDistrictCollection);
        }
    }

    static class GetVoucherCategoryTask extends YQLAsyncTask {

        /**
         * Weak so a pending load does not keep a destroyed fragment alive.
         */
        private WeakReference<ECVoucherListFragment> fragmentRef;

        public GetVoucherCategoryTask(ECVoucherListFragment variable) {
            super();
            fragmentRef = new WeakReference<>(variable);
        }

        @Override
        protected Object doInBackground(final Object[] params) {
            // The category id is read from the first element of the string array that
            // onActivityCreated passes.
            return client.getCategories(((String[]) params)[0]);
        }

        @Override
        protected void onPostExecute(final Object result) {
            List<ECCategory> categories = (List<ECCategory>) result;

            ECVoucherListFragment fragment = fragmentRef.get();
            // The result is delivered only if the fragment still exists and is valid.
            if (fragment != null && fragment.isValid()) {
                fragment.setPreloadSubCategories(categories);
            }
        }
    }
}
