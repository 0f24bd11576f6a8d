package com.yahoo.mobile.client.share.sidebar.eyc;

import com.yahoo.mobile.client.share.eyc.EYCException;
import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;
import com.yahoo.mobile.client.share.eyc.model.Sites;

class EYCSitesListener extends AbstractEYCListener implements EYCListener {

	public EYCSitesListener(EYCResultBuilder builder, EYCCallback callback) {
		super(builder, callback);
	}

	@Override
	public final void onResponse(AbstractEYCResponse response) {
		Sites sites = (Sites) response;
		EYCResultBuilder builder = this.builder;

		// Add the sites envelope
		builder.addSites(sites);
		
		// Notify the callback of this complete event and indicate it was
		// successful
		onComplete(true);
	}

	@Override
	public final void onError(EYCException error) {

		// Notify the callback of this complete event and indicate it failed
		onComplete(false);
	}
}
