/*
 * Shows the user's shopping carts in a pull-to-refresh list split into general and next-buy
 * sections. Loads start through refreshData, which runs GetCartListTask; that task reads and
 * resets mWhichRefresh, mInit and mIsSkipDirtyRefreshing and calls showCarts with the result.
 * Cache change notifications for the shopping cart list start a new load unless a pull-down load
 * is running. A long press opens ECCartDeleteDialogFragment, whose confirmation comes back through
 * onCartDelete and starts DeleteCartTask for the cart at that adapter position.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECCart;
import com.yahoo.mobile.client.android.ecstore.models.ECCarts;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.CartListAdapter;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;

/**
 * 
 * Main fragment displays list of shopping carts belong to user
 * 
 **/
public class ECCartListFragment extends ECBaseTabContainerFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshListener, DataChangedListener, ECCartDeleteDialogFragment$OnCartDeleteListener {
    /**
     * Package-visible, like mHeartProgressing, mIsSkipDirtyRefreshing, mWhichRefresh and mInit,
     * because the task and runnable classes read and write these fields directly.
     */
    ECPullToRefreshListView mPullToRefreshView;
    private ECListView mListView;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private View mNoResultView;
    /**
     * The last carts shown, kept so that a recreated view can redisplay them before a new load
     * finishes.
     */
    private ECCarts mCartsData;
    private CartListAdapter mAdapter;
    private ECCartListFragment$GetCartListTask mGetCartListTask;
    private ECDataCacheManager mDataCacheManager;
    HeartBeatingView mHeartProgressing;
    private ECCartListFragment$DeleteCartTask mDeleteCartTask;
    /**
     * True while a pull-down load runs; onDataChanged ignores cache changes during that time.
     */
    boolean mIsSkipDirtyRefreshing = false;
    /**
     * Starts true, and onDataChanged sets it again before calling refreshDataForDirty, which
     * clears it after starting a load.
     */
    private boolean mIsDataDirty = true;
    /**
     * Starts as REFRESH_PULL_DOWN so that the first load from onActivityCreated goes through the
     * pull-down branch with mInit true, which calls getCarts(false).
     */
    ECCartListFragment$RefreshSource mWhichRefresh = ECCartListFragment$RefreshSource.REFRESH_PULL_DOWN;
    /**
     * Cleared by the first pull-down load; after that, pull-downs call getCarts(true).
     */
    boolean mInit = true;
    
