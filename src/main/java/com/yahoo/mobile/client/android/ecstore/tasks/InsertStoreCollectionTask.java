/*
 * Adds a store to the user's favorite store collection. The background step sends an authenticated
 * PUT insert. On success it caches the new entry and, for stores on a configured white list,
 * subscribes to their push notifications. The main-thread step then marks the store object as
 * favorite and shows a success or failure toast. The store is passed to execute and kept only
 * weakly between the two steps, so its favorite flag is set only if the object is still reachable.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.models.ECResult;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class InsertStoreCollectionTask extends YQLAsyncTask<ECStore, Void, Boolean> {

    /**
     * Used for the white-list resource and the toasts; the no-argument constructor falls back to
     * the application context.
     */
    private final Context context;

    private WeakReference<ECStore> store;
    
    public InsertStoreCollectionTask() {
        context = ECStoreApplication.getAppContext();
    }

    public InsertStoreCollectionTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(ECStore... storeParams) {
        
    	boolean result = false;
    	
    	// Only the first parameter is used, and this weak reference is also what onPostExecute
    	// reads later.
    	store = new WeakReference<ECStore>(storeParams[0]);
        ECStore ec = store.get();
        
        if (ec != null) {
	    	String request = ECStoreClient.storeCollectionInsert + Uri.encode(String.format("(storeId) values (\"%s\");", ec.storeId));
	
	        ECStoreClient client = this.client;
	        // Sent as a PUT with OAuth cookies; a null response, an unparsable reply or a not-ok
	        // result all leave result false.
	        String response = client.executeRequest(request, QUERY_TYPE.OAUTHCOOKIES, "PUT");
	        
	        if (response != null) {
	            ECResult insertStoreInToCollectionResult = ECResult.parse(response);
	            if (insertStoreInToCollectionResult != null) {
					if (insertStoreInToCollectionResult.isOk()) {
						ECStoreCollection coll = new ECStoreCollection(ec, true);
						// Only an ok result reaches this point, and the same collection entry is
						// then inserted under both the store collection and the store id cache
						// types.
						ECDataCacheManager.getInstance(client.context).insertData(ECDataCacheManager$CacheDataType.COLLECTION_STORE, coll);
						ECDataCacheManager.getInstance(client.context).insertData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, coll);
						result = true;
					} else {
						Log.w("ec_yql",
								"insertStoreIntoCollection failed: message = "
										+ insertStoreInToCollectionResult
												.getErrorMessages());

						// A rejected insert is logged and reported as an api_error event carrying
						// the server's error codes and messages.
						YI13NTracker.trackEvent("api_error", new ECEventParams("store", "insert collection", "can't insert item into store collection", "error codes=" + insertStoreInToCollectionResult.getErrorCodes(),
																	"message=" + insertStoreInToCollectionResult.getErrorMessages(),
																	0, 0, null));
					}
				}
	        }
        }  
        
        // Reached only after a successful insert, which also means ec is non-null here.
        if (result) {
	        // subscribe if current store is in pre-defined list
	        String storeId = ec.storeId;
			// The hashed id is the MD5 of the stored Yid, or an empty string when no account is
			// signed in; it is used only for tracking.
			String hashedId = (NetworkUtils.getCurrentAccount() != null) ?
					StringUtils.md5(NetworkUtils.getCurrentAccount().getStoredYid()) : "";
	        String[] stores = context.getResources().getStringArray(R.array.seller_notification_white_list);
	        // Subscription happens only when the store id is listed in the
	        // seller_notification_white_list array and a push manager exists.
	        if (null != stores && Arrays.asList(stores).contains(storeId)) {
	        	PushManager pm = ECStoreApplication.getPushManager();										
	        	if(pm!=null){
		        	pm.subscribeFavoriteStore(storeId);
		        	SplunkTracker.trackNotificationAccount(storeId, hashedId, "subscribeStore");
	        	}
	        
	        }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The Boolean is unboxed here; doInBackground returns a boxed primitive, never null.
        if (result) {
            if(store != null){
        	ECStore ec = store.get();
            if(ec != null){
        	ec.setIsFavorite(true);
            }
        }
            Toast.makeText(context, R.string.store_collection_inserted, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, R.string.store_collection_insert_fail, Toast.LENGTH_SHORT).show();
        }
    }
   
}
