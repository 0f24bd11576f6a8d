/*
 * Loads one store by id in the background and reports to a weakly held listener on the main
 * thread. The completion callback receives the store, and the failure callback runs when the
 * client returned null.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.listener.GetStoreTaskListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;

import java.lang.ref.WeakReference;

public class GetStoreTask extends YQLAsyncTask<String, Void, ECStore> {
    
    private WeakReference<GetStoreTaskListener> listener;

    public GetStoreTask(GetStoreTaskListener listener) {
        this.listener = new WeakReference<GetStoreTaskListener>(listener);
    }
   
    @Override
    protected ECStore doInBackground(String... params) {
        // Only the first parameter is read as the store id, so execute must be given at least one.
        String storeId = params[0];
        ECStore ecStore = client.getStore(storeId);
        return ecStore;
    }
    
    @Override
    protected void onPostExecute(ECStore result) {
    	GetStoreTaskListener l = listener.get();
    	if (null != l) {
    		if (null != result) {
    			l.onGetStoreTaskCompleted(result);
    		} else {
    			l.onGetStoreTaskFail();
    		}
    	}
    }
}
