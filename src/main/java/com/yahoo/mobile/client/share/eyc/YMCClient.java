/*
 * Holds the state shared by the fetch paths: the context, in-memory cache, freshness TTL, URI
 * builder and store name, plus a flag for whether fetched applications get their icons prefetched.
 * The Context-only constructor reads base URL, environment and TTL from resources, while the other
 * constructors take them as arguments. The store name comes from the app-store resolver, with
 * GOOGLE as the fallback.
 */
package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.util.Log;

import com.yahoo.android.appstore.AppStore;
import com.yahoo.android.appstore.AppStoreResolver;
import com.yahoo.mobile.client.share.eyc.model.Application;

public class YMCClient {
    
    public final long ttl;
    public final Context context;
    public final Cache cache;
    public final URIBuilder uriBuilder;
    private final String store;
    /**
     * Only the six-argument constructor changes this. The Context-only constructor leaves it true,
     * and the five-argument constructor passes true.
     */
    boolean prefetchIcons = true;
    
    public YMCClient(Context context) {
        Log.d("YMC - YMCClient", "Start YMCClient");
        this.context = context;
        cache = new Cache(context);
        ttl = context.getResources().getInteger(R$integer.EYC_TTL);
        String baseurl = context.getString(R$string.EYC_BASEURL);
        String env = context.getString(R$string.EYC_ENV_CONFIG);
        store = getStoreName(context);
        DeviceInfo deviceInfo = new DeviceInfo(context);
        uriBuilder = new URIBuilder(context, deviceInfo, baseurl, env, store);
    }
    
    public YMCClient(Context context, String baseUrl, String env, long ttl, String store) {
        this(context, baseUrl, env, ttl, store, true);
    }
    
    public YMCClient(Context context, String baseUrl, String env, long ttl, String store, boolean prefetchIcons) {
        Log.d("YMC - YMCClient", "Start YMCClient");
        this.context = context;
        cache = new Cache(context);
        this.ttl = ttl;
        this.store = store;
        DeviceInfo deviceInfo = new DeviceInfo(context);
        uriBuilder = new URIBuilder(context, deviceInfo, baseUrl, env, store);
        this.prefetchIcons = prefetchIcons;
    }
    
    /**
     * Name of the app store, {@code GOOGLE} when none is found.
     */
    public static String getStoreName(Context context) {
      // A detected store that AppStore.fromId does not map falls back to GOOGLE.
      AppStore store = AppStore.fromId(AppStoreResolver.getStoreId(context));
      if(store == null) {
          store = AppStore.GOOGLE;
      }
      return store.toString();
 }

    /**
     * Returns null for a null entity. Otherwise it prefers the nested logo's url and uses the
     * entity's own logo URL only when no logo object is present.
     */
    protected String getLogoUrl(Application entity) {
        return entity == null ? null : entity.logo == null ? entity.getLogoUrl() : entity.logo.url;
    }
}
