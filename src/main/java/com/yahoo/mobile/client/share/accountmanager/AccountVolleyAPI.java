package com.yahoo.mobile.client.share.accountmanager;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Class which caches the request queue for Volley. Provides method to add request to the cache
 *
 */
public class AccountVolleyAPI implements IAccountVolleyAPI {
    
    private Context context;
    private RequestQueue requestQueue;

    /**
     * Instance of AccountVolleyAPI.
     */
    private static IAccountVolleyAPI instance;

    /**
     * @return the singleton instance
     */
    public static synchronized IAccountVolleyAPI getInstance(Context pContext) {
        if (instance == null) {
            instance = new AccountVolleyAPI(pContext);
        }
        return instance;
    }

    private AccountVolleyAPI(Context pContext) {
        // The singleton outlives any Activity, so only the application context is kept.
        context = pContext.getApplicationContext(); //avoid activity leak.
        
        //App Context to minimize leaks.
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Adds the specified request to the global queue with tag, if tag is specified
     * */
    @Override
    public final <T> void addRequestWithTag(Request<T> pRequest,
                                            String pTag) {
        // Set a tag so this request can be cancelled if necessary
        pRequest.setTag(TextUtils.isEmpty(pTag)
                                                    ? "AccountVolleyAPI"
                                                    : pTag);
        requestQueue.add(pRequest);
    }

    /**
     * Adds the specified request to the global queue using the Default TAG.
     * */
    @Override
    public final <T> void addRequest(Request<T> pRequest) {
        // Set the default tag if a custom one isn't supplied
        pRequest.setTag("AccountVolleyAPI");
        requestQueue.add(pRequest);
    }
}
