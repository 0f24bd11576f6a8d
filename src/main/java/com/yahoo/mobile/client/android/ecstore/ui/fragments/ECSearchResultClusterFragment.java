/*
 * Shows product search results in a grid for either a category or one store, with a subcategory
 * strip, a status line, an empty-state retry button and a filter menu item. Query criteria come
 * from the fragment arguments, or from performSearch and subcategory taps through
 * updateQueryCriteria or updateStoreQueryCriteria, which set the fields and then reload the max
 * price, rebuild the adapter, reload groups, refresh the status views and log the screen. Three
 * background tasks (cities, groups, max price) report back through listener callbacks, each
 * guarded by isValid(). The shared FilterDataModel is edited by the filter dialog, and its change
 * listener starts a new search. The adapter reports result counts through onProductListUpdated,
 * which fills the status and empty-state views.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchRetryType;
import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchTitleType;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECGroups;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts$ECBackFillCollection;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel$AdultFilterType;
import com.yahoo.mobile.client.android.ecstore.search.TrackData;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetGroupTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetMaxPriceTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECHeaderGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshHeaderGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter.ProductListAdapterListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel$FilterDataChangeListener;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.ProductListFilterDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One instance receives every callback it registers for: preference changes, grid taps,
 * pull-to-refresh completion, the city, group and max-price tasks, and the adapter's list and
 * favourite events.
 */
