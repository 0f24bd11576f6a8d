/*
 * Pages promotion products for one store and promotion into an inner list adapter, optionally
 * filtered by category. cacheInBackground builds and sends a query for the next block of 20,
 * starting after the rows already held, and keeps the parsed reply in mCachedPromotionProducts.
 * appendCachedData then moves that reply into the inner adapter and records the server's total.
 * The inherited isRefreshing flag makes the next fetch restart at 1 and makes the append clear old
 * rows first. Paging stops once the held count reaches the total.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECPromotionProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.lang.ref.WeakReference;

public class ECPromotionProductListAdapter extends com.commonsware.cwac.endless.EndlessAdapter {

	/* Model */
	private final ECStoreClient mClient = ECStoreClient.getInstance();
	private final String mStoreId;
	private final String mPromotionId;
	private final InnerPromotionProductListAdapter mInnerAdapter;
	
	private String mCategoryId;
	
	/**
	 * Server-reported product total, null until the first reply is appended and reset to null on
	 * refresh.
	 */
	private Integer mTotalCount;
	
	private ECPromotionProducts mCachedPromotionProducts;
	
	public ECPromotionProductListAdapter(Activity activity, String storeId, String promotionId, ECShoppingCart cart) {
		super(activity, new InnerPromotionProductListAdapter(activity, cart));
		mInnerAdapter = (InnerPromotionProductListAdapter) getWrappedAdapter();
		mStoreId = storeId;
		mPromotionId = promotionId;
	}
	
	public void setOnPromotionProductCartEventListener(ECPromotionProductListAdapter$OnPromotionProductCartEventListener listener) {
		mInnerAdapter.listener = new WeakReference<ECPromotionProductListAdapter$OnPromotionProductCartEventListener>(listener);
	}
	
	public void setIsPromotionAvailable(boolean available) {
		mInnerAdapter.enabled = available;
	}
	
	/**
	 * Row height the inner adapter recorded for that position, or 0 if it has none.
	 */
	public int getViewHeight(int position) {
		return mInnerAdapter.heights.get(position, 0);
	}
	
	/**
	 * True only once a total is known, e.g. total 45 with 45 rows held; before any reply it is
	 * false, so loading can begin.
	 */
	public boolean isFetchedAllDataAlready() {
		return mTotalCount != null && mInnerAdapter.getCount() >= mTotalCount;
	}

	/**
	 * Clearing before refreshData removes the previous category's rows at once, instead of leaving
	 * them listed while the new query runs.
	 */
	public void refreshWithNewCategory(String categoryId) {
		mCategoryId = categoryId;
		mInnerAdapter.clear();
		mInnerAdapter.notifyDataSetChanged();
		refreshData();
	}
	
	public String getCategoryId() {
		return mCategoryId;
	}
	
	/**
	 * Returning false tells the endless adapter there is nothing more to load; a refresh bypasses
	 * the completeness check so the list can be reloaded from the start.
	 */
	@Override
	protected boolean cacheInBackground() {
		if (isFetchedAllDataAlready() && !isRefreshing)
			return false;

		// Start is 1-based: with 40 rows held and no refresh, the request asks for start 41, count
		// 20.
		final int startIndex = isRefreshing ? 1 : mInnerAdapter.getCount() + 1;
		ECStoreClient client = mClient;
		String storeId = mStoreId;
		String promotionId = mPromotionId;
		String categoryId = mCategoryId;

		StringBuilder sb = new StringBuilder();
		sb.append(" where storeId=\"").append(storeId).append("\" and promotionId=\"")
				.append(promotionId).append("\" and start=\"").append(startIndex).append("\" and count=\"20\"");
		// A null or empty category leaves the query unfiltered.
		if (!TextUtils.isEmpty(categoryId)) {
			sb.append(" and categoryIds=\"").append(categoryId).append("\"");
		}

		// The where-clause is URL-encoded and appended to the base query; a null reply, or one
		// without a product list, ends loading.
		String json = client.queryBase(ECStoreClient.promotionProductsQuery + Uri.encode(sb.toString()));
		mCachedPromotionProducts = (json == null) ? null : ECPromotionProducts.parse(json);
		if (mCachedPromotionProducts == null || mCachedPromotionProducts.product == null) {
			return false;
			
		}
		return true;
	}

	/**
	 * Runs after a fetch and uses its cached reply, so it depends on cacheInBackground having
	 * filled mCachedPromotionProducts first.
	 */
	@Override
	protected void appendCachedData() {
		if (isRefreshing) {
			mInnerAdapter.clear();
			mTotalCount = null;
		}

		// The total is taken only from the first reply after a start or refresh; later replies do
		// not change it.
		if (mTotalCount == null && mCachedPromotionProducts != null) {
			mTotalCount = mCachedPromotionProducts.total;
		}
		
		// Once the held rows reach the total, a late reply is not appended; the cache is cleared
		// only after a non-empty append.
		if (!isFetchedAllDataAlready()) {
			if (mCachedPromotionProducts != null && mCachedPromotionProducts.product != null && !mCachedPromotionProducts.product.isEmpty()) {
				mInnerAdapter.addAll(mCachedPromotionProducts.product);
				mInnerAdapter.notifyDataSetChanged();
				mCachedPromotionProducts = null;
			}
		}

		if (isRefreshing) {
			isRefreshing = false;
		}
	}
}
