/*
 * Shows one store's products in a two-column staggered grid, with a category header, a filter menu
 * item, pull-to-refresh and a no-result panel. onCreate reads the arguments built by newInstance,
 * picks a default filter model when none was given, attaches the filter change handler and starts
 * the max-price task. onCreateView wires the views. onActivityCreated then creates the adapter or
 * reattaches an existing one and starts the sub-category and city tasks. The adapter reports back
 * through onProductListUpdated and the other listener methods. The nested static listeners and
 * tasks read and write package-private fields such as mAdapter, mLayoutManager, mFilterDataModel
 * and mPullToRefreshFrameLayout. onDestroy detaches the filter handler and cancels the tasks that
 * this fragment holds.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRefreshCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$AdultFilterType;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetMaxPriceTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshFrameLayout;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshFrameLayout$IPullToRefreshCondition;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ProductListItemDecoration;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2$ProductListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.ProductListFilterDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECStoreProductListFragment extends ECFragment implements SharedPreferences.OnSharedPreferenceChangeListener, OnRefreshListener, GetCityTask.GetCityTaskListener, GetMaxPriceTask.OnMaxPriceChangedListener, ECPullToRefreshFrameLayout$IPullToRefreshCondition, EndlessAdapter.OnItemClickListener, ProductListAdapterV2$ProductListAdapterListener {
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_FILTER = "filter";
    private static final String ARG_ISFAVSTORE = "isFavStore";
    private static final String ARG_SEARCH_KEYWORD = "searchKeyword";
    private static final String ARG_STORE_CATEGORY_ID = "storeCategoryId";
    private static final String ARG_STORE_ID = "storeId";

    /**
     * Created once in onActivityCreated and kept when the view is recreated, so a later
     * onActivityCreated reattaches it instead of loading the products again.
     */
    ProductListAdapterV2 mAdapter;
    private ECCityDistrictCollection mCityDistrictCollection;
    /**
     * Parsed from the JSON category argument. It is null for the store root, and it decides which
     * sub-categories are fetched and which category id is sent to tracking.
     */
    ECStoreCategory mCurStoreCategory;
    /**
     * The callback listeners are held weakly, so the code must tolerate get() returning null at
     * any time.
     */
    private WeakReference<ECStoreProductListFragment$OnECProductListFragmentDataSetListener> mDataSetListenerRef;

    /**
     * Written by the scroll listener and read in onCreateView, so a recreated view keeps the last
     * state. It is false until the scroll listener first runs.
     */
    boolean mEnablePullToRefresh;

    FilterDataModel mFilterDataModel;

    /**
     * Installed as the filter model's change listener in onCreate, and also called directly by the
     * clear-filter button.
     */
    final ECStoreProductListFragment$FilterDataChangeHandler mFilterDataChangeHandler = new ECStoreProductListFragment$FilterDataChangeHandler(this);
    /**
     * Scratch buffer for first-visible positions, with one slot per span, reused across scroll
     * callbacks.
     */
    int[] mFirstVisibleItemIndex;
    private GetCityTask mGetCityTask;
    private GetMaxPriceTask mGetMaxPriceTask;
    private ECStoreProductListFragment$GetSubStoreCategoriesTask mGetSubStoreCategoriesTask;

    private boolean mIsFavStore;
    /**
     * True between onStart and onStop; setUserVisibleHint logs the screen only while it is set.
     */
    private boolean mIsStarted;
    StaggeredGridLayoutManager mLayoutManager;
    private MenuItem mMenuFilter;
    private ImageView mNoResultImg;
    Button mNoResultOptionButton;

    private String mNoResultString;
    TextView mNoResultText;
    View mNoResultView;
    private WeakReference<ECStoreProductListFragment$OnECProductListFragmentCollectionListener> mOnProductCollectionListenerRef;
    WeakReference<ECStoreProductListFragment$OnStoreCategoryClickListener> mOnStoreCategoryClickListenerRef;
    ECPullToRefreshFrameLayout mPullToRefreshFrameLayout;
    private RecyclerView mRecyclerView;
    ImageView mScaleOutEffectView;

    private String mSearchKeyword;
    /**
     * The menu visibility last requested, kept so the filter item can be restored when the search
     * suggestion window closes.
     */
    private boolean mShouldMenuVisible = true;
    private String mStoreCategoryId;
    String mStoreId;

    private boolean mIsSearchSuggestionWindowShows = false;

    /**
     * The store category id selects the products to query. The JSON category is parsed into
     * mCurStoreCategory, and the filter may be null, in which case onCreate creates a default one.
     */
    public static ECStoreProductListFragment newInstance(String storeId, String storeCategoryId, String jsonCategory, boolean isFavStore, FilterDataModel filter) {
        ECStoreProductListFragment fragment = new ECStoreProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        args.putString(ARG_STORE_CATEGORY_ID, storeCategoryId);
        args.putString(ARG_CATEGORY, jsonCategory);
        args.putBoolean(ARG_ISFAVSTORE, isFavStore);
        args.putParcelable(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * args must be non-null. No search keyword is put by newInstance, so mSearchKeyword stays null
     * unless a caller adds that key to the arguments.
     */
    private void setupQueryCriteria(Bundle args) {
        mStoreId = args.getString(ARG_STORE_ID);
        mSearchKeyword = args.getString("searchKeyword");
        mStoreCategoryId = args.getString(ARG_STORE_CATEGORY_ID);
        mIsFavStore = args.getBoolean(ARG_ISFAVSTORE, false);
        mFilterDataModel = args.getParcelable(ARG_FILTER);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String jsonCategory = getArguments().getString(ARG_CATEGORY);
            // An empty or missing JSON string leaves mCurStoreCategory null, which is treated as
            // the store root.
            if (!TextUtils.isEmpty(jsonCategory))
                mCurStoreCategory = ECStoreCategory.parseArgument(jsonCategory, ECStoreCategory.class);
        }
        setupQueryCriteria(getArguments());
        setHasOptionsMenu(true);
        // The default sort mode depends on mIsFavStore: 2 for a favourite store, 1 otherwise.
        if (mFilterDataModel == null) {
            if (!mIsFavStore)
                this.mFilterDataModel = FilterDataModel.fromSortMode(1);
            else
                this.mFilterDataModel = FilterDataModel.fromSortMode(2);
        }
        // From here on, every filter change runs the handler. onDestroy clears this link.
        mFilterDataModel.dataChangeListener = mFilterDataChangeHandler;

        // Started in onCreate because it needs only the arguments and not the views.
        updateMaxPrice();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.library_no_result_list_view, container, false);
        this.mNoResultView = rootView.findViewById(R.id.layout_no_result);
        this.mNoResultText = (TextView) rootView.findViewById(R.id.text_no_result1);
        // This is the suggestion text used when there is no keyword; onActivityCreated replaces it
        // when a search keyword exists.
        this.mNoResultText.setText(R.string.ec_label_no_result_suggestion);
        Resources resources = rootView.getContext().getResources();
        // The two strings are joined into one format pattern, which is later filled with the
        // search keyword through String.format.
        this.mNoResultString = resources.getString(R.string.ec_label_no_result2) + resources.getString(R.string.ec_no_match_result);
        this.mNoResultImg = (ImageView) rootView.findViewById(R.id.img_no_result);
        this.mNoResultImg.setImageResource(R.drawable.ec_no_result);
        this.mNoResultOptionButton = (Button) rootView.findViewById(R.id.button_no_result);
        this.mNoResultOptionButton.setText(R.string.ec_clear_filters);
        // The button clears the user's filter settings and then reruns the change handler.
        this.mNoResultOptionButton.setOnClickListener(new ClearFilterClickListener(this));

        this.mPullToRefreshFrameLayout = (ECPullToRefreshFrameLayout) rootView.findViewById(R.id.pull_to_refresh_frame_layout);
        this.mPullToRefreshFrameLayout.setOnRefreshListener(this);
        this.mPullToRefreshFrameLayout.setPullToRefreshCondition(this);
        // Restores the last scroll-derived state, so the pull gesture is not offered while the
        // list is scrolled down.
        this.mPullToRefreshFrameLayout.setPullToRefreshEnabled(this.mEnablePullToRefresh);

        // The grid has two vertical spans, so the scroll listener tracks two first-visible
        // positions.
        this.mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.mRecyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        // Item animations are turned off, so adapter changes are applied without animation.
        this.mRecyclerView.setItemAnimator(null);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mRecyclerView.addItemDecoration(new ProductListItemDecoration());
        // The listener in PullToRefreshScrollListener recomputes the pull-to-refresh flag from
        // the first visible positions.
        this.mRecyclerView.addOnScrollListener(new PullToRefreshScrollListener(this));

        this.mScaleOutEffectView = (ImageView) rootView.findViewById(R.id.img_anim_overlay);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first creation builds the adapter with the filtered search model and starts the
        // initial load. A reused adapter is only reattached, and its last count is replayed to
        // restore the header and the no-result panel.
        if (this.mAdapter == null) {
            this.mAdapter = new ProductListAdapterV2(generateSearchDataModel(true));
            this.mAdapter.setListener(this);
            this.mAdapter.itemClickListener = this;
            this.mAdapter.startLoadMoreTask();
            // The city collection is often still null at this point; onGetCityTaskCompleted pushes
            // it to the adapter when it arrives.
            this.mAdapter.setCityDistrictCollection(mCityDistrictCollection);
            this.mRecyclerView.setAdapter(this.mAdapter);
            ViewUtils.applyStaggeredListViewType(this.mRecyclerView, this.mAdapter, PreferenceUtils.getListViewType());
        } else {
            this.mRecyclerView.setAdapter(this.mAdapter);
            ViewUtils.applyStaggeredListViewType(this.mRecyclerView, this.mAdapter, PreferenceUtils.getListViewType());

            int count = this.mAdapter.totalCount;
            // A negative count is not replayed. For example, 0 shows the no-result panel, and 25
            // shows a header with that count.
            if (count >= 0) {
                onProductListUpdated(count, this.mAdapter.backFillCollection);
            }
        }

        // Categories are fetched only while the header has none, so a reattached adapter that
        // already holds them does not query again.
        if (this.mAdapter.config.headerData.categories.isEmpty()) {
            // With no current category the root id "0" is used. A leaf category has no children,
            // so nothing is fetched for it.
            if (this.mCurStoreCategory == null) {
                this.mGetSubStoreCategoriesTask = new ECStoreProductListFragment$GetSubStoreCategoriesTask(this, this.mStoreId, "0");
                this.mGetSubStoreCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else if (!this.mCurStoreCategory.isLeaf) {
                this.mGetSubStoreCategoriesTask = new ECStoreProductListFragment$GetSubStoreCategoriesTask(this, this.mStoreId, this.mCurStoreCategory.storeCategoryId);
                this.mGetSubStoreCategoriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }

        // Fills the keyword into the pattern built in onCreateView.
        if (this.mSearchKeyword != null) {
            this.mNoResultText.setText(String.format(this.mNoResultString, new Object[]{this.mSearchKeyword}));
        }
        this.mNoResultView.setVisibility(View.GONE);

        // Cities are loaded only when none are stored. Any earlier task is cancelled first, so at
        // most one task is held in mGetCityTask.
        if (this.mCityDistrictCollection == null) {
            if (this.mGetCityTask != null) {
                this.mGetCityTask.cancel(true);
                this.mGetCityTask = null;
            }
            this.mGetCityTask = new GetCityTask(this);
            this.mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    public void onStart() {
        super.onStart();
        mIsStarted = true;
    }

    public void onStop() {
        mIsStarted = false;
        super.onStop();
    }

    /**
     * Detaching the handler stops later changes to a filter model that is still shared, for
     * example with the filter dialog or a category listener, from reaching this fragment.
     */
    public void onDestroy() {
        if (mFilterDataModel != null) {
            mFilterDataModel.dataChangeListener = null;
        }
        if (this.mGetMaxPriceTask != null) {
            this.mGetMaxPriceTask.cancel(true);
            this.mGetMaxPriceTask = null;
        }
        if (this.mGetCityTask != null) {
            this.mGetCityTask.cancel(true);
            this.mGetCityTask = null;
        }
        if (this.mGetSubStoreCategoriesTask != null) {
            this.mGetSubStoreCategoriesTask.cancel(true);
            this.mGetSubStoreCategoriesTask = null;
        }
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Hides the filter item when the view is gone and records that in mShouldMenuVisible.
        setMenuVisibility(false);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The screen is logged only when the fragment is both started and visible to the user.
        if (this.mIsStarted && isVisibleToUser) {
            logScreen();
        }

        if (isVisibleToUser) {
            // A new parent-category logging task starts on each visible call, with the store id
            // and the current category id, or "0" for the root.
            new ECStoreProductListFragment$LogParentCategoriesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.mStoreId, this.mCurStoreCategory != null ? this.mCurStoreCategory.storeCategoryId : "0"});
        }
    }

    protected void logScreen() {
        // Returns early unless the fragment is visible to the user, so calls from elsewhere cannot
        // log a hidden page.
        if (!getUserVisibleHint()) {
            return;
        }
        if (this.mSearchKeyword == null) {
            // Reads the keyword from the arguments again if it is still null. A search listing and
            // a plain store listing are logged under different screens and events.
            this.mSearchKeyword = getArguments().getString("searchKeyword");
        }
        if (this.mSearchKeyword != null) {
            YI13NTracker.trackScreen(YI13NTracker.searchStoreResults, new ECScreenParams("store", this.mSearchKeyword + "-" + this.mStoreId, PreferenceUtils.getBrowseModeName()), new ECSellerParams().withQuery(this.mSearchKeyword).withQueryType("item").withPt("seller").withPst("seller").withAPt("seller").withSeller(this.mStoreId));
            FlurryTracker.logEvent("searchlisting_view_classic", new ECFlurryParams().withScreen(YI13NTracker.searchItemResults).withLoginStatus().withBcookie().putIfNotEmpty("search_keyword", this.mSearchKeyword).putIfNotEmpty("content_id", this.mStoreId));
            return;
        }
        YI13NTracker.trackScreen(YI13NTracker.storeListings, new ECScreenParams(null, this.mStoreId, PreferenceUtils.getBrowseModeName()), new ECSellerParams().withPt("seller").withAPt("seller").withSeller(this.mStoreId));
        FlurryTracker.logEvent("storelisting_view_classic", new ECFlurryParams().withScreen(YI13NTracker.storeListings).withLoginStatus().withBcookie());
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so browse-mode changes reach this fragment
        // only while it is attached.
        registerPreferenceListener();
    }

    public void setMenuVisibility(boolean menuVisible) {
        // The requested value is always stored, but while the search suggestion window shows, the
        // item stays hidden. For example, setMenuVisibility(true) during suggestions keeps it
        // hidden until onUserSearchingAction(false) restores it.
        this.mShouldMenuVisible = menuVisible;
        if (this.mMenuFilter != null) {
            if (!this.mIsSearchSuggestionWindowShows) {
                this.mMenuFilter.setVisible(this.mShouldMenuVisible);
            } else {
                this.mMenuFilter.setVisible(false);
            }
        }
        super.setMenuVisibility(menuVisible);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ec_menu_product_list_filter, menu);
        // Kept so that the icon and visibility can be changed later outside menu callbacks.
        this.mMenuFilter = menu.findItem(R.id.action_filter);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-evaluated on every prepare, so the icon matches the current filter settings.
        updateFilterIcon();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // A fast repeated click does nothing but still returns true, so the event counts as
        // handled.
        if (!FastClickUtils.isFastClick()) {
            if (item.getItemId() == R.id.action_filter) {
                // The dialog is given this fragment's mFilterDataModel, whose change listener is
                // the handler installed in onCreate.
                ProductListFilterDialogFragment.newInstance(this.mFilterDataModel, null).show(getChildFragmentManager(), null);
                YI13NTracker.trackEvent("tap", new ECEventParams("advanced_display_modes", null, null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("common_advance_click", new ECFlurryParams().withScreen(YI13NTracker.getCurrentScreen()));
            } else {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    public void onDetach() {
        deRegisterPreferenceListener();
        super.onDetach();
    }

    /**
     * With no adapter yet, nothing reloads and the refresh listener is never set.
     * RefreshCompletedListener stops the spinner when the adapter reports completion.
     */
    public void onRefresh() {
        if (this.mAdapter != null) {
            this.mAdapter.refreshCompletedListener = new RefreshCompletedListener(this);
            this.mAdapter.startLoadingMore();
        }
    }

    private void registerPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    private void deRegisterPreferenceListener() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the browse-mode key is handled. Its stored int is mapped to a list view type, with
        // 0 as the default index.
        if ("pref_product_list_browse_mode".equalsIgnoreCase(key)) {
            ViewUtils.applyStaggeredListViewType(this.mRecyclerView, this.mAdapter, ECConstants$LIST_VIEW_TYPE.fromIndex(sharedPreferences.getInt(key, 0)));
        }
    }

    /**
     * The same store, category and keyword go into both uses. The adapter's model also carries the
     * user filter and the adult-filter type, while the max-price query is built without them.
     */
    private ECSearchDataModel generateSearchDataModel(boolean withFilter) {
        ECSearchDataModel dataModel = new ECSearchDataModel();
        dataModel.setStoreId(this.mStoreId);
        dataModel.storeCategory = this.mStoreCategoryId;
        dataModel.keyword = this.mSearchKeyword;
        if (withFilter) {
            dataModel.filter = this.mFilterDataModel;
            dataModel.adultFilterType = ECSearchDataModel$AdultFilterType.IFINADULTCATEGORY;
        }
        return dataModel;
    }

    public void setOnStoreCategoryClickListener(ECStoreProductListFragment$OnStoreCategoryClickListener listener) {
        this.mOnStoreCategoryClickListenerRef = new WeakReference(listener);
    }

    private void showProductItemDetail(ECProduct product) {
        // The product is passed to the detail fragment as its toString() form.
        ECProductItemFragment fragment = ECProductItemFragment.newInstance(product.toString());
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        // A detached fragment has no activity, so nothing is pushed. The host activity must be an
        // ECStoreActivity.
        if (activity != null) {
            activity.pushFragment(fragment, R.anim.zoom_in, R.anim.zoom_out);
        }
    }

    public void onItemClicked(View view, Object itemData, int position) {
        if (!FastClickUtils.isFastClick()) {
            if (itemData instanceof ECProduct) {
                ECProduct product = (ECProduct) itemData;
                // A tap at the position equal to mSelectedItemPosition does nothing. For example,
                // tapping item 3 twice opens one detail screen while mSelectedItemPosition stays
                // 3.
                if (this.mSelectedItemPosition != position) {
                    this.mSelectedItemPosition = position;
                    showProductItemDetail(product);
                    YI13NTracker.trackEvent("tap", new ECEventParams("items", "item", "item", product.productId, product.getName(), position, 0, null, null));
                    // A search listing and a store listing log the click under different event
                    // names.
                    if (this.mSearchKeyword != null) {
                        FlurryTracker.logEvent("searchlisting_item_click", new ECFlurryParams().putIfNotEmpty("search_keyword", this.mSearchKeyword).putIfNotEmpty("target_id", product.productId).putIfNotEmpty("target_name", product.getName()).withLinkPosition(position));
                    } else {
                        FlurryTracker.logEvent("storelisting_item_click", new ECFlurryParams().putIfNotEmpty("target_id", product.productId).putIfNotEmpty("target_name", product.getName()).withLinkPosition(position));
                    }
                }
            }
        }
    }

    public void setDataSetListener(ECStoreProductListFragment$OnECProductListFragmentDataSetListener listener) {
        this.mDataSetListenerRef = new WeakReference(listener);
    }

    public void setOnProductCollectionListener(ECStoreProductListFragment$OnECProductListFragmentCollectionListener listener) {
        this.mOnProductCollectionListenerRef = new WeakReference(listener);
    }

    /**
     * Called by the adapter after a load, and by onActivityCreated when a reused adapter is
     * reattached. The views are updated only when the no-result views exist, but the data-set
     * listener is told the count whenever the fragment is valid.
     */
    public void onProductListUpdated(int totalCount, ECProducts$ECBackFillCollection backFillCollection) {
        if (isValid()) {
            if (!(this.mNoResultView == null || this.mNoResultText == null)) {
                // A count of 0 or below shows the panel with a count of 0 and hides the header and
                // categories. The clear-filter button appears only when the user has changed
                // filter settings, so a default filter with no results shows no button.
                if (totalCount <= 0) {
                    this.mNoResultView.setVisibility(View.VISIBLE);
                    this.mNoResultText.setVisibility(View.VISIBLE);
                    this.mAdapter.setHeaderText(getString(R.string.ec_label_product_count, new Object[]{Integer.valueOf(0)}));
                    this.mAdapter.setShowCategories(false);
                    this.mAdapter.setShowHeader(false);
                    if (ProductListFilterDialogFragment.hasUserSettings(this.mFilterDataModel)) {
                        this.mNoResultOptionButton.setVisibility(View.VISIBLE);
                    } else {
                        this.mNoResultOptionButton.setVisibility(View.GONE);
                    }
                } else {
                    this.mNoResultView.setVisibility(View.GONE);
                    this.mNoResultText.setVisibility(View.GONE);
                    this.mNoResultOptionButton.setVisibility(View.GONE);
                    this.mAdapter.setHeaderText(getString(R.string.ec_label_product_count, new Object[]{Integer.valueOf(totalCount)}));
                    this.mAdapter.setShowCategories(true);
                    this.mAdapter.setShowHeader(true);
                }
            }
            if (this.mDataSetListenerRef != null) {
                ECStoreProductListFragment$OnECProductListFragmentDataSetListener listener = this.mDataSetListenerRef.get();
                if (listener != null) {
                    listener.onECProductListItemsTotalCountReady(totalCount);
                }
            }
        }
    }

    public void onProductCollectionChanged(ECProduct product, boolean collected) {
        if (isValid() && this.mOnProductCollectionListenerRef != null) {
            ECStoreProductListFragment$OnECProductListFragmentCollectionListener listener = this.mOnProductCollectionListenerRef.get();
            if (listener != null) {
                listener.onECProductListCollectionChanged(product, collected);
            }
        }
    }

    /**
     * Snapshots the tapped view into the overlay, places it over the view and animates it.
     * Navigation waits for the animation end in CategoryScaleOutAnimationListener.
     */
    public void onProductCategoryClicked(View view, int position, ECStoreCategory storeCategory) {
        // The overlay starts as a bitmap of the tapped view, so the animation seems to lift the
        // tile itself.
        this.mScaleOutEffectView.setImageBitmap(BitmapUtils.createBitmapFromView(view));
        this.mScaleOutEffectView.setVisibility(View.VISIBLE);
        Rect containerFrame = new Rect();
        // Without a root view the container rectangle stays empty, and topMargin then equals the
        // view's global top.
        if (getView() != null) {
            getView().getGlobalVisibleRect(containerFrame);
        }
        Rect viewFrame = new Rect();
        view.getGlobalVisibleRect(viewFrame);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.mScaleOutEffectView.getLayoutParams());
        params.leftMargin = viewFrame.left;
        // Global coordinates are turned into the fragment's frame vertically. For example, a view
        // top of 400 with a container top of 150 gives a topMargin of 250.
        params.topMargin = viewFrame.top - containerFrame.top;
        this.mScaleOutEffectView.setLayoutParams(params);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.ec_product_list_category);
        anim.setAnimationListener(new CategoryScaleOutAnimationListener(this, view, storeCategory));
        this.mScaleOutEffectView.startAnimation(anim);

        // The tracked id joins the store id and category id with "+", for example "s1+c2".
        YI13NTracker.trackEvent("tap", new ECEventParams("categories", "category", "store_category", this.mStoreId + "+" + storeCategory.storeCategoryId, storeCategory.name, position, 0, null, null));
        FlurryTracker.logEvent("storecat_category_click", new ECFlurryParams().putIfNotEmpty("content_id", this.mStoreId).putIfNotEmpty("target_id", storeCategory.storeCategoryId).putIfNotEmpty("target_name", storeCategory.name));
    }

    public String getTitle() {
        return null;
    }

    public void onUserSearchingAction(boolean isSearchSuggestionWindowShowing) {
        super.onUserSearchingAction(isSearchSuggestionWindowShowing);
        // Remembered so that setMenuVisibility keeps the filter item hidden while suggestions
        // show.
        this.mIsSearchSuggestionWindowShows = isSearchSuggestionWindowShowing;
        if (this.mMenuFilter != null) {
            if (isSearchSuggestionWindowShowing) {
                this.mMenuFilter.setVisible(false);
            } else {
                this.mMenuFilter.setVisible(this.mShouldMenuVisible);
            }
        }
    }

    public void onGetCityTaskCompleted(ECCityDistrictCollection cities) {
        if (isValid()) {
            // Stored even when there is no adapter yet, so onActivityCreated can hand it to the
            // adapter when it is created.
            this.mCityDistrictCollection = cities;
            if (this.mAdapter != null) {
                this.mAdapter.setCityDistrictCollection(this.mCityDistrictCollection);
                // All items are rebound, because city data may affect any visible product.
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onMaxPriceChanged(int maxPriceInNT) {
        // A value of 0 or below is ignored, and the filter keeps its current maximum price.
        if (isValid() && maxPriceInNT > 0) {
            this.mFilterDataModel.setMaxPrice(maxPriceInNT);
        }
    }

    public boolean isReadyForPullDown() {
        // Mirrors the flag set by the scroll listener. Pulling up is never offered.
        return this.mPullToRefreshFrameLayout.isPullToRefreshEnabled();
    }

    public boolean isReadyForPullUp() {
        return false;
    }

    final void updateFilterIcon() {
        // Both checks are needed because the change handler can call this before the menu is
        // created, or after onDestroy has cleared nothing on the model.
        if (this.mMenuFilter != null && this.mFilterDataModel != null) {
            if (ProductListFilterDialogFragment.hasUserSettings(this.mFilterDataModel)) {
                this.mMenuFilter.setIcon(R.drawable.ec_ic_filter_blue_24dp);
            } else {
                this.mMenuFilter.setIcon(R.drawable.ec_ic_filter_white_24dp);
            }
        }
    }

    private void updateMaxPrice() {
        // Any running task is cancelled first, so only the newest result can update the filter.
        if (this.mGetMaxPriceTask != null) {
            this.mGetMaxPriceTask.cancel(true);
            this.mGetMaxPriceTask = null;
        }
        this.mGetMaxPriceTask = new GetMaxPriceTask(this);
        this.mGetMaxPriceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ECSearchDataModel[]{generateSearchDataModel(false)});
    }

    /**
     * Holds a strong reference to the fragment; it lives only as long as the button it is attached
     * to.
     */
    static class ClearFilterClickListener implements View.OnClickListener {
        final ECStoreProductListFragment fragment;

        ClearFilterClickListener(ECStoreProductListFragment fragment) {
            this.fragment = fragment;
        }

        public final void onClick(View v) {
            // Clears the settings, then runs the handler directly, so the icon, the panel and the
            // reload follow at once.
            ProductListFilterDialogFragment.clearUserSettings(this.fragment.mFilterDataModel);
            this.fragment.mFilterDataChangeHandler.onDataChanged();
        }
    }

    static class PullToRefreshScrollListener extends RecyclerView.OnScrollListener {
        final ECStoreProductListFragment fragment;

        PullToRefreshScrollListener(ECStoreProductListFragment fragment) {
            this.fragment = fragment;
        }

        // Pull-to-refresh is enabled only while the first span starts at the first item.
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            boolean enabled = false;
            // The array is reallocated only when its length differs from getSpanCount(), so scroll
            // callbacks normally reuse it.
            if (this.fragment.mFirstVisibleItemIndex == null || this.fragment.mFirstVisibleItemIndex.length != this.fragment.mLayoutManager.getSpanCount()) {
                this.fragment.mFirstVisibleItemIndex = new int[this.fragment.mLayoutManager.getSpanCount()];
            }
            this.fragment.mLayoutManager.findFirstCompletelyVisibleItemPositions(this.fragment.mFirstVisibleItemIndex);
            // Only the first span is checked. For example, positions [0, 1] enable the pull and
            // [2, 3] disable it, and when no item is completely visible the position is
            // RecyclerView.NO_POSITION, which also disables it.
            if (this.fragment.mFirstVisibleItemIndex[0] == 0) {
                enabled = true;
            }
            // The flag is stored on the fragment so that onCreateView can restore it after the
            // view is recreated.
            this.fragment.mEnablePullToRefresh = enabled;
            this.fragment.mPullToRefreshFrameLayout.setPullToRefreshEnabled(this.fragment.mEnablePullToRefresh);
        }
    }

    /**
     * Installed by onRefresh, and stops the pull-to-refresh spinner when the adapter reports that
     * the reload is done.
     */
    static class RefreshCompletedListener implements OnRefreshCompletedListener {
        final ECStoreProductListFragment fragment;

        RefreshCompletedListener(ECStoreProductListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onRefreshCompleted() {
            this.fragment.mPullToRefreshFrameLayout.onRefreshComplete();
        }
    }

    /**
     * Carries the tapped view and category until the overlay animation ends, so the category
     * listener runs only after the effect finishes.
     */
    static class CategoryScaleOutAnimationListener implements Animation.AnimationListener {
        final ECStoreProductListFragment fragment;
        final View view;
        final ECStoreCategory category;

        CategoryScaleOutAnimationListener(ECStoreProductListFragment fragment, View view, ECStoreCategory category) {
            this.fragment = fragment;
            this.view = view;
            this.category = category;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // The overlay is hidden before the listener is called, so the next screen never shows
            // a leftover snapshot.
            this.fragment.mScaleOutEffectView.setVisibility(View.GONE);
            if (this.fragment.mOnStoreCategoryClickListenerRef != null) {
                ECStoreProductListFragment$OnStoreCategoryClickListener listener = this.fragment.mOnStoreCategoryClickListenerRef.get();
                if (listener != null) {
                    // The current filter model is passed on, so the category screen opened by the
                    // listener can reuse the user's filter settings.
                    listener.onStoreCategoryItemClicked(this.view, this.fragment.mStoreId, this.category, this.fragment.mFilterDataModel);
                }
            }
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }
}
