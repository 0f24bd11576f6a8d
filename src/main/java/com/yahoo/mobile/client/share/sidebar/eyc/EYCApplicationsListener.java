package com.yahoo.mobile.client.share.sidebar.eyc;

import android.util.Log;

import com.yahoo.mobile.client.share.eyc.EYCException;
import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

import java.util.ArrayList;
import java.util.List;

class EYCApplicationsListener extends AbstractEYCListener implements EYCListener {

	public EYCApplicationsListener(EYCResultBuilder builder, EYCCallback callback, final String partner) {
		super(builder, callback);
	}

	@Override
	public final void onResponse(AbstractEYCResponse response) {
		// A null or empty response leaves the previous items untouched but still reports success.
		Applications apps = (Applications) response;
		EYCResultBuilder builder = this.builder;

		// Add the applications models
		if (apps != null && apps.applications != null && !apps.applications.isEmpty()) {
			// Lists are cleared only when the response has applications. A disabled list is
			// cleared and stays empty.
			builder.appItems.clear();
			if(builder.appsEnabled) {
				builder.appItems.addAll(builder.buildAppItems(apps));
			}
			builder.linkItems.clear();
			if(builder.linksEnabled) {
				List<SidebarMenuItem> featuredItems = builder.buildFeaturedItems(apps);

				// Make sure not to add any apps twice
				List<SidebarMenuItem> appItemsRef = builder.appItems;
				// Duplicates are matched by package name. containsItem calls equals on each
				// featured item's package name, so those package names must be non-null.
				if (null != appItemsRef && null != featuredItems) {
					List<SidebarMenuItem> uniqueItems = new ArrayList<SidebarMenuItem>();
					for (SidebarMenuItem item : featuredItems) {
						if (EYCResultBuilder.containsItem(appItemsRef, item)) {
							Log.d("EYCResultBuilder", "remove " + item.packageName + " as it's featured");
							continue;
						}
						uniqueItems.add(item);
					}
					featuredItems = uniqueItems;
				}

				// Remove our own package from the list
				builder.removeOwnPackage(featuredItems);

				builder.linkItems.addAll(featuredItems);
			}
		}

		// Notify the callback of this complete event and indicate it was
		// successful
		onComplete(true);
	}

	/**
	 * On failure the builder's lists stay as they were.
	 */
	@Override
	public final void onError(EYCException error) {

		// Notify the callback of this complete event and indicate it failed
		onComplete(false);
	}
}
