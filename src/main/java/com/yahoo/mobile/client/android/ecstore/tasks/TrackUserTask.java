/*
 * Sends the user-tracking request as an authenticated PUT and returns whether the parsed reply
 * reports ok. When the reply is not ok, it logs the trackResult field.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.models.ECTrackUserResult;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient.QUERY_TYPE;
import com.yahoo.mobile.client.share.logging.Log;

public class TrackUserTask extends YQLAsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... arg0) {
	    String query = ECStoreClient.trackUserQuery; 
        
        ECStoreClient client = this.client;
        String response = client.executeRequest(query, QUERY_TYPE.OAUTHCOOKIES, "PUT");
        
        ECTrackUserResult result = ECTrackUserResult.parse(response);
        
        // A reply the parser cannot turn into a result counts as failure without logging.
        if (result == null) {
            return false;
        }
        
        if (result.isOk()) {
            return true;
        }
        
        Log.w("ec_yql", "user check failed: message = " + result.trackResult);
        
        return false;
	}

}
