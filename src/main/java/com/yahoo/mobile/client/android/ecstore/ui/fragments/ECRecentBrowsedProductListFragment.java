/*
 * Lists the products the user recently browsed, with at most one product load running at a time.
 * refreshData cancels any running task before starting the next, and the task's result comes back
 * through showProducts, which replaces the adapter's list and toggles the empty view. Loads start
 * when the activity is created, on pull-down (forced) and on cache changes. A separate GetCityTask
 * fills the adapter's city list once. Both tasks are cancelled and the cache listener removed in
 * onDestroy.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProducts;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Shows the recently browsed products, the first page of the recently browsed screen. It reloads
 * on pull-down and when the recent-product cache reports a change; a tap opens the product.
 */
public class ECRecentBrowsedProductListFragment extends ECFragment implements AdapterView.OnItemClickListener,
        OnRefreshListener, DataChangedListener, GetCityTask.GetCityTaskListener,
        ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener {

    /**
     * Created once in onActivityCreated and reused when the view is rebuilt; showProducts fills
     * its products list.
     */
    ECRecentBrowsedProductListAdapter mAdapter;
    ECPullToRefreshListView mPullToRefreshView;
    View mProgressView;
    private View mNoResultView;
    private ECListView mListView;
    /**
     * The one running product load; refreshData cancels it before replacing it.
     */
    private ECRecentBrowsedProductListFragment$GetBrowsedProductTask mGetProductListTask;
    /**
     * Non-null while the city load runs; cleared on completion, so onActivityCreated can start
     * another if the city list is still missing.
     */
    private GetCityTask mGetCityTask;
    private final ECDataCacheManager mDataCacheManager;

    public ECRecentBrowsedProductListFragment() {
        // Uses the application context because the constructor runs before the fragment has an
        // activity.
        mDataCacheManager = ECDataCacheManager.getInstance(ECStoreApplication.getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        // Paired with removeListener in onDestroy; between the two, every change to the
        // recent-product cache calls onDataChanged.
        mDataCacheManager.addListener(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_recent_browsed_product_list_fragment, container, false);
        mNoResultView = view.findViewById(R.id.recent_browsed_product_list_no_result_view);
        ((TextView) view.findViewById(R.id.recent_browsed_product_list_no_result_text)).setText(R.string.ec_zero_result);
        ((ImageView) view.findViewById(R.id.recent_browsed_product_list_no_result_img)).setImageResource(R.drawable.no_saved_item);
        mPullToRefreshView = (ECPullToRefreshListView) view.findViewById(R.id.recent_browsed_product_list_view);
        // Item clicks and the adapter go on the inner list, not on the pull-to-refresh wrapper.
        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setOnItemClickListener(this);
        mPullToRefreshView.setOnRefreshListener(this);
        mPullToRefreshView.setNoResultView(mNoResultView);
        // The loading view is visible from the start and is hidden by showProducts when a load
        // returns.
        mProgressView = ViewUtils.inflateVisibleStub((ViewStub) view.findViewById(R.id.loading_view));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mAdapter == null) {
            mAdapter = new ECRecentBrowsedProductListAdapter(getActivity());
            // The adapter reports favourite toggles back through this weak reference to
            // onProductCollectionChanged.
            mAdapter.listener = new WeakReference<ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener>(this);
        }
        mListView.setAdapter(mAdapter);
        // Voucher rows show their location once the city list is known.
        if (mAdapter.cityDistrictCollection == null && mGetCityTask == null) {
            mGetCityTask = new GetCityTask(this);
            mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
        // Non-forced load; it runs each time the activity is created for this fragment and
        // replaces any load still running.
        refreshData(false);
    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.recentItems, new ECScreenParams(null, null, null));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.recentItems).withLoginStatus().withBcookie());
    }

    @Override
    public void onDestroy() {
        if (mGetProductListTask != null) {
            // Cancelling an AsyncTask means onPostExecute is not called, so showProducts does not
            // run for a destroyed fragment.
            mGetProductListTask.cancel(true);
            mGetProductListTask = null;
        }
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        // Undoes the registration made in onCreate.
        mDataCacheManager.removeListener(ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT, this);
        super.onDestroy();
    }

    /** Starts a load of the browsed products; a forced load skips the cached list. */
    private void refreshData(boolean forceRefresh) {
        if (mGetProductListTask != null) {
            // Cancelling keeps only the newest result: for example, a pull-down during the first
            // load drops the first result and shows the forced one.
            mGetProductListTask.cancel(true);
        }
        mGetProductListTask = new ECRecentBrowsedProductListFragment$GetBrowsedProductTask(this, forceRefresh);
        mGetProductListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void showProducts(ECProducts result) {
        // Hiding the progress view and ending the pull animation happen on every result, including
        // a null one.
        mProgressView.setVisibility(View.GONE);
        mPullToRefreshView.onRefreshComplete();
        // The list is replaced, not appended: a null result or one with no products leaves it
        // empty, and the no-result view then shows.
        mAdapter.products.clear();
        if (result != null && result.product != null) {
            mAdapter.products.addAll(result.product);
        }
        mAdapter.notifyDataSetChanged();
        mNoResultView.setVisibility(mAdapter.products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        // A pull-down always bypasses the cached list.
        refreshData(true);
    }

    @Override
    public void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changeType,
            ECDataModel data) {
        if (type == ECDataCacheManager$CacheDataType.RECENT_BROWSED_PRODUCT) {
            // Any change type reloads the whole list without forcing.
            refreshData(false);
        }
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection cityDistrictCollection) {
        // Cleared first, so the task reference is dropped even when the fragment is no longer
        // valid.
        mGetCityTask = null;
        // A result reaching an invalid fragment is discarded; the adapter's city list stays null,
        // so a later onActivityCreated fetches it again.
        if (isValid() && mAdapter != null) {
            mAdapter.cityDistrictCollection = cityDistrictCollection;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns before reading the row, so a quick double tap pushes the product page once.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        // The list's own headers are counted in position, so the row is read through the list.
        ECProduct product = (ECProduct) parent.getItemAtPosition(position);
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        // A null row or a detached fragment does nothing, and no event is logged.
        if (product != null && activity != null) {
            // The product is handed to the product page in its string form.
            activity.pushFragment(ECProductItemFragment.newInstance(product.toString()), R.anim.slide_from_right,
                    R.anim.slide_to_left);
            // Logged only when the page was actually pushed.
            FlurryTracker.logEvent("recentitems_item_click",
                    new ECFlurryParams().putIfNotEmpty("target_id", product.productId).putIfNotEmpty("target_name", product.getName()));
        }
    }

    @Override
    public void onProductCollectionChanged(ECProduct product, boolean added) {
        // The adapter calls this after a favourite toggle; added chooses add or remove as the
        // target_type.
        if (isValid() && product != null) {
            FlurryTracker.logEvent("recentitems_favorite_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", product.productId)
                    .putIfNotEmpty("target_type", added ? "add" : "remove"));
        }
    }

    @Override
    public String getTitle() {
        // Returns null, so this fragment supplies no title of its own.
        return null;
    }
}
