/*
 * Shows the user's saved products in a pull-to-refresh list with an item-count header and an
 * empty-state view, and lets the user open a product with a tap or delete it from a dialog opened
 * by a long press. The fragment listens to the shared data cache manager for product-collection id
 * list changes from onAttach until onDetach, passes each change to the endless adapter and then
 * recounts. A city/district lookup runs in the background from onActivityCreated, and its result
 * is handed to the adapter when it arrives. Pull-to-refresh starts a background fetch of the id
 * list and resets the adapter, which reports counts and refresh completion back through listener
 * callbacks.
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

import com.commonsware.cwac.endless.OnRefreshCompleteListener;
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
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tasks.GetProductCollectionIdListTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshListView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable$OnScrollListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductCollectionEndlessAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductCollectionEndlessAdapter$DataReadyListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.share.logging.Log;

public class ECProductCollectionFragment extends ECFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnRefreshCompleteListener, OnRefreshListener,
        DataChangedListener, GetCityTask.GetCityTaskListener, ProductCollectionEndlessAdapter$DataReadyListener,
        ECProductCollectionDeleteDialogFragment$OnProductDeleteListener {

    private ECPullToRefreshListView mPullToRefreshView;
    private ECListView mListView;
    private View mNoResultView;
    private ImageView mNoResultImg;
    private TextView mNoResultText;
    private TextView mItemCountView;

    /**
     * Created only when null in onActivityCreated, so the same adapter and its loaded items
     * outlive a destroyed and recreated view.
     */
    private ProductCollectionEndlessAdapter mAdapter;
    private ECDataCacheManager mDataCacheManager;
    private DeleteFromProductCollectionTask mDeleteTask;
    /**
     * Null until the city task completes; kept here so an adapter created later can be given it
     * right away.
     */
    private ECCityDistrictCollection mCityDistrictCollection;
    private GetCityTask mGetCityTask;

    public static ECProductCollectionFragment newInstance() {
        return new ECProductCollectionFragment();
    }

    public ECProductCollectionFragment() {
        super();
        // Obtained with the application context in the constructor so the manager exists before
        // onAttach registers this fragment.
        mDataCacheManager = ECDataCacheManager.getInstance(ECStoreApplication
                .getAppContext());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with removeListener in onDetach; callbacks can arrive while no view exists, which
        // is why onDataChanged checks isValid first.
        mDataCacheManager.addListener(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View android_view = inflater.inflate(R.layout.ec_product_collection,
                container, false);

        mNoResultView = android_view.findViewById(R.id.ec_no_result);
        mNoResultText = (TextView) android_view.findViewById(R.id.ec_no_result_text);
        mNoResultText.setText(R.string.ec_add_zero_items_collection);

        mNoResultImg = (ImageView) android_view.findViewById(R.id.ec_no_result_image);
        mNoResultImg.setImageResource(R.drawable.no_saved_item);

        mPullToRefreshView = (ECPullToRefreshListView) android_view
                .findViewById(R.id.ec_pull_refresh_gridview);
        // reset
        mNoResultView.setVisibility(View.GONE);

        mListView = mPullToRefreshView.getRefreshableView();
        // Inflated with the list as parent only for layout params; it is attached by addHeaderView
        // below.
        mItemCountView = (TextView) inflater.inflate(
                R.layout.ec_product_collection_header, mListView, false);
        mItemCountView.setVisibility(View.GONE);
        // Added as a non-selectable header, so list positions are shifted by the header count,
        // which onItemLongClick must subtract.
        mListView.addHeaderView(mItemCountView, null, false);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mPullToRefreshView.setOnRefreshListener(this);

        mPullToRefreshView.setNoResultView(mNoResultView);
        // Set title
        getActivity().setTitle(getResources().getString(R.string.ec_product_favorites));

        return android_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the adapter survives a view rebuild, the new header view starts hidden, so the
        // count is reapplied from the adapter's total.
        if (mAdapter == null) {
            mAdapter = new ProductCollectionEndlessAdapter(getActivity());
            mAdapter.setDataReadyListener(this);
            mAdapter.setRefreshCompleteListener(this);
            mAdapter.setCityDistrictCollection(mCityDistrictCollection);
        } else {
            updateItemCount(mAdapter.getTotalCount());
        }
        mListView.setAdapter(mAdapter);

        // Only fetched once; any older task is cancelled first so only one lookup can deliver a
        // result.
        if (mCityDistrictCollection == null) {
            if (mGetCityTask != null) {
                mGetCityTask.cancel(true);
                mGetCityTask = null;
            }
            // The adapter gets the city data in onGetCityTaskCompleted
            mGetCityTask = new GetCityTask(this);
            mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }

    }

    @Override
    protected void logScreen() {
        YI13NTracker.trackScreen(YI13NTracker.favoriteItems, new ECScreenParams());
        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
                .withScreen(YI13NTracker.favoriteItems)
                .withLoginStatus()
                .withBcookie());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setMenuVisibility(false);
    }

    @Override
    public void onDestroy() {
        // Cancelled so the lookup stops once the fragment is destroyed; a late result is also
        // ignored through the isValid check in onGetCityTaskCompleted.
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setOnRefreshListener((OnRefreshListener) null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        mDataCacheManager.removeListener(ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST, this);
        super.onDetach();
    }

    /**
     * Only usable after onCreateView, because mListView is assigned there.
     */
    public void setOnScrollListener(IScrollable$OnScrollListener listener) {
        mListView.setOnScrollListener(listener);
    }

    private void showProductItemDetail(ECProduct currentItem) {
        if (currentItem == null) {
            Log.e("EC", "Strange! A null product!");
            return;
        }
        ECProductItemFragment fragment = ECProductItemFragment
                .newInstance(currentItem.toString());
        ECStoreActivity activity = (ECStoreActivity)getActivity();
        if (activity != null)
        {
            activity.pushFragment(fragment, R.anim.translate_left_to_right_in_anim,
                    R.anim.translate_left_to_right_out_anim);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Rapid repeated taps are dropped so the detail fragment isn't pushed twice.
        if (FastClickUtils.isFastClick())return;
        // The parent's getItemAtPosition takes the raw position, header included, so no header
        // subtraction is needed here.
        ECProduct currentItem = (ECProduct) parent.getItemAtPosition(position);
        showProductItemDetail(currentItem);
        
        // Logged even for a null item, with null id and name.
        YI13NTracker.trackEvent("tap", 
                new ECEventParams(
                        "favorite_items",
                        "item",
                        "item",
                        currentItem == null ? null : currentItem.productId,
                        currentItem == null ? null : currentItem.getName(),
                        position, 0, null, null));
        
        if (currentItem != null)
            FlurryTracker.logEvent("favorites_item_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", currentItem.productId)
                    .putIfNotEmpty("target_name", currentItem.getName()));
        else
            FlurryTracker.logEvent("favorites_item_click", new ECFlurryParams());
    }

    @Override
    public void onRefreshComplete() {
        if(isValid()) {
            mPullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Subtract the header views
        ECProductCollectionDeleteDialogFragment dialog = ECProductCollectionDeleteDialogFragment
                .newInstance(position - mListView.getHeaderViewsCount());
        // The dialog reports back to onProductDelete with the adapter index; with one header, a
        // long press on list position 3 deletes adapter item 2.
        dialog.setOnProductDeleteListener(this);
        dialog.show(getChildFragmentManager(),
                "ECProductCollectionDeleteFragment");
        return true;
    }

    @Override
    public void onProductDelete(int position) {
        // The position is already adapter-relative, so it indexes mAdapter directly.
        ECProduct currentItem = (ECProduct) mAdapter.getItem(position);
        if (currentItem != null) {
            // The delete runs in the background; this method doesn't change the list itself.
            mDeleteTask = new DeleteFromProductCollectionTask();
            mDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new ECProduct[]{currentItem});
            
            YI13NTracker.trackEvent("tap", new ECEventParams(
                            "favorite_items", "remove", "item",
                            currentItem.productId, currentItem.getName(), position,
                            0, null, null));
            FlurryTracker.logEvent("favorites_delete_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", currentItem.productId)
                    .putIfNotEmpty("target_name", currentItem.getName()));

        } else {
            Log.e("EC",
                    "We get a null product when deleting product collections.");
        }
    }

    @Override
    public void onDataReady(int count) {
        // Ignored once the fragment is no longer valid, since the count views may be gone.
        if(isValid()) {
            // Display item count per adapter's data
            updateItemCount(count);
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_product_favorites);
    }

    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection cityDistrictCollection) {
        // Stored even when no adapter exists yet, so onActivityCreated can pass it to a new
        // adapter; the refresh redraws rows with the city data.
        if (isValid()) {
            mCityDistrictCollection = cityDistrictCollection;
            if (mAdapter != null) {
                mAdapter.setCityDistrictCollection(cityDistrictCollection);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changeType,
            ECDataModel data) {
        // Only ECProduct changes for the id list type are applied; other cache types or models are
        // ignored.
        if (isValid() && type == ECDataCacheManager$CacheDataType.PRODUCT_COLLECTION_ID_LIST
                && data instanceof ECProduct) {
            if (mAdapter != null) {
                mAdapter.notifyDataItemChanged(changeType, (ECProduct) data);
                updateItemCount(mAdapter.getTotalCount());
            }
        }
    }

    @Override
    public void onRefresh() {
        // The id list is fetched in the background while the adapter resets at once; the pull
        // indicator is cleared later through onRefreshComplete.
        new GetProductCollectionIdListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        if (mAdapter != null)
            mAdapter.onRefresh();
    }

    /**
     * A count of 3 shows the header with the formatted count and hides the empty view; 0 or less
     * hides the header and shows the empty view. The null checks allow calls before the views
     * exist.
     */
    private void updateItemCount(int itemCount) {
        if (itemCount > 0) {
            if (mItemCountView != null) {
                mItemCountView.setText(getString(R.string.ec_product_collection_count, itemCount));
                mItemCountView.setVisibility(View.VISIBLE);
            }
            if (mNoResultView != null) {
                mNoResultView.setVisibility(View.GONE);
            }
        } else {
            if (mItemCountView != null) {
                mItemCountView.setVisibility(View.GONE);
            }
            if (mNoResultView != null) {
                mNoResultView.setVisibility(View.VISIBLE);
            }
        }
    }
}
