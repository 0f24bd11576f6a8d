/*
 * Removes a store from the user's store collection and updates two local caches. For stores on a
 * configured list, it also drops the push subscription for that store's favorite topic.
 * doInBackground takes the store from its first argument, sends a PUT delete keyed by storeId and,
 * on an OK result, removes a collection wrapper from both the cached store list and the cached
 * store id list. Only after that success does it check the seller notification white list and
 * unsubscribe, still on the background thread. onPostExecute clears the store's favorite flag if
 * it is still reachable and shows a success or failure toast.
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
import com.yahoo.mobile.client.android.ecstore.notification.PushManager;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.platform.mobile.crt.service.push.TopicDestination;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class DeleteFromStoreCollectionTask extends YQLAsyncTask {

    /**
     * Context used for the toasts and to read the white-list array; the no-argument constructor
     * uses the application context.
     */
    private final Context context;
    /**
     * Written on the background thread and read in onPostExecute; weak, so the task does not keep
     * the store alive.
     */
    private WeakReference<ECStore> storeRef;

    public DeleteFromStoreCollectionTask() {
        this.context = ECStoreApplication.getAppContext();
    }

    public DeleteFromStoreCollectionTask(final Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(final Object[] args) {
        // Stays false unless the server returns an OK result, and it also gates the push step
        // below.
        boolean isSuccess = false;
        ECStore[] stores = Arrays.copyOf(args, args.length, ECStore[].class);
        storeRef = new WeakReference<ECStore>(stores[0]);
        // The local array still holds the store strongly, so this read is non-null unless the
        // first argument itself was null.
        ECStore store = storeRef.get();

        if (store != null) {
            ECStoreClient client = this.client;

            String response =
                    client.executeRequest(ECStoreClient.storeCollectionDelete +
                            Uri.encode("storeId=\"" + store.storeId + "\""),
                            ECStoreClient.QUERY_TYPE.OAUTHCOOKIES, "PUT");

            if (response != null) {
                ECResult result = ECResult.parse(response);
                if (result != null) {
                    if (result.isOk()) {
                        // The same wrapper built from this store is passed to both cache removals.
                        ECStoreCollection collection = new ECStoreCollection(store, false);
                        // Update local data stores
                        ECDataCacheManager cacheManager = ECDataCacheManager.getInstance(client.context);
                        // Both the store list and the id list are updated, so neither keeps the
                        // removed store.
                        cacheManager.removeData(ECDataCacheManager$CacheDataType.COLLECTION_STORE, collection);
                        cacheManager.removeData(ECDataCacheManager$CacheDataType.COLLECTION_STORE_IDS, collection);

                        isSuccess = true;
                    } else {
                        Log.d("ec_yql", "deleteStoreFromCollection failed: message = "
                                + result.getErrorMessages());
                        YI13NTracker.trackEvent("api_error",
                                new ECEventParams("store", "delete collection",
                                        "can't delete item from store collection",
                                        "error codes=" + result.getErrorCodes(),
                                        "message=" + result.getErrorMessages(), 0, 0, null));
                    }
                }
            }
        }

        // Update the push registration of a followable store's favorite topic
        if (isSuccess) {
            // isSuccess can be true only when store was non-null, so this dereference always has a
            // store.
            final String storeId = store.storeId;
            final String[] followableStores =
                    context.getResources().getStringArray(R.array.seller_notification_white_list);
            // Only stores listed in the seller_notification_white_list array are unsubscribed; any
            // other store skips this step.
            if (followableStores != null) {
                if (Arrays.asList(followableStores).contains(storeId)) {
                    final PushManager pushManager = ECStoreApplication.getPushManager();
                    // With no push manager available, both the unsubscribe and its event log are
                    // skipped, but the task still reports success.
                    if (pushManager != null) {
                        final String topic = PushManager.getFavoriteStoreTopic(storeId);
                        // The topic comes from getFavoriteStoreTopic for this storeId, under the
                        // ecstore_favorite_store destination, and the push manager itself is
                        // passed as the second argument.
                        pushManager.pushService.unsubscribe(new TopicDestination("ecstore_favorite_store", topic), pushManager);
                        YwaEvents.logUnsubscribe(topic);
                    }
                }
            }
        }

        return isSuccess;
    }

    @Override
    protected void onPostExecute(final Object result) {
        Boolean isSuccess = (Boolean) result;
        // The base class gets the result before the flag update and the toast.
        super.onPostExecute(isSuccess);

        if (isSuccess) {
            if(storeRef != null) {
                ECStore store = storeRef.get();
                if(store != null) {
                    store.setIsFavorite(false);
                }
            }
            Toast.makeText(context, 2131231214, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, 2131231213, Toast.LENGTH_SHORT).show();
        }
    }
}
