/*
 * Pings the web view's base URL with optional _co, _co2 and act query parameters and returns
 * whether the response was successful. Each run uses a new OkHttp client with a CookieManagerProxy
 * that accepts all cookies as its cookie handler. The request is made synchronously on the
 * background thread.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yahoo.mobile.client.android.ecstore.network.CookieManagerProxy;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;

import java.io.IOException;
import java.net.CookiePolicy;

public class UpdateCoServerNameCookieTask extends YQLAsyncTask<Void, Void, Boolean>{
	
	private String co;
	private String co2;
	private String action;

	@Override
	protected Boolean doInBackground(Void... params) {
		return pingServer();
	}
	
	public UpdateCoServerNameCookieTask(String co, String co2, String action) {
		this.co = co;
		this.co2 = co2;
		this.action = action;
	}
	
	private Boolean pingServer() {
		
		Uri uri = Uri.parse(ECWebView.baseUrl);
		Uri.Builder builder = uri.buildUpon();
		
		// Empty or null values are left out, so with all three empty the base URL is requested
		// unchanged.
		if(!TextUtils.isEmpty(co)){
			builder.appendQueryParameter("_co", co);
		}
		if(!TextUtils.isEmpty(co2)){
			builder.appendQueryParameter("_co2", co2);
		}
		if(!TextUtils.isEmpty(action)){
			builder.appendQueryParameter("act", action);
		}
		uri = builder.build();
		
		OkHttpClient okclient = new OkHttpClient();
		Request.Builder requestBuilder = new Request.Builder()
				.url(uri.toString());
		
		CookieManagerProxy cookieManager = new CookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		okclient.setCookieHandler(cookieManager);
		
		Response response;
		boolean isSuccess = false;
        try {
            Request request = requestBuilder.build();
            response = okclient.newCall(request).execute();
            // Any 2xx status counts as success; the body is closed either way, and an error while
            // closing is ignored.
            isSuccess = response.isSuccessful();
            try {
                response.body().close();
            } catch (IOException ignored) {
            }
        }
        catch (IOException e) {
            // A network failure maps to false instead of being thrown.
            return false;
        }
		
		return isSuccess;
	}
	
}
