/*
 * Builds the store page from fragment arguments and two background loads. onCreate parses the
 * store JSON when given, or else starts GetStoreTask, and always starts GetStoreExtrasTask for
 * point activities and the smart link. Results arrive in any order: bindStore fills the header
 * once both the store and the views exist, and showPromotions creates the promotion adapter only
 * when the store, point activities and list are all present, so each arrival tries it again.
 * showTab switches between a child product-list fragment, added once, and the promotion list; taps
 * in either push further pages onto ECStoreActivity.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.listener.GetStoreTaskListener;
import com.yahoo.mobile.client.android.ecstore.listener.OnRefreshCompletedListener;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreSmartUrl;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.GetStoreTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreInfoPopUpWindow;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.EndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter$EcouponPromotionItem;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter$GeneralPromotionHavingProductsItem;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter$GeneralPromotionItem;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter$OnStoreTemplateClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StorePromotionListAdapter$PointActivityPromotionItem;
import com.yahoo.mobile.client.android.ecstore.ui.productfilter.FilterDataModel;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.UriUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.lang.ref.WeakReference;

/**
 * The store page: the store's logo, name, rating and favourite button, its info popup (ratings,
 * shopping notes, shortcut, share), and two tabs. The promotions tab is the store's home: its
 * template, promotions, e-coupon and point activities (a store with none of them opens on its
 * products). The products tab holds the store's product list with its categories.
 */
