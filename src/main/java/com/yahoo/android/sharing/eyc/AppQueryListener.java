package com.yahoo.android.sharing.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.URLUtil;

import com.yahoo.mobile.client.share.eyc.EYCClient;
import com.yahoo.mobile.client.share.eyc.EYCException;
import com.yahoo.mobile.client.share.eyc.EYCListener;
import com.yahoo.mobile.client.share.eyc.EYCLogoListener;
import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;
import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;
import com.yahoo.mobile.client.share.eyc.model.Market;

import java.util.Map;
import java.util.Set;

/**
 * EYC API callback for querying app icons
 */
public final class AppQueryListener implements EYCListener {
  final IconLoadListener iconLoadListener;
  public final EYCClient client;
  private final Set<String> packageFilter;

  @Override
  public void onResponse(AbstractEYCResponse response) {
    // Assumes the response is an Applications result; any other response type throws
    // ClassCastException here.
    Applications result = (Applications) response;
    
    // if a known icon base url to fetch icons
    String iconBaseUrl = null;
    Market market = result.market;
    if (market != null) {
      Map<String, String> attrs = market.attributes;
      if (attrs != null) {
        // The base URL stays null when the market or its attributes are missing, and relative
        // logos are then fetched unchanged.
        iconBaseUrl = attrs.get("iconURL");
      }
    }
    
    for (final Application application : result.applications) {
      if (application.appId == null) {
        // no package id, can't determine what app this is
        continue;
      }
      // A null filter accepts every application.
      if (packageFilter != null && !packageFilter.contains(application.appId)) {
        // ignore applications we aren't interested in
        continue;
      }
      String logo = application.getLogoUrl();
      if (logo != null) {
        if (!URLUtil.isHttpUrl(logo) && !URLUtil.isHttpsUrl(logo) &&
            iconBaseUrl != null) {
          // if the icon url isn't absolute, we need to prepend the base url
          logo = iconBaseUrl + logo;
        }
        
        // Final copy so the anonymous listener can capture it for the error log.
        final String logoUrl = logo;
        client.fetchIcon(application.appId, logoUrl, new EYCLogoListener() {
          @Override
          public void onLogo(Bitmap bitmap) {
            // Called once per icon that loads; fetch failures are only logged and never reach the
            // icon listener.
            iconLoadListener.onIconLoaded(application.appId, application.getDisplayName(), bitmap);
          }
  
          @Override
          public void onError(EYCException ex) {
            Log.e("EYC", "Failed to fetch app logo at " + logoUrl, ex);
          }
        });
      }
    }
  }
  

  @Override
  public void onError(EYCException e) {
    Log.e("EYC", "Failed to query apps", e);
  }
  
  public AppQueryListener(Context context, Set<String> packageFilter, IconLoadListener iconLoadListener) {
    client = EYCClient.create(context);
    this.packageFilter = packageFilter;
    this.iconLoadListener = iconLoadListener;
  }
}
