/*
 * Refreshes the carts through the shared client and returns whatever that call gives.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

public class UpdateCartTask extends YQLAsyncTask<Void, Void, Object>{

	@Override
	protected Object doInBackground(Void... params) {
		return client.getCarts(true);
	}

}