public class ECSearchResultClusterFragment extends ECFragment implements
        OnSharedPreferenceChangeListener, OnItemClickListener, OnRefreshCompleteListener,
        GetCityTask.GetCityTaskListener, GetGroupTask.GetGroupTaskListener,
        GetMaxPriceTask.OnMaxPriceChangedListener, ProductListAdapterListener {
    private static final String TAG = ECSearchResultClusterFragment.class
            .getSimpleName();

    /**
     * CATEGORY is chosen when the arguments carry neither a belong store id nor a search store id,
     * and STORE otherwise. The page type decides the filter's sort mode, which ids go into the
     * search model, whether groups load and whether store names show.
     */
    private static enum PageType {
        CATEGORY, STORE
    }

    private ECPullToRefreshHeaderGridView mPullToRefreshView;

    private ECHeaderGridView mGridView;

    private ProductListAdapter mAdapter;

    private View mListHeaderView;

    private LinearLayout mSubCategoryContainer;

    private View mSubCategoryScrollView;

    private MenuItem mMenuFilter;

    private PageType mPageType;

    /**
     * Its visibility is read back in onProductListUpdated to choose between the empty-state branch
     * and the result branch, so the count check must set it first.
     */
    View mNoResultView;

    TextView mNoResultText;

    private TextView mStatusText;

    private Button  mSearchGlobalButton;

    private View mBackfillReminderView;

    private TextView mBackfillReminderText;

    /**
     * Set only from the empty-state button's tag when that button is tapped. getSearchArguments
     * reads it to decide whether store ids go into the next search.
     */
    ECConstants$SearchRetryType mSearchRetryType;

    private String mMainCategoryId = null;
    private String mStoreId;
    private String mStoreCategoryId;

    String mSearchKeyword = null;
    private String mSearchCategoryId = null;
    String mCurCategoryName = null;
    String mBarCode = null;
    private boolean mIsFavStore = false;
    private boolean mIsFromExternalLink = false;
    private boolean mIsSearchFromQRCode = false;
    /**
     * Together with mShouldMenuVisible this decides the filter item's visibility: the item stays
     * hidden while the suggestion window is open, and otherwise follows the last value passed to
     * setMenuVisibility.
     */
    private boolean mIsSearchSuggestionWindowShows = false;
    private boolean mShouldMenuVisible = true;

    /**
     * These two keys are read only when the arguments make this a STORE page.
     */
    private static final String ARG_STORE_CATEGORY_ID = "storeCategoryId";
    private static final String ARG_ISFAVSTORE = "isFavStore";

    private GetCityTask mGetCityTask;
    private ECCityDistrictCollection mCityDistrictCollection = null;

    /**
     * Replaced by resetFilter, which also attaches the change listener. The filter dialog is given
     * this same object, so edits made there land here and fire the listener.
     */
    FilterDataModel mFilterDataModel;

    private GetGroupTask mGetGroupTask;
    private ECGroups mGroups;

    private GetMaxPriceTask mGetMaxPriceTask;

    private ECStoreActivity mActivity;

    /**
     * Ensures the barcode-found screen is tracked once per fragment instance, on the first result
     * update after a barcode search.
     */
    private boolean mIsBarCodeTracked = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Pairs with the unregister in onDetach, so browse-mode changes reach
        // onSharedPreferenceChanged only while the fragment is attached.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before resetFilter, because resetFilter picks its sort mode from mPageType
        // and mIsFavStore, and both are set from the arguments here.
        setupQueryCriteria(getArguments());
        setHasOptionsMenu(true);
        resetFilter();
        // Cast once here. Later lifecycle methods call mActivity without a type check, so the host
        // must be an ECStoreActivity or this cast throws ClassCastException.
        mActivity = (ECStoreActivity)getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Tracks the search that opened this screen. performSearch does the same for searches
            // made later from this screen.
            YI13NForSearch((TrackData) bundle.getParcelable("searchTrackData"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ec_product_list_fragment,
                container, false);
        mActivity.setSearchEnabled(true);

        mNoResultView = rootView.findViewById(R.id.empty_layout);
        mNoResultText = (TextView) rootView.findViewById(R.id.empty_text);
        ImageView nor = (ImageView) rootView
                .findViewById(R.id.empty_imageview);
        nor.setImageResource(R.drawable.ec_icon);

        mPullToRefreshView = (ECPullToRefreshHeaderGridView) rootView
                .findViewById(R.id.pull_to_refresh_grid_view);
        mPullToRefreshView.setNoResultView(mNoResultView);
        mGridView = mPullToRefreshView.getRefreshableView();
        mGridView.setOnItemClickListener(this);

        // GridView HeaderView
        mListHeaderView = inflater.inflate(R.layout.ec_product_list_column,
                mGridView, false);
        mSubCategoryScrollView = mListHeaderView
                .findViewById(R.id.subcategory_scroll_view);
        mSubCategoryContainer = (LinearLayout) mListHeaderView
                .findViewById(R.id.subcategory_container);
        mBackfillReminderView = mListHeaderView
                .findViewById(R.id.backfill_reminder_view);
        mBackfillReminderText = (TextView) mListHeaderView
                .findViewById(R.id.backfill_reminder_text);
        mStatusText = (TextView) mListHeaderView
                .findViewById(R.id.product_list_status_text);
        mGridView.addHeaderView(mListHeaderView, null, false);
        // Reapplies any groups kept from an earlier view of this fragment. With null groups, the
        // strip is hidden instead.
        updateSubCategoryContainer(mGroups);

        // The adapter outlives the view, so loaded products survive view recreation. It is
        // reattached with the current browse-mode layout rather than rebuilt, which would start a
        // new search.
        if (mAdapter == null) {
            setupAdapter();
        } else {
            mGridView.setAdapter(mAdapter);
            ViewUtils.applyGridViewType(mGridView, mAdapter,
                    PreferenceUtils.getListViewType());
        }

        mSearchGlobalButton = (Button) rootView.findViewById(R.id.search_global_button);
        mSearchGlobalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set in onProductListUpdated. A button without a retry-type tag does
                // nothing on tap.
                if (v.getTag() instanceof ECConstants$SearchRetryType) {
                    mSearchRetryType = (ECConstants$SearchRetryType) v.getTag();
                    switch (mSearchRetryType) {
                    case RETRY_WITHOUT_FILTER:
                        // Clearing the settings and notifying fires the filter listener set in
                        // resetFilter, which rebuilds the adapter and so reruns the search without
                        // filters. If the user set no filters, the tap has no effect.
                        if (ProductListFilterDialogFragment.hasUserSettings(mFilterDataModel)) {
                            ProductListFilterDialogFragment.clearUserSettings(mFilterDataModel);
                            mFilterDataModel.notifyDataChanged();
                        }
                        break;
                    // The stored retry type is read back by getSearchArguments(). For
                    // RETRY_IN_ALL_STORE the store ids are left out of the new search, which is
                    // for this screen's keyword (the search bar may no longer hold it).
                    case RETRY_IN_ALL_CATEGORY:
                    case RETRY_IN_ALL_STORE:
                        if (getActivity() instanceof ECStoreActivity) {
                            ((ECStoreActivity) getActivity()).onSearchWithTrackData(mSearchKeyword, -1, null);
                        }
                        break;
                    default:
                        break;
                    }
                }

            }
        });

        // Replays the adapter's last known count into the status views, so a recreated view shows
        // the same status line as before.
        setContent();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setMenuVisibility(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The barcode takes precedence over the keyword as the title, and the title type follows
        // whichever one is shown.
        mActivity.setSearchTitle(mBarCode == null ? mSearchKeyword : mBarCode,
                getBelongCategoryName(), mBarCode == null ? ECConstants$SearchTitleType.GENERAL
                        : ECConstants$SearchTitleType.BARCODE);
        // Cities and groups load only once per fragment, while the max price is reloaded every
        // time the activity is created.
        if (mCityDistrictCollection == null) {
            updateCityDistrict();
        }

        if (mGroups == null) {
            updateGroupProduct();
        }

        updateMaxPrice();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with setSearchEnabled(true) in onCreateView, so search stays enabled only while
        // this view exists.
        mActivity.setSearchEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Detaching the filter listener and cancelling the three tasks stops callbacks into a
        // destroyed fragment. The callbacks also check isValid() themselves.
        if (mFilterDataModel != null) {
            mFilterDataModel.dataChangeListener = null;
        }

        if (mGetMaxPriceTask != null) {
            mGetMaxPriceTask.cancel(true);
            mGetMaxPriceTask = null;
        }

        if (mAdapter != null) {
            mAdapter.setRefreshCompleteListener(null);
        }

        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }

        if (mGetGroupTask != null) {
            mGetGroupTask.cancel(true);
            mGetGroupTask = null;
        }

        super.onDestroy();

    }

    @Override
    public void onDetach() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {

        boolean isOnBackPressHandled = false;
        // Returning false for any other launch lets the host use its default back handling.
        if (mIsFromExternalLink) {
            // Finish Activity when search starts from external link.
            getActivity().finish();
            isOnBackPressHandled = true;
        }
        return isOnBackPressHandled;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Search enablement, title and menu all follow the hidden state, so a hidden fragment does
        // not hold the shared search bar or the filter item.
        mActivity.setSearchEnabled(!hidden);
        if (!hidden) {
            mActivity.setSearchTitle(mBarCode == null ? mSearchKeyword : mBarCode,
                    getBelongCategoryName(), mBarCode == null ? ECConstants$SearchTitleType.GENERAL
                            : ECConstants$SearchTitleType.BARCODE);
        }
        setMenuVisibility(!hidden);
    }

    @Override
    public void setMenuVisibility(boolean visible) {

        // The requested value is remembered so that onUserSearchingAction can restore it when the
        // suggestion window closes.
        mShouldMenuVisible = visible;
        if (mMenuFilter != null) {
            if (!mIsSearchSuggestionWindowShows) {
                mMenuFilter.setVisible(visible);
            } else {
                mMenuFilter.setVisible(false);
            }
        }
        super.setMenuVisibility(visible);
    }

    @Override
    public boolean isBarCodeVisible() {

        // The barcode entry point is offered on category pages only, never on store pages.
        return mPageType != PageType.STORE ? true : false;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_product_list_fragment, menu);
        // Kept so that visibility and icon can change later. It stays null until the menu is
        // created, which is why every use checks for null.
        mMenuFilter = menu.findItem(R.id.menu_product_list_filter);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The icon is refreshed on each menu preparation, so it reflects filter changes made since
        // the last time.
        updateFilterIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;

        // A fast repeat tap is reported as consumed but does nothing, so a double tap cannot open
        // two filter dialogs.
        if (!FastClickUtils.isFastClick()) {
            if (item.getItemId() == R.id.menu_product_list_filter) {
                // The dialog gets the city list only when either the main or the search category
                // equals this fixed id; for every other category it gets null.
                boolean isFoodSpecial = "152984510".equals(mMainCategoryId)
                        || "152984510".equals(mSearchCategoryId);
                ProductListFilterDialogFragment
                        .newInstance(
                                mFilterDataModel,
                                isFoodSpecial ? mCityDistrictCollection
                                        : null).show(getChildFragmentManager(), null);
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_display_modes", null, null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("common_advance_click",
                        new ECFlurryParams().withScreen(YI13NTracker.getCurrentScreen()));
                isConsumed = true;
            } else {
                isConsumed = super.onOptionsItemSelected(item);
            }
        } else {
            isConsumed = true;
        }

        return isConsumed;
    }

    @Override
    public Bundle getSearchArguments(int suggestionType) {
        Bundle bundle = new Bundle();
        // After a retry in all stores, both store ids are left out of the new search. Category id
        // and name are always passed.
        if (mSearchRetryType != ECConstants$SearchRetryType.RETRY_IN_ALL_STORE) {
            putBelongStoreId(bundle, getBelongStoreId(), suggestionType);
            putSearchStoreId(bundle, getBelongStoreId(),
                    suggestionType);
        }
        putBelongCategoryId(bundle, getBelongCategoryId(), suggestionType);
        putBelongCategoryName(bundle, getBelongCategoryName(), suggestionType);
        putSearchCategory(bundle, getBelongCategoryId(), suggestionType);
        return bundle;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean performSearch(Bundle bundle, TrackData trackData) {
        // Reparses the new arguments, then runs the page-type-specific update. A barcode search
        // sends no keyword, and on category pages no main category id either. The current,
        // non-null filter is passed in, so the user's filter settings carry over to the new search
        // instead of being reset.
        setupQueryCriteria(bundle);
        if (mPageType == PageType.CATEGORY) {
            if (mBarCode == null) {
                updateQueryCriteria(mSearchCategoryId, null, mMainCategoryId,
                        mSearchKeyword, null, mFilterDataModel);
            } else {
                updateQueryCriteria(mSearchCategoryId, null, null,
                        null, mBarCode, mFilterDataModel);
            }
        } else {
            if (mBarCode == null) {
                updateStoreQueryCriteria(mStoreId, mSearchCategoryId,
                        mSearchKeyword, null, mFilterDataModel);
            } else {
                updateStoreQueryCriteria(mStoreId, mSearchCategoryId, null, mBarCode, mFilterDataModel);
            }
        }
        mActivity.setSearchTitle(mBarCode == null ? mSearchKeyword : mBarCode,
                getBelongCategoryName(), mBarCode == null ? ECConstants$SearchTitleType.GENERAL
                        : ECConstants$SearchTitleType.BARCODE);

       YI13NForSearch(trackData);
        return true;
    }

    @Override
    public String getGlobalSearchSuggestionTitle() {
        // Category pages offer the "category" suggestion label, while store pages offer the "all
        // categories" one.
        String title = mPageType == PageType.CATEGORY ? getResources()
                .getString(R.string.category_string) : getResources().getString(
                R.string.all_categories_string);
        return title;
    }

    @Override
    public boolean isShowExtraSuggestionsForSearch() {
        // Returns false only for a category page that has no belong category id. Store pages, and
        // category pages that have one, get the extra suggestions.
        return mPageType == PageType.CATEGORY && getBelongCategoryId() == null ? false : true; 
    }
    @Override
    public void onGetCityTaskCompleted(
            ECCityDistrictCollection cityDistrictCollection) {
        if (!isValid()) {
            return;
        }

        // Stored even when the adapter is absent, so that setupAdapter can hand the list to a
        // later adapter.
        mCityDistrictCollection = cityDistrictCollection;

        if (mAdapter != null) {
            // Rebinding the visible items lets them redraw using the newly loaded city data.
            mAdapter.setCityDistrictCollection(cityDistrictCollection);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetGroupTaskCompleted(ECGroups groups) {

        if (!isValid()) {
            return;
        }

        // The groups are stored and drawn by updateSubCategoryContainer, which ignores them on
        // store pages.
        updateSubCategoryContainer(groups);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        if (!FastClickUtils.isFastClick()) {
            // The header row or an empty slot can yield null, and that case is skipped. The
            // product is passed to the item screen as its toString form.
            ECProduct productDetail = (ECProduct) parent.getItemAtPosition(position);
            if (productDetail != null) {
                ECProductItemFragment fragment = ECProductItemFragment
                        .newInstance(productDetail.toString());

                if (getActivity() instanceof ECStoreActivity) {
                    ((ECStoreActivity)getActivity()).addFragment(fragment, R.anim.slide_up,
                            R.anim.fade_out);
                }
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("items", "item", "item", productDetail.productId,
                                productDetail.getName(), position, 0, null, null));

                // Click analytics are sent only for non-barcode searches. A keyword search takes
                // precedence, then a store page, and any other case is logged as a category
                // listing.
                if (mBarCode == null) {
                   if (mSearchKeyword != null) {
                       FlurryTracker.logEvent("searchlisting_item_click",
                               new ECFlurryParams()
                                       .putIfNotEmpty("search_keyword", mSearchKeyword)
                                       .putIfNotEmpty("target_id", productDetail.productId)
                                       .putIfNotEmpty("target_name", productDetail.getName())
                                       .withLinkPosition(position));
                   } else if (mPageType == PageType.STORE) {
                       FlurryTracker.logEvent("storelisting_item_click",
                               new ECFlurryParams()
                                       .putIfNotEmpty("target_id", productDetail.productId)
                                       .putIfNotEmpty("target_name", productDetail.getName())
                                       .withLinkPosition(position));
                   } else {
                       FlurryTracker.logEvent("categorylisting_item_click",
                               new ECFlurryParams()
                                       .putIfNotEmpty("target_id", productDetail.productId)
                                       .putIfNotEmpty("target_name", productDetail.getName())
                                       .withLinkPosition(position));
                   }
                }
             }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        // Only the browse-mode key is handled. A missing stored value falls back to index 0.
        if ("pref_product_list_browse_mode".equals(key)) {
            ViewUtils
                    .applyGridViewType(
                            mGridView,
                            mAdapter,
                            ECConstants$LIST_VIEW_TYPE.fromIndex(sharedPreferences.getInt(key,
                                    0)));
        }
    }

    @Override
    public void onProductListUpdated(int totalCount,
            ECProducts$ECBackFillCollection backFillCollection) {
        if (!isValid()) {
            return;
        }
        // The status line is built as a list joined with " | ". For example, category name "Shoes"
        // with totalCount 12 gives "Shoes", then the total-items string formatted with 12.
        if (mNoResultView != null && mNoResultText != null) {
            List<String> statusTextList = new ArrayList<String>();
            // Add Category name
            if (!TextUtils.isEmpty(mCurCategoryName)) {
                statusTextList.add(mCurCategoryName);
            }

            // A zero or negative count shows the empty state and is reported as a total of 0.
            if (totalCount <= 0) {
                mNoResultView.setVisibility(View.VISIBLE);
                mNoResultText.setVisibility(View.VISIBLE);
                // Add total number
                statusTextList.add(getString(R.string.total_item_number, 0));
            } else {
                mNoResultView.setVisibility(View.GONE);
                mNoResultText.setVisibility(View.GONE);
                // Add total number
                statusTextList.add(getString(R.string.total_item_number,
                        totalCount));
            }

            // Add latest City
            boolean isNewFoodCategory = "152984510".equals(mMainCategoryId);
            // Only for this category id, and only once the city list and filter exist. cityId 0
            // with no selected ids, or Integer.MAX_VALUE, shows "nearby". Any other cityId is
            // looked up as a city id, and an unknown id adds no label. A city with districts
            // picked shows the city name plus the region suffix.
            if (isNewFoodCategory && mCityDistrictCollection != null && mFilterDataModel != null) {
                if (mFilterDataModel.cityId == 0 && mFilterDataModel.selectedIds == null) {
                    statusTextList.add(getString(R.string.food_map_nearby));
                } else if (mFilterDataModel.cityId == Integer.MAX_VALUE) {
                    statusTextList.add(getString(R.string.food_map_nearby));
                } else {
                    ECCityDistrictCollection$ECCity filteredCity = mCityDistrictCollection.getCityById(mFilterDataModel.cityId);
                    if (filteredCity != null) {
                        if (mFilterDataModel.selectedIds == null || mFilterDataModel.selectedIds.isEmpty()) {
                            statusTextList.add(filteredCity.cityName);
                        } else {
                            statusTextList.add(filteredCity.cityName + getString(R.string.and_region));
                        }
                    }
                }
            }

            // Show putting result
            if (mNoResultView.getVisibility() == View.VISIBLE) {
                mStatusText.setVisibility(View.GONE);
                mBackfillReminderView.setVisibility(View.GONE);
                if (mBarCode != null) {
                    mNoResultText.setText(getString(R.string.no_result_keyword_barcode));
                } else if (mSearchKeyword != null) {
                    mNoResultText.setText(String.format(getString(R.string.no_result_keyword)
                            + getString(R.string.first_time_search_hit), mSearchKeyword));
                }

                // Button choices in order: retry in all stores when store names are hidden and
                // there is a keyword, then clear filters when the user set any, then retry in all
                // categories when both a category and a keyword exist, and otherwise no button.
                // Store names are hidden only on a STORE page that has a store id and no barcode
                // (see setupAdapter).
                if (mAdapter != null && !mAdapter.getIsStoreNameShows() && mSearchKeyword != null) {
                    mSearchGlobalButton.setText(R.string.all_categories_string);
                    mSearchGlobalButton.setVisibility(View.VISIBLE);
                    mSearchGlobalButton.setTag(ECConstants$SearchRetryType.RETRY_IN_ALL_STORE);
                } else if (ProductListFilterDialogFragment.hasUserSettings(mFilterDataModel)) {
                    // This branch is reached only when the first branch fails, so mSearchKeyword
                    // can be null here.
                    mNoResultText.setText(getString(R.string.filter_result_not_found_message, mSearchKeyword));
                    mSearchGlobalButton.setVisibility(View.VISIBLE);
                    mSearchGlobalButton.setText(R.string.filter_result_not_found_action);
                    mSearchGlobalButton.setTag(ECConstants$SearchRetryType.RETRY_WITHOUT_FILTER);
                } else if (mSearchCategoryId != null && mSearchKeyword != null) {
                    mSearchGlobalButton.setVisibility(View.VISIBLE);
                    mSearchGlobalButton.setText(R.string.category_string);
                    mSearchGlobalButton.setTag(ECConstants$SearchRetryType.RETRY_IN_ALL_CATEGORY);
                } else {
                    mSearchGlobalButton.setVisibility(View.GONE);
                }
            } else {
                // When the results were backfilled from all categories, a reminder with the
                // keyword and count replaces the status line.
                if (backFillCollection != null && backFillCollection.isBackFillByAllCategory()) {
                    mBackfillReminderView.setVisibility(View.VISIBLE);
                    mBackfillReminderText.setText(getString(R.string.search_continued_hint, mSearchKeyword, totalCount));
                    mStatusText.setVisibility(View.GONE);
                } else {
                    // Display result
                    mStatusText.setText(TextUtils.join(" | ", statusTextList));
                    mStatusText.setVisibility(View.VISIBLE);
                    mBackfillReminderView.setVisibility(View.GONE);
                }
            }
        }

        // Counts the barcode result once, using the first count received after the barcode search.
        if (!TextUtils.isEmpty(mBarCode) && !mIsBarCodeTracked) {
            YI13NTracker.trackScreen(
                    YI13NTracker.barcodeItemFound,
                    new ECScreenParams(String.valueOf(totalCount), mBarCode, "barcode"));
            mIsBarCodeTracked = true;
        }
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean isAdd) {
        if (!isValid()) {
            return;
        }

        // Searches that came from a QR code log an extra barcode-result favourite event carrying
        // the search category id. The search-listing favourite event below is logged for every
        // change.
        if (mIsSearchFromQRCode) {
            ECFlurryParams params = new ECFlurryParams()
                .putIfNotEmpty("content_id", mSearchCategoryId);
            if (product != null) {
                params.putIfNotEmpty("target_id", product.productId);
                params.putIfNotEmpty("target_name", product.getName());
            }
            if (isAdd) {
                params.putIfNotEmpty("target_type", "add");
            } else {
                params.putIfNotEmpty("target_type", "remove");
            }
            FlurryTracker.logEvent("barcoderesult_favorite_click", params);
        }

        ECFlurryParams params = new ECFlurryParams()
            .putIfNotEmpty("search_keyword", mSearchKeyword);
        if (product != null) {
            params.putIfNotEmpty("target_id", product.productId);
            params.putIfNotEmpty("target_name", product.getName());
        }
        if (isAdd) {
            params.putIfNotEmpty("target_type", "add");
        } else {
            params.putIfNotEmpty("target_type", "remove");
        }
        FlurryTracker.logEvent("searchlisting_favorite_click", params);
    }

    @Override
    public void onMaxPriceChanged(int maxPrice) {
        if (!isValid()) {
            return;
        }

        // A zero or negative max price is ignored, and the filter keeps its previous maximum.
        if (maxPrice > 0) {
            mFilterDataModel.setMaxPrice(maxPrice);
        }
    }

    @Override
    public void onRefreshComplete() {
        if (!isValid()) {
            return;
        }

        // Ends the pull-to-refresh animation when the adapter finishes reloading.
        mPullToRefreshView.onRefreshComplete();
    }

    @Override
    public void onUserSearchingAction(boolean isShowing) {
        super.onUserSearchingAction(isShowing);
        // Stored so that setMenuVisibility keeps the filter item hidden while suggestions are
        // open.
        mIsSearchSuggestionWindowShows = isShowing;
        if (mMenuFilter != null) {
            if (isShowing) {
                mMenuFilter.setVisible(false);
            } else {
                mMenuFilter.setVisible(mShouldMenuVisible);
            }
        }
    }

    @Override
    protected void logScreen() {
        // Screens are logged only while the fragment is visible to the user.
        if (!getUserVisibleHint()) {
            return;
        }

        // Null barcode or keyword fields are refilled from the fragment arguments before the
        // screen type is chosen.
        if (mBarCode == null) {
            mBarCode = getArguments().getString("searchBarCode");
        }

        if (mSearchKeyword == null) {
            mSearchKeyword = getArguments().getString("searchKeyword");
        }

        // Screen choice in order: barcode results, then keyword results (category or store), then
        // store listing, and otherwise category listing.
        if (mBarCode != null) { // Barcode search
            YI13NTracker.trackScreen(YI13NTracker.barcodeItemResults,
                                     new ECScreenParams("all", mBarCode, null));
            FlurryTracker.logEvent("page_view_classic",
                    new ECFlurryParams()
                        .withScreen(YI13NTracker.barcodeItemResults)
                        .withLoginStatus()
                        .withBcookie());
        } else if (mSearchKeyword != null) { // Keyword search
            if (mPageType == PageType.CATEGORY) {
                // Category id "0" is tagged as "all". The screen key joins keyword and category
                // id, so "shoes" in "123" gives "shoes-123".
                YI13NTracker.trackScreen(YI13NTracker.searchItemResults,
                        new ECScreenParams("0".equals(mSearchCategoryId) ? "all"
                                : "category", mSearchKeyword + "-"
                                + mSearchCategoryId,
                                PreferenceUtils.getBrowseModeName()), new ECSellerParams()
                        .withQuery(mSearchKeyword)
                        .withQueryType("item")
                        .withPt("srp")
                        .withAPt("srp")
                        .withCategory(mSearchCategoryId));
                FlurryTracker.logEvent("searchlisting_view_classic",
                        new ECFlurryParams()
                            .withScreen(YI13NTracker.searchItemResults)
                            .withLoginStatus()
                            .withBcookie()
                            .putIfNotEmpty("search_keyword", mSearchKeyword)
                            .putIfNotEmpty("content_id", mSearchCategoryId));
            } else {
                // Store keyword results are keyed by keyword plus store id, and the analytics
                // event carries the store id as its content id.
                YI13NTracker.trackScreen(YI13NTracker.storeListings,
                        new ECScreenParams("store", mSearchKeyword + "-"
                                + mStoreId, PreferenceUtils.getBrowseModeName()),
                        new ECSellerParams().withQuery(mSearchKeyword)
                                .withQueryType("item").withPt("seller")
                                .withPst("seller").withAPt("seller")
                                .withSeller(mStoreId));
                FlurryTracker.logEvent("searchlisting_view_classic",
                        new ECFlurryParams()
                                .withScreen(YI13NTracker.searchItemResults)
                                .withLoginStatus()
                                .withBcookie()
                                .putIfNotEmpty("search_keyword", mSearchKeyword)
                                .putIfNotEmpty("content_id", mStoreId));
            }
        } else {
            if (mPageType == PageType.STORE) { // Store search
                YI13NTracker.trackScreen(
                        YI13NTracker.storeListings,
                        new ECScreenParams(null, mStoreId, PreferenceUtils
                                .getBrowseModeName()),
                        new ECSellerParams().withPt("seller").withAPt(
                                "seller").withSeller(mStoreId));
                FlurryTracker.logEvent("storelisting_view_classic",
                        new ECFlurryParams()
                            .withScreen(YI13NTracker.storeListings)
                            .withLoginStatus()
                            .withBcookie());
            } else { // Category search
                YI13NTracker.trackScreen(YI13NTracker.categoryListings,
                        new ECScreenParams(null, null, null));
                FlurryTracker.logEvent("categorylisting_view_classic",
                        new ECFlurryParams()
                            .withScreen(YI13NTracker.categoryListings)
                            .withLoginStatus()
                            .withBcookie());
            }
        }
    }

    /**
     * Update the filter icon to reflect the state of the filter.
     */
    final void updateFilterIcon() {
        if (mMenuFilter != null && mFilterDataModel != null) {
            if (ProductListFilterDialogFragment.hasUserSettings(mFilterDataModel)) {
                mMenuFilter.setIcon(R.drawable.ic_actionbar_adv_display_red);
            } else {
                mMenuFilter.setIcon(R.drawable.ic_actionbar_adv_dispaly_white);
            }
        }
    }

    /**
     * Only setters of this form change the page type outside setupQueryCriteria, which assigns it
     * directly.
     */
    private void setPageType(PageType pageType) {

        if (mPageType != pageType) {
            mPageType = pageType;
        }
    }

    /**
     * Sort mode 0 is used for category pages, 1 for store pages not marked as a favourite and 2
     * for favourite stores. Each call creates a new model, so any earlier settings on the old one
     * are dropped.
     */
    private void resetFilter() {
        if (mPageType == PageType.CATEGORY) {
            mFilterDataModel = FilterDataModel.fromSortMode(0);
        } else {
            if (!mIsFavStore) {
                mFilterDataModel = FilterDataModel.fromSortMode(1);
            } else {
                mFilterDataModel = FilterDataModel.fromSortMode(2);
            }
        }
        mFilterDataModel.dataChangeListener = new FilterDataModel$FilterDataChangeListener() {
            @Override
            public final void onDataChanged() {
                // On a filter change: refresh the icon, hide the empty state until new results
                // arrive, reload the max price, rebuild the adapter to run the new search, and
                // reload groups for the new filter.
                if (isValid()) {
                    updateFilterIcon();

                    if (mNoResultView != null) {
                        mNoResultView.setVisibility(View.INVISIBLE);
                    }

                    if (mNoResultText != null) {
                        mNoResultText.setVisibility(View.INVISIBLE);
                    }
                    updateMaxPrice();
                    setupAdapter();
                    updateGroupProduct();
                }
            }
        };
    }

    private void updateCityDistrict() {
        // The running task is cancelled first. A cancelled AsyncTask does not deliver
        // onPostExecute, so only the newest request reports back.
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }

        mGetCityTask = new GetCityTask(this);
        mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    final void updateGroupProduct() {
        // Groups are fetched for non-store pages only, using the filtered search model.
        if (mPageType != PageType.STORE) {
            if (mGetGroupTask != null) {
                mGetGroupTask.cancel(true);
                mGetGroupTask = null;
            }

            mGetGroupTask = new GetGroupTask(this);
            mGetGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, generateSearchDataModel(true));
        }
    }

    private void setContent() {

        // Also set in setupAdapter. Repeating it here covers the path in onCreateView where an
        // existing adapter is reattached.
        mPullToRefreshView.setOnRefreshListener(mAdapter);
        // The pressed-state colour of the grid selector follows the main category id.
        mGridView.setSelector(ResourceUtils.createCategoryPressedDrawable(
                getActivity(), mMainCategoryId));
        mNoResultView.setVisibility(View.GONE);

        if (mAdapter != null) {
            int totalCount = mAdapter.getTotalCount();
            // A negative total is skipped, so nothing is replayed when the adapter has no count to
            // report.
            if (totalCount >= 0) {
                onProductListUpdated(totalCount, mAdapter.getBackFillCollection());
            }
        }
    }

    final void setupAdapter() {
        // Each call builds a new adapter from the current fields and filter, which starts a fresh
        // search. The old adapter is dropped, including its loaded items.
        if (mAdapter != null) {
            mAdapter = null;
        }

        mAdapter = new ProductListAdapter(
                getActivity(),
                generateSearchDataModel(true));
        mAdapter.setEnableStoreNameAndRatingColor(false);
        mAdapter.setProductListAdapterListener(this);
        mAdapter.setRefreshCompleteListener(this);
        ViewUtils.applyGridViewType(mGridView, mAdapter,
                PreferenceUtils.getListViewType());
        // Store names show on category pages, on store pages without a store id, and for barcode
        // searches. The empty-state button choice in onProductListUpdated depends on this flag.
        mAdapter.setIsStoreNameShows(mPageType == PageType.CATEGORY
                || mStoreId == null || mBarCode != null);
        mAdapter.setCityDistrictCollection(mCityDistrictCollection);
        mGridView.setAdapter(mAdapter);
        mPullToRefreshView.setOnRefreshListener(mAdapter);
    }

    /**
     * Category pages set the category id, and store pages set the store id and store category;
     * both pages pass keyword and barcode. With withSortMode false, as in updateMaxPrice, the
     * filter is left off, so the price query does not depend on the user's filter.
     */
    private ECSearchDataModel generateSearchDataModel(boolean withSortMode) {
        ECSearchDataModel searchDataModel = new ECSearchDataModel();

        if (mPageType == PageType.CATEGORY) {
            searchDataModel.setCategoryId(mSearchCategoryId);
            searchDataModel.keyword=mSearchKeyword;
            searchDataModel.barcode=mBarCode;
        } else if (mPageType == PageType.STORE) {
            searchDataModel.setStoreId(mStoreId);
            searchDataModel.storeCategory=mStoreCategoryId;
            searchDataModel.keyword=mSearchKeyword;
            searchDataModel.barcode=mBarCode;
        }

        if (withSortMode) {
            searchDataModel.filter = mFilterDataModel;
            searchDataModel.adultFilterType = ECSearchDataModel$AdultFilterType.IFINADULTCATEGORY;
        }

        return searchDataModel;
    }

    private void setupQueryCriteria(Bundle arguments) {
        // Null arguments leave every field unchanged. The key names are read exactly as written,
        // including "seachCategory".
        if (arguments != null) {

            mSearchKeyword = arguments.getString("searchKeyword");

            mSearchCategoryId = arguments
                    .getString("seachCategory");
            mStoreId = arguments.getString("searchStoreId");
            mMainCategoryId = arguments
                    .getString("mainCategoryId");
            setBelongCategoryId(arguments
                    .getString("belongCategory"));
            setBelongCategoryName(arguments
                    .getString("belongCategoryName"));
            setBelongStoreId(arguments.getString("belongStoreId"));
            mBarCode = arguments
                    .getString("searchBarCode");
            mIsFromExternalLink = arguments.getBoolean(
                    "isFromExternalLink", false);
            mIsSearchFromQRCode = arguments.getBoolean(
                    "searchFromQRCode", false);

            // Either store id makes this a STORE page. On a CATEGORY page, the store category id
            // and favourite flag keep their earlier values.
            if (getBelongStoreId() == null && mStoreId == null) {
                mPageType = PageType.CATEGORY;
            } else {
                mPageType = PageType.STORE;
                mStoreCategoryId = arguments
                        .getString(ARG_STORE_CATEGORY_ID);
                mIsFavStore = arguments
                        .getBoolean(ARG_ISFAVSTORE, false);
            }

        }
    }

    /**
     * className becomes the category name in the status line; performSearch passes null, which
     * clears it. The fields must be set before the reload calls below, because each of those
     * builds its search model from them.
     */
    final void updateQueryCriteria(String classId,
                                   String className,
                                   String mainCategoryId,
                                   String keyword,
                                   String barcode,
                                   FilterDataModel filterDataModel) {

        setPageType(PageType.CATEGORY);
        // A null filter argument resets the filter using the newly set page type, which gives sort
        // mode 0 here.
        if (filterDataModel == null) {
            resetFilter();
        }

        mSearchCategoryId = classId;
        mSearchKeyword = keyword;
        mMainCategoryId = mainCategoryId;
        mBarCode = barcode;
        mCurCategoryName = className;

        // update max price after changing Query Criteria
        updateMaxPrice();
        setupAdapter();
        updateGroupProduct();
        setContent();
        logScreen();
    }

    /**
     * Unlike the category version, this leaves mCurCategoryName and mMainCategoryId unchanged.
     */
    private void updateStoreQueryCriteria(String storeId,
                                          String storeCategoryId,
                                          String keyword,
                                          String barcode,
                                          FilterDataModel filterDataModel) {

        setPageType(PageType.STORE);
        if (filterDataModel == null) {
            resetFilter();
        }
        mStoreId = storeId;
        mSearchKeyword = keyword;
        mStoreCategoryId = storeCategoryId;
        mBarCode = barcode;

        // update max price after changing Query Criteria
        updateMaxPrice();
        setupAdapter();
        updateGroupProduct();
        setContent();
        logScreen();
    }

    /**
     * trackData.type is compared without a null check, so it must be set. Example: keyword
     * "shoes" with category "123" gives q "shoes/123". A type suggestion at position 0 is tagged
     * "category", any other position "all".
     */
    private void YI13NForSearch(TrackData trackData) {
        if (trackData != null) {
            if (trackData.type.equals("voice")) {
                YI13NTracker.trackEvent("input_voice",
                        new ECEventParams(
                        "voice", mSearchKeyword, null, null, null, 0, 0, null, null));
            } else {
                String q = mSearchKeyword;
                String queryType = null;
                if (mSearchCategoryId != null) {
                    q += "/" + mSearchCategoryId;
                }
                if(trackData.type.equals("type_suggestion")){
                    queryType = trackData.position == 0 ? "category" : "all";
                }
                YI13NTracker.trackEvent("search",
                        new ECEventParams("search", trackData.type, q, null, null, trackData.position, 0,
                                queryType, null));
                // The event name defaults to the assist search. keyPad and history each get their
                // own name. auto-complete takes its content id from the track data, while
                // type_suggestion takes it from mSearchCategoryId; an empty value or "0" becomes
                // "all".
                String eventName = "searchstart_assist_search";
                ECFlurryParams params = new ECFlurryParams()
                    .putIfNotEmpty("target_name", mSearchKeyword);
                if (trackData.type.equals("keyPad")) {
                    eventName = "searchstart_keypad_search";
                } else if (trackData.type.equals("history")) {
                    eventName = "searchstart_history_search";
                } else if (trackData.type.equals("auto-complete")) {
                    eventName = "searchstart_assist_search";
                    if (TextUtils.isEmpty(trackData.categoryId) || trackData.categoryId.equals("0")) {
                        params.putIfNotEmpty("content_id", "all");
                    } else {
                        params.putIfNotEmpty("content_id", trackData.categoryId);
                    }
                } else if (trackData.type.equals("type_suggestion")) {
                    eventName = "searchstart_assist_search";
                    if (TextUtils.isEmpty(mSearchCategoryId) || mSearchCategoryId.equals("0")) {
                        params.putIfNotEmpty("content_id", "all");
                    } else {
                        params.putIfNotEmpty("content_id", mSearchCategoryId);
                    }
                }
                FlurryTracker.logEvent(eventName, params);
            }
        }
    }

    /**
     * Same cancel-then-restart pattern as updateCityDistrict. The result reaches
     * onMaxPriceChanged, which updates the filter's maximum.
     */
    final void updateMaxPrice() {
        if (mGetMaxPriceTask != null) {
            mGetMaxPriceTask.cancel(true);
            mGetMaxPriceTask = null;
        }

        mGetMaxPriceTask = new GetMaxPriceTask(this);
        mGetMaxPriceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, generateSearchDataModel(false));
    }

    private void updateSubCategoryContainer(ECGroups groups) {
        // Store pages leave the strip untouched and do not store the groups.
        if (mPageType == PageType.STORE) {
            return;
        }

        mGroups = groups;
        mSubCategoryContainer.removeAllViews();

        if (mGroups != null && mGroups.categories != null
                && mGroups.categories.category != null
                && mGroups.categories.category.size() != 0) {
            List<ECCategory> categories = mGroups.categories.category;

            // Sort by item count, largest first
            Collections.sort(categories, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    ECCategory l = (ECCategory) lhs;
                    ECCategory r = (ECCategory) rhs;
                    return r.getItemCount() - l.getItemCount();
                }
            });

            LayoutInflater layoutInflater = LayoutInflater
                    .from(getActivity());
            for (int i = 0; i < categories.size(); i++) {
                final ECCategory subCategory = categories.get(i);
                ViewGroup vg = null;
                if (subCategory != null) {
                    vg = (ViewGroup) layoutInflater.inflate(
                            R.layout.ec_subcategory_button, mSubCategoryContainer,
                            false);
                    TextView subCategoryButton = (TextView) vg.findViewById(R.id.subcategory_btn_text);
                    subCategoryButton.setText(subCategory.getName());
                    // The index in the sorted order is captured for the tap event's position.
                    final int position = i;
                    subCategoryButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Handle click event
                            if (FastClickUtils.isFastClick()) {
                                return;
                            }

                            if (subCategory == null) {
                                return;
                            }

                            // A tap searches the tapped subcategory on a category page. Its id
                            // becomes both the search category and the main category, and its name
                            // becomes the status line's category name. Keyword, barcode and the
                            // current filter carry over.
                            updateQueryCriteria(subCategory.getCategoryId(),
                                    subCategory.getName(),
                                    subCategory.getCategoryId(),
                                    mSearchKeyword,
                                    mBarCode,
                                    mFilterDataModel);

                            YI13NTracker.trackEvent("tap",
                                    new ECEventParams("categories",
                                            "category",
                                            "category",
                                            subCategory.getCategoryId(),
                                            subCategory.getName(),
                                            position, 0, null, null));
                            FlurryTracker.logEvent("searchlisting_category_click",
                                    new ECFlurryParams()
                                        .putIfNotEmpty("content_name", mCurCategoryName)
                                        .putIfNotEmpty("target_id", subCategory.getCategoryId())
                                        .putIfNotEmpty("target_name", subCategory.getName()));
                        }
                    });
                    mSubCategoryContainer.addView(vg);
                }
            }

            // The strip shows only when at least one category exists. invalidateViews redraws the
            // grid so the header reflects the new buttons.
            mSubCategoryScrollView.setVisibility(View.VISIBLE);
            mGridView.invalidateViews();
        } else {
            mSubCategoryScrollView.setVisibility(View.GONE);
        }
    }
}