public class ECStoreMainPageFragment extends ECFragment implements GetStoreTaskListener,
        ECStoreProductListFragment$OnStoreCategoryClickListener, StorePromotionListAdapter$OnStoreTemplateClickListener,
        EndlessAdapter.OnItemClickListener {
    /**
     * Keys into the fragment arguments; each factory fills a different subset, and keys left unset
     * read back as null or false.
     */
    private static final String ARG_STORE_ID = "store_id";
    private static final String ARG_STORE = "store";
    private static final String ARG_STORE_CATEGORY_ID = "store_category_id";
    private static final String ARG_CATEGORY = "category";
    private static final String ARG_IS_FAVORITE = "is_favorite";
    private static final String ARG_FROM_EXTERNAL = "isFromExternalLink";
    private static final String ARG_SHOW_PRODUCTS = "show_products";
    /**
     * Set only by onStoreCategoryItemClicked, on the page it creates.
     */
    private static final String ARG_FILTER = "filter";

    /**
     * Taken from the arguments and used for every load and pushed page, even before mStore
     * arrives.
     */
    String mStoreId;
    /**
     * Null until it is parsed from the arguments or returned by GetStoreTask; bindStore and
     * showStoreInfo do nothing while it is null.
     */
    ECStore mStore;
    ECStoreSmartUrl mSmartUrl;
    /**
     * Set by onStoreExtrasLoaded and never to null there: a missing result becomes an empty
     * collection, so the promotions can still start.
     */
    ECPointActivities mPointActivities;
    private boolean mFromExternal;
    /**
     * Which tab shows; bindStore and onStoreExtrasLoaded start the promotions only while it is
     * false.
     */
    private boolean mShowProducts;

    private URIImageView mLogo;
    private TextView mName;
    private TextView mRating;
    private AddStoreCollectionButton mFavoriteButton;
    private View mProductsTab;
    private View mPromotionsTab;
    private RecyclerView mPromotionList;
    /**
     * Kept when the view is rebuilt and re-attached in onCreateView; showPromotions creates it at
     * most once.
     */
    StorePromotionListAdapter mPromotionAdapter;

    private GetStoreTask mGetStoreTask;
    private GetStoreExtrasTask mGetStoreExtrasTask;

    /**
     * Opens a store by id. showProducts opens the products tab, narrowed to storeCategoryId when
     * given; otherwise the store's home (its promotions) shows. With fromExternal, back closes the
     * activity.
     */
    public static ECStoreMainPageFragment newInstanceWithIds(String storeId, String storeCategoryId,
            boolean fromExternal, boolean showProducts) {
        Bundle args = new Bundle();
        // No store JSON or category JSON is set here, so onCreate always loads the store by id.
        args.putString(ARG_STORE_ID, storeId);
        args.putString(ARG_STORE_CATEGORY_ID, storeCategoryId);
        args.putBoolean(ARG_FROM_EXTERNAL, fromExternal);
        args.putBoolean(ARG_SHOW_PRODUCTS, showProducts);
        ECStoreMainPageFragment fragment = new ECStoreMainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ECStoreMainPageFragment newInstance(String storeId, String storeJson, String categoryJson) {
        return newInstance(storeId, storeJson, categoryJson, false);
    }

    /**
     * Opens a store already known as JSON (null loads it by id). A store category given as JSON
     * opens the products tab on that category.
     */
    public static ECStoreMainPageFragment newInstance(String storeId, String storeJson, String categoryJson,
            boolean isFavorite) {
        Bundle args = new Bundle();
        args.putString(ARG_STORE_ID, storeId);
        args.putString(ARG_STORE, storeJson);
        args.putString(ARG_CATEGORY, categoryJson);
        args.putBoolean(ARG_IS_FAVORITE, isFavorite);
        // ARG_STORE_CATEGORY_ID is not set here; onStoreCategoryItemClicked adds it afterwards.
        args.putBoolean(ARG_SHOW_PRODUCTS, categoryJson != null);
        ECStoreMainPageFragment fragment = new ECStoreMainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        Bundle args = getArguments();
        mStoreId = args.getString(ARG_STORE_ID);
        // an image search from here searches this store first
        setBelongStoreId(mStoreId);
        mFromExternal = args.getBoolean(ARG_FROM_EXTERNAL, false);
        mShowProducts = args.getBoolean(ARG_SHOW_PRODUCTS, false);
        String storeJson = args.getString(ARG_STORE);
        // An empty or missing JSON falls through to loading by id, as does a parse that yields
        // null.
        if (!TextUtils.isEmpty(storeJson)) {
            mStore = ECStore.parseArgument(storeJson, ECStore.class);
        }
        if (mStore == null) {
            mGetStoreTask = new GetStoreTask(this);
            mGetStoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStoreId);
        } else {
            // A store known up front is recorded as browsed right away; otherwise
            // onGetStoreTaskCompleted records it.
            recordBrowsedStore();
        }
        // Started whether or not the store itself needs loading.
        mGetStoreExtrasTask = new GetStoreExtrasTask(this);
        mGetStoreExtrasTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStoreId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_fragment_store_main_page, container, false);
        mLogo = (URIImageView) view.findViewById(R.id.store_logo);
        mName = (TextView) view.findViewById(R.id.storeinfo_name);
        mRating = (TextView) view.findViewById(R.id.storeinfo_rate);
        mFavoriteButton = (AddStoreCollectionButton) view.findViewById(R.id.add_store_collection_button);
        view.findViewById(R.id.store_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    showStoreInfo(v);
                }
            }
        });
        mProductsTab = view.findViewById(R.id.store_tab_products);
        mPromotionsTab = view.findViewById(R.id.store_tab_promotions);
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs: any tap not on the products tab selects
                // promotions.
                showTab(v == mProductsTab);
            }
        };
        mProductsTab.setOnClickListener(tabListener);
        mPromotionsTab.setOnClickListener(tabListener);
        mPromotionList = (RecyclerView) view.findViewById(R.id.store_promotion_list);
        mPromotionList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // After a view rebuild, the existing promotion adapter goes straight onto the new list.
        if (mPromotionAdapter != null) {
            mPromotionList.setAdapter(mPromotionAdapter);
        }
        // Both calls read mShowProducts, which is the argument value on first creation and the
        // last chosen tab after a rebuild.
        bindStore();
        showTab(mShowProducts);
        return view;
    }

    @Override
    public void onDestroy() {
        if (mGetStoreTask != null) {
            mGetStoreTask.cancel(true);
            mGetStoreTask = null;
        }
        if (mGetStoreExtrasTask != null) {
            // Cancelling keeps the extras task's onPostExecute from calling onStoreExtrasLoaded
            // after destruction.
            mGetStoreExtrasTask.cancel(true);
            mGetStoreExtrasTask = null;
        }
        super.onDestroy();
    }

    /** Shows the products tab (creating its list on first use) or the promotions tab. */
    final void showTab(boolean products) {
        // Stored so bindStore and onStoreExtrasLoaded do not start the promotions while products
        // show.
        mShowProducts = products;
        mProductsTab.setSelected(products);
        mPromotionsTab.setSelected(!products);
        // Null while the fragment has no view; then only the tab state and the promotion list's
        // visibility change.
        View productsContainer = getView() != null ? getView().findViewById(R.id.store_products_container) : null;
        if (products) {
            // The product list is added only the first time; later taps reuse the child fragment
            // already in the container.
            if (getChildFragmentManager().findFragmentById(R.id.store_products_container) == null) {
                Bundle args = getArguments();
                // The category id, category JSON, favourite flag and filter all come from the
                // arguments, so a page made by onStoreCategoryItemClicked opens its list on that
                // category with that filter.
                ECStoreProductListFragment list = ECStoreProductListFragment.newInstance(mStoreId,
                        args.getString(ARG_STORE_CATEGORY_ID), args.getString(ARG_CATEGORY),
                        args.getBoolean(ARG_IS_FAVORITE, false), (FilterDataModel) args.getParcelable(ARG_FILTER));
                list.setOnStoreCategoryClickListener(this);
                getChildFragmentManager().beginTransaction().add(R.id.store_products_container, list).commit();
            }
            mPromotionList.setVisibility(View.GONE);
        } else {
            // This may start the promotion load if the store and extras are ready; otherwise a
            // later arrival starts it.
            showPromotions();
            mPromotionList.setVisibility(View.VISIBLE);
        }
        if (productsContainer != null) {
            productsContainer.setVisibility(products ? View.VISIBLE : View.GONE);
        }
    }

    /** The promotion list needs the store's template and point activities, so it starts once both are loaded. */
    final void showPromotions() {
        // Each condition waits on one arrival: mStore from GetStoreTask or the arguments,
        // mPointActivities from the extras task, mPromotionList from onCreateView; a non-null
        // mPromotionAdapter stops a second start.
        if (mPromotionAdapter == null && mStore != null && mPointActivities != null && mPromotionList != null) {
            mPromotionAdapter = new StorePromotionListAdapter(getActivity(), mStoreId, mPointActivities, mStore.storeTemplate);
            // Template clicks come back through a weak reference to onStoreTemplateClick, and item
            // clicks through onItemClicked.
            mPromotionAdapter.adapter.templateClickListener = new WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener>(this);
            mPromotionAdapter.itemClickListener = this;
            // a store with nothing on its home (no template, promotion or activity) shows its products
            mPromotionAdapter.refreshCompletedListener = new OnRefreshCompletedListener() {
                @Override
                public void onRefreshCompleted() {
                    // Checked only while resumed, so an empty result that completes in the
                    // background does not switch tabs.
                    if (isResumed() && mPromotionAdapter.adapter.getItemCount() == 0) {
                        showTab(true);
                    }
                }
            };
            mPromotionAdapter.startLoadingMore();
            mPromotionList.setAdapter(mPromotionAdapter);
        }
    }

    final void bindStore() {
        // Does nothing until both the store and the views exist; whichever comes second fills the
        // header.
        if (mStore == null || mName == null) {
            return;
        }
        mLogo.setURL(mStore.largeImageUrl);
        mName.setText(mStore.getStoreName());
        mRating.setText(mStore.getRatingAvg());
        mFavoriteButton.setStore(mStore);
        // The activity title follows the store name through getTitle.
        getActivity().setTitle(getTitle());
        // Promotions start from here only while the promotions tab is selected.
        if (!mShowProducts) {
            showPromotions();
        }
    }

    final void showStoreInfo(View anchor) {
        if (mStore == null) {
            return;
        }
        Bundle extras = new Bundle();
        // The popup receives the store in string form under the key store; the smart link is added
        // only once the extras load has supplied one.
        extras.putString("store", mStore.toString());
        ECStoreInfoPopUpWindow popup = new ECStoreInfoPopUpWindow(getActivity(), extras);
        if (mSmartUrl != null) {
            popup.setSmartUrl(mSmartUrl);
        }
        popup.showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void onGetStoreTaskCompleted(ECStore store) {
        // A store arriving after the fragment is no longer valid is dropped, and nothing is
        // recorded.
        if (isValid()) {
            mStore = store;
            recordBrowsedStore();
            bindStore();
        }
    }

    /** Adds the store to the signed-in user's recently browsed stores, as the product page does for products. */
    private void recordBrowsedStore() {
        ECStoreClient client = ECStoreClient.getInstance();
        IAccount account = NetworkUtils.getCurrentAccount();
        // Nothing is recorded when signed out, when recentBrowsedEnabled is false on the client,
        // or without a current account.
        if (NetworkUtils.isLoggedIn() && client.recentBrowsedEnabled && account != null) {
            // The id is stored per account through PreferenceUtils, and the store itself goes into
            // the recent-store cache.
            PreferenceUtils.addBrowsedStoreId(account.getStoredYid(), mStore.storeId);
            ECDataCacheManager.getInstance(client.context).insertData(ECDataCacheManager$CacheDataType.RECENT_BROWSED_STORE, mStore);
        }
    }

    @Override
    public void onGetStoreTaskFail() {
    }

    final void onStoreExtrasLoaded(ECPointActivities pointActivities, ECStoreSmartUrl smartUrl) {
        // For example, a failed activities query gives null here and becomes an empty collection,
        // so the promotions still load with no point activities.
        mPointActivities = pointActivities != null ? pointActivities : new ECPointActivities();
        mSmartUrl = smartUrl;
        // The values are stored even when the fragment is invalid, so a later showTab(false) can
        // still start the promotions.
        if (isValid() && !mShowProducts) {
            showPromotions();
        }
    }

    /** A category tapped in the product list opens that category's products on a new store page. */
    @Override
    public void onStoreCategoryItemClicked(View view, String storeId, ECStoreCategory storeCategory,
            FilterDataModel filterDataModel) {
        // The new page gets this page's store JSON when known, so it skips reloading the store,
        // and the category JSON selects its products tab.
        ECStoreMainPageFragment fragment = newInstance(storeId, mStore != null ? mStore.toString() : null,
                storeCategory.toString(), getArguments().getBoolean(ARG_IS_FAVORITE, false));
        // The filter and category id are added after newInstance, which sets neither; showTab on
        // the new page passes both to its product list.
        fragment.getArguments().putParcelable(ARG_FILTER, filterDataModel);
        fragment.getArguments().putString(ARG_STORE_CATEGORY_ID, storeCategory.storeCategoryId);
        pushFragment(fragment);
    }

    /** Template images carry a link, handled like any link inside the store. */
    @Override
    public void onStoreTemplateClick(String link) {
        // Links are handled only when the host is an ECStoreActivity; otherwise the tap does
        // nothing.
        if (getActivity() instanceof ECStoreActivity) {
            UriUtils.handleStoreUri(link, (ECStoreActivity) getActivity(), mStoreId);
        }
    }

    @Override
    public void onItemClicked(View view, Object item, int position) {
        // A quick repeat tap is dropped before any page opens.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        // E-coupons and point activities open as fragments in this activity; both kinds of general
        // promotion start ECPromotionDetailActivity with the promotion id.
        if (item instanceof StorePromotionListAdapter$EcouponPromotionItem) {
            StorePromotionListAdapter$EcouponPromotionItem coupon = (StorePromotionListAdapter$EcouponPromotionItem) item;
            pushFragment(ECEcouponPromotionDetailsFragment.newInstance(coupon.coupon.activityId, mStoreId, coupon.coupon.link));
        } else if (item instanceof StorePromotionListAdapter$PointActivityPromotionItem) {
            StorePromotionListAdapter$PointActivityPromotionItem activity = (StorePromotionListAdapter$PointActivityPromotionItem) item;
            pushFragment(ECPointActivityDetailFragment.newInstance(activity.pointActivity.activityId, mStoreId));
        } else if (item instanceof StorePromotionListAdapter$GeneralPromotionItem) {
            ECPromotionDetailActivity.start(getActivity(),
                    ((StorePromotionListAdapter$GeneralPromotionItem) item).promotion.promotionId, mStoreId);
        } else if (item instanceof StorePromotionListAdapter$GeneralPromotionHavingProductsItem) {
            ECPromotionDetailActivity.start(getActivity(),
                    ((StorePromotionListAdapter$GeneralPromotionHavingProductsItem) item).promotion.promotionId, mStoreId);
        }
    }

    private void pushFragment(ECFragment fragment) {
        // Nothing is pushed when the host is not an ECStoreActivity.
        if (getActivity() instanceof ECStoreActivity) {
            ((ECStoreActivity) getActivity()).pushFragment(fragment, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When opened from an external link, back finishes the whole activity instead of leaving
        // this page, and true reports the press as handled.
        if (mFromExternal) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public String getTitle() {
        // Empty until the store is known.
        return mStore != null ? mStore.getStoreName() : "";
    }

    /** Loads the store's point activities and its smart link (for sharing) by store id. */
    static class GetStoreExtrasTask extends YQLAsyncTask<String, Void, Object[]> {
        /**
         * Weak, so a running query does not keep the page alive.
         */
        private final WeakReference<ECStoreMainPageFragment> fragmentRef;

        GetStoreExtrasTask(ECStoreMainPageFragment fragment) {
            fragmentRef = new WeakReference<ECStoreMainPageFragment>(fragment);
        }

        @Override
        protected Object[] doInBackground(String... params) {
            // The id is escaped for a quoted query value and URL-encoded, and an encoded double
            // quote closes it; both queries end with this suffix.
            String quotedId = Uri.encode(ECStoreClient.escapeQuoted(params[0])) + "%22";
            // Either query may return null, which becomes a null entry in the result.
            String activities = client.queryBase(ECStoreClient.activateActivityListQuery + quotedId);
            String smartUrl = client.queryBase(ECStoreClient.smartUrlLinkQuery
                    + Uri.encode(" where storeId=\"") + quotedId);
            // The order is fixed: index 0 holds the point activities and index 1 the smart link,
            // as onPostExecute reads them.
            return new Object[] {activities == null ? null : ECPointActivities.parse(activities),
                    smartUrl == null ? null : ECStoreSmartUrl.parse(smartUrl)};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            ECStoreMainPageFragment fragment = fragmentRef.get();
            // This checks only that the fragment still exists; onStoreExtrasLoaded stores the
            // values and checks isValid itself before showing promotions.
            if (fragment != null) {
                fragment.onStoreExtrasLoaded((ECPointActivities) result[0], (ECStoreSmartUrl) result[1]);
            }
        }
    }
}
