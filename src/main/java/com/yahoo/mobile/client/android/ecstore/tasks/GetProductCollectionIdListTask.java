/*
 * Loads the user's favorite product collection in the background, then, on the main thread,
 * reports to Splunk tracking how many favorites there are and across how many distinct stores. No
 * listener is involved; callers can only poll the public done flag, which turns true once tracking
 * has run.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.models.ECProductCollectionId;
import com.yahoo.mobile.client.android.ecstore.models.ECProductCollectionIdList;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GetProductCollectionIdListTask extends YQLAsyncTask<Void, Void, ECProductCollectionIdList> {
    
    /**
     * Set only at the end of onPostExecute, so it stays false while the task runs or if it is
     * cancelled.
     */
    public boolean done = false;

    @Override
    protected ECProductCollectionIdList doInBackground(Void... params) {
        return client.getProductCollectionIds();
    }
    
    @Override
    protected void onPostExecute(ECProductCollectionIdList result) {
        
        int numFavs = 0;
        int numStores = 0;
        
        if (null != result && null != result.collection && result.collection.size() > 0) {
            numFavs = result.collection.size(); 
            
            // get number of stores for these favs
            Set<String> storeIds = new HashSet<String>();
                
            // Store ids are deduplicated in a set, so three favorites from two stores report 3 and
            // 2; null entries count as favorites but add no store.
            for(Map.Entry<String, ECProductCollectionId> entry : result.collection.entrySet()) {
                if(entry.getValue() != null) {
                    storeIds.add(entry.getValue().storeId);
                }
            }
            
            numStores = storeIds.size();
        }
        
        SplunkTracker.trackFavoriteProductStoreCount(numFavs, numStores);
        
        done = true;
    }


}