    public static ECCartListFragment newInstance(String param1, String param2) {
        ECCartListFragment fragment = new ECCartListFragment();
        return fragment;
    }
    public ECCartListFragment() {
        super();
        mBaseContainerId = R.id.frm_cart_list;
        // Fetched in the constructor so that onCreate can register this fragment as a cache
        // listener.
        mDataCacheManager = ECDataCacheManager.getInstance(ECStoreApplication.getAppContext());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_list, container, false);
        mNoResultView = v.findViewById(R.id.no_result_view);
        mNoResultText = (TextView)v.findViewById(R.id.no_result_text);
        mNoResultText.setText(R.string.no_cart_text);
        mNoResultImg = (ImageView)v.findViewById(R.id.no_result_img);
        mNoResultImg.setImageResource(R.drawable.noresult_expedia);
        mPullToRefreshView = (ECPullToRefreshListView)v.findViewById(R.id.pull_refresh_list);
        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setNoResultView(mNoResultView);
        mHeartProgressing = (HeartBeatingView)v.findViewById(R.id.heart_progressing);
        // When the view is recreated and carts were already loaded, they are shown at once and the
        // progress view is hidden, instead of waiting for the load started in onActivityCreated.
        if (mCartsData != null) {
            mHeartProgressing.setVisibility(View.GONE);
            showCarts(mCartsData);
        }
        return v;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBaseTitle = activity.getResources().getString(R.string.nav_shopping_cart);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a load each time the activity is created; the first of these uses the initial
        // REFRESH_PULL_DOWN source.
        refreshData();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        // Registered for SHOPPINGCART_LIST changes here and removed in onDestroy, so onDataChanged
        // can arrive at any point in between.
        mDataCacheManager.addListener(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, this);
    }
    @Override
    public void onDestroy() {
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setOnRefreshListener((OnRefreshListener)null);
        }
        // Cancelling the list load keeps onPostExecute from running on a destroyed fragment; the
        // task also checks isValid before touching it.
        if (mGetCartListTask != null) {
            mGetCartListTask.cancel(true);
            mGetCartListTask = null;
        }
        mDataCacheManager.removeListener(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, this);
        super.onDestroy();
    }
    @Override
    protected void logScreen() {
        // Screen tracking is skipped while hasChildFragments reports child fragments.
        if (!hasChildFragments()) {
            YI13NTracker.trackScreen(YI13NTracker.shoppingCartList, new ECScreenParams());
            FlurryTracker.logEvent("shoppingcart_view_classic", new ECFlurryParams().withScreen(YI13NTracker.shoppingCartList).withLoginStatus().withBcookie());
        }
    }
    private void showEmpty() {
        // Dropping the adapter makes the next showCarts call create a fresh CartListAdapter.
        mListView.setAdapter(null);
        mAdapter = null;
        mNoResultView.setVisibility(View.VISIBLE);
    }
    /**
     * Stores carts in mCartsData and rebuilds the adapter rows; a null result, a null cart list or
     * an empty list shows the empty view instead.
     */
    final void showCarts(ECCarts carts) {
        mCartsData = carts;
        if (mCartsData != null && mCartsData.cart != null && mCartsData.cart.size() > 0) {
            mNoResultView.setVisibility(View.GONE);
            if (mAdapter == null) {
                mAdapter = new CartListAdapter(getActivity());
            }
            // Split carts into general and next-buy sections, each preceded by a header row
            ArrayList<ECCart> generalCarts = new ArrayList<ECCart>();
            int generalQuantity = 0;
            ArrayList<ECCart> nextBuyCarts = new ArrayList<ECCart>();
            // Rows from an earlier call are cleared before the sections are rebuilt.
            mAdapter.carts.clear();
            int nextBuyQuantity = 0;
            // Only cart numbers 0 and 1 become rows; carts with any other number are left out of
            // the list.
            for (ECCart someCart : mCartsData.cart) {
                if (someCart.cartNumber == 0) {
                    generalCarts.add(someCart);
                    generalQuantity = someCart.totalItemQuantity + generalQuantity;
                } else if (someCart.cartNumber == 1) {
                    nextBuyCarts.add(someCart);
                    nextBuyQuantity = someCart.totalItemQuantity + nextBuyQuantity;
                }
            }
            // Each section starts with a synthetic cart whose storeId is "HEADER" and whose
            // totalItemQuantity is the sum for its section. For example, carts A(0, 2 items), B(1,
            // 3 items) and C(0, 1 item) give the rows header(0, 3), A, C, header(1, 3), B, so
            // positions 0 and 3 are headers.
            if (generalCarts.size() > 0) {
                ECCart header = new ECCart();
                header.cartNumber = 0;
                header.storeId = "HEADER";
                header.totalItemQuantity = generalQuantity;
                mAdapter.carts.add(header);
                mAdapter.carts.addAll(generalCarts);
                YI13NTracker.trackEvent("display_module", new ECEventParams("shopping_carts", null, null, null, null, 0, 0, null, null));
            }
            if (nextBuyCarts.size() > 0) {
                ECCart header = new ECCart();
                header.cartNumber = 1;
                header.storeId = "HEADER";
                header.totalItemQuantity = nextBuyQuantity;
                mAdapter.carts.add(header);
                mAdapter.carts.addAll(nextBuyCarts);
                YI13NTracker.trackEvent("display_module", new ECEventParams("next_buy_carts", null, null, null, null, 0, 0, "same-tab", null));
            }
            mAdapter.notifyDataSetChanged();
            mListView.setAdapter(mAdapter);
            boolean hasGeneralCarts = false;
            boolean hasNextBuyCarts = false;
            // Unlike the section split above, this loop counts any non-zero cart number as
            // next-buy.
            for (ECCart someCart : mCartsData.cart) {
                if (someCart.cartNumber == 0) {
                    hasGeneralCarts = true;
                } else {
                    hasNextBuyCarts = true;
                }
            }
            if (hasGeneralCarts) {
                FlurryTracker.logEvent("shoppingcart_carts_display", new ECFlurryParams().putIfNotEmpty("link_name", "general_carts"));
            }
            if (hasNextBuyCarts) {
                FlurryTracker.logEvent("shoppingcart_carts_display", new ECFlurryParams().putIfNotEmpty("link_name", "nextbuy_carts"));
            }
            
        } else {
          showEmpty();
        }
    }
    private void refreshData() {
        // Any pending load is cancelled before the new task starts on the thread pool executor.
        if (mGetCartListTask != null) {
            mGetCartListTask.cancel(true);
            mGetCartListTask = null;
        }
        mGetCartListTask = new ECCartListFragment$GetCartListTask(this);
        mGetCartListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    @Override
    public void onRefresh() {
        // Marking the source as a pull-down makes GetCartListTask ignore cache-driven reloads and
        // finish the pull-to-refresh animation.
        mWhichRefresh = ECCartListFragment$RefreshSource.REFRESH_PULL_DOWN;
        refreshData();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps and monkey-test mode are ignored.
        if (FastClickUtils.isFastClick() || PreferenceUtils.isMonkeyTestEnabled()) {
            return;
        }
        // The cart comes from the row view's tag, not from the adapter position.
        ECCart cart = (ECCart)view.getTag();
        if (cart == null) {
            return;
        }
        // A cart with no storeId, either on itself or on its store, cannot be opened, so a toast
        // is shown instead.
        if (cart.storeId == null && (cart.store == null || (cart.store != null && cart.store.storeId == null))) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.cartlist_store_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        // The store's storeId takes precedence over the cart's own storeId; the second argument is
        // true for any non-zero cart number.
        ECShoppingCartFragment fragment = ECShoppingCartFragment.newInstance(cart.store != null && cart.store.storeId != null ? cart.store.storeId : cart.storeId, cart.cartNumber != 0, cart.itemCount);
        ECStoreActivity activity = (ECStoreActivity)getActivity();
        if (activity != null) {
            activity.pushFragment(fragment, R.anim.slide_in_right, R.anim.static_anim);
        }
        // Tracking uses the store's id and name when the cart has a store; otherwise it uses the
        // cart's storeId and an empty name.
        YI13NTracker.trackEvent("tap", new ECEventParams(cart.cartNumber == 0 ? "shopping_carts" : "next_buy_carts",
                                   cart.cartNumber == 0 ? "shopping_carts" : "next_buy_carts",
                                   cart.cartNumber == 0 ? "shopping_carts" : "next_buy_carts",
                                   cart.store != null ? cart.store.storeId : cart.storeId,
                                   cart.store != null ? cart.store.storeName : "", position, 0, null, null));
        FlurryTracker.logEvent(cart.cartNumber == 0 ? "shoppingcart_carts_click" : "shoppingcart_nextbuy_click",
                               new ECFlurryParams().putIfNotEmpty("target_id", cart.store != null ? cart.store.storeId : cart.storeId)
                               .putIfNotEmpty("target_name", cart.store != null ? cart.store.storeName : ""));
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter position is passed to the dialog and comes back unchanged in onCartDelete;
        // returning true consumes the long press.
        ECCartDeleteDialogFragment fragment = ECCartDeleteDialogFragment.newInstance(position);
        fragment.setOnCartDeleteListener(this);
        fragment.show(getChildFragmentManager(), "ECCartDeleteDialogFragment");
        return true;
    }
    private void refreshDataForDirty() {
        // Does nothing unless the dirty flag is set, and clears the flag after starting a
        // REFRESH_CACHE_DIRTY load.
        if (mIsDataDirty) {
            mWhichRefresh = ECCartListFragment$RefreshSource.REFRESH_CACHE_DIRTY;
            refreshData();
            mIsDataDirty = false;
        }
    }
    @Override
    public void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changeType, ECDataModel dataModel) {
        if (type == ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST) {
            // Changes that arrive while a pull-down load runs are dropped, because that load is
            // already fetching the list.
            if (!mIsSkipDirtyRefreshing) {
                mIsDataDirty = true;
                refreshDataForDirty();
            }
        }
    }
    @Override
    public void onCartDelete(int position) {
        // Positions outside the adapter are ignored, as is a call made when there is no adapter.
        if (mAdapter == null || position >= mAdapter.getCount() || position < 0) {
            return;
        }
        ECCart cart = (ECCart)mAdapter.getItem(position);
        // Header rows built by showCarts carry storeId "HEADER" and are never deleted; the delete
        // task receives the cart as its only argument.
        if (cart != null && !"HEADER".equals(cart.storeId)) {
            mDeleteCartTask = new ECCartListFragment$DeleteCartTask(this);
            mDeleteCartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cart);
            YI13NTracker.trackEvent("tap", new ECEventParams("shopping_cart",
                                                                           "remove",
                                                                           "cart",
                                                                           cart.storeId,
                                                                           cart.store == null ? null : cart.store.storeName,
                                                                           position, 0, null, null));
            // After the delete is started and tracked, the store id is also passed to
            // PreferenceUtils.removeLastMainFunctions.
            PreferenceUtils.removeLastMainFunctions(cart.storeId);
        }
    }
    @Override
    protected void onScrollToTop() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            int curPosition = mPullToRefreshView.getRefreshableView().getFirstVisiblePosition();
            // Far from the top, the list first smooth-scrolls to ten rows above the current one
            // and then jumps to row 0 after 500 ms. For example, with row 25 first visible it
            // scrolls toward row 15 and then ScrollToTopRunnable selects row 0; with row 8 first
            // visible it smooth-scrolls straight to row 0.
            if (curPosition > 10) {
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(curPosition - 10);
                mPullToRefreshView.getRefreshableView().postDelayed(new ECCartListFragment$ScrollToTopRunnable(this), 500L);
            } else {
                mPullToRefreshView.getRefreshableView().smoothScrollToPosition(0);
            }
        }
    }
}
