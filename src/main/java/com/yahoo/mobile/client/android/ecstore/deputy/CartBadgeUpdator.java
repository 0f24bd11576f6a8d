/*
 * Keeps a cart badge count in step with the shopping cart cache. Starting to listen, and every
 * SHOPPINGCART_LIST event after that, calls refreshCount, which cancels any fetch in flight and
 * starts a new GetCartListTask, or reports 0 at once when not logged in. The task writes the new
 * total back into cartCount and notifies the weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.deputy;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$DataChangeType;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class CartBadgeUpdator implements DataChangedListener {
	public WeakReference<CartBadgeUpdator$CartCountChangeListener> listenerRef;
	private ECDataCacheManager cacheManager = ECDataCacheManager.getInstance((ECStoreApplication.getAppContext()));
	/**
	 * -1 means no count yet, so the first fetched total, even 0, differs and reaches a set
	 * listener.
	 */
	int cartCount = -1;

	public final void setListening(boolean listening) {
		if (listening) {
			cacheManager.addListener(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, this);
			refreshCount();
		} else {
			cacheManager.removeListener(ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST, this);
		}
	}

	@Override
	public void onDataChanged(ECDataCacheManager$CacheDataType type, ECDataCacheManager$DataChangeType changeType, ECDataModel data) {
		if (type == ECDataCacheManager$CacheDataType.SHOPPINGCART_LIST) {
			refreshCount();
		}
	}

	private CartBadgeUpdator$GetCartListTask cartTask;
	private void refreshCount() {
		if (cartTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so only the latest fetch updates
			// the count.
			cartTask.cancel(true);
			cartTask = null;
		}
		if (NetworkUtils.isLoggedIn()) {
			cartTask = new CartBadgeUpdator$GetCartListTask(this);
			cartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// When logged out, 0 is reported on every refresh, even if the count was already 0,
			// unlike the fetch path, which reports only changes.
			cartCount = 0;
			if (listenerRef != null) {
				CartBadgeUpdator$CartCountChangeListener listener = listenerRef.get();
				if (listener != null) {
					listener.onCountChanged(0);
				}
			}
		}
	}
}
