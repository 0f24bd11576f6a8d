package com.yahoo.mobile.client.share.eyc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.yahoo.mobile.client.share.eyc.model.Application;
import com.yahoo.mobile.client.share.eyc.model.Applications;

import java.util.Map;

/**
 * A simple client meant to be used to retrieve a list of applications and their icons.
 */
public class EYCClient {

    /**
     * The internal client used to get the applications
     */
    public final YMCClient ymcClient;

    /**
     * Always builds a SidebarYMCClient, so icon prefetching starts off for clients made here.
     */
    public EYCClient(Context context, String baseUrl, String env, long ttl, String store) {
        ymcClient = new SidebarYMCClient(context, baseUrl, env, ttl, store);
    }

    /**
     * Create an instance of the sidebar client
     *
     * @param context The application context
     *
     * @return a sidebar client
     */
    public static EYCClient create(Context context) {
        String baseUrl = context.getString(R$string.EYC_BASEURL);
        String envConfig = context.getString(R$string.EYC_ENV_CONFIG);
        int ttl = context.getResources().getInteger(R$integer.EYC_TTL);
        //Default TTL of two hours when the configured one is negative
        if (ttl < 0) {
            // 7200000 ms is 2 × 60 × 60 × 1000. A configured ttl of 0 is kept as is, which makes
            // every fetch go to the backend.
            ttl = 7200000;
        }
        String store = YMCClient.getStoreName(context);
        EYCClient client = new EYCClient(context, baseUrl, envConfig, ttl, store);
        return client;
    }

    /**
     * Get the applications for a client application.
     *
     * The backend will be called only if connectivity found.
     * The backend will be called only if the data in the cache is not fresh enough or no data available in the cache.
     *
     * Fastest wins: the listener is notified once for the applications
     *
     * @param listener a listener
     * @param backendParams The parameters given to the backend
     * @param clientAppId The client application ID
     *
     */
    public final void fetchApplications(final EYCListener<Applications> listener, final Map<String, String> backendParams, final String clientAppId) {
        final YMCClient client = ymcClient;
        // Guards the "once" rule. After a cache hit the listener is never called again by this
        // method, and any download task is handed a null listener.
        boolean listenerNotified = false;

        //Look for the applications in the in-memory cache
        final Applications appsFromInMemoryCache = client.cache.applications.get(clientAppId);
        if (appsFromInMemoryCache != null) {
            Log.d("YMC - YMCClient", "Applications (" + appsFromInMemoryCache.applications.size() + ") for the partner " + clientAppId + " found in the in-memory cache. Return immediately the Applications.");
            listener.onResponse(appsFromInMemoryCache);
            listenerNotified = true;
        }

        //Test if we have to call the backend
        final Long backendCachedTimestamp = client.cache.applicationsTimestamps.get(clientAppId);
        // The backend is called when no timestamp is stored or when the stored one is at least ttl
        // old. With a ttl of 7200000, a timestamp of 1000000 and a current time of 8200000, the
        // difference equals ttl, so a refresh runs even though the memory copy was already
        // returned.
        if (!(backendCachedTimestamp != null && (System.currentTimeMillis() - backendCachedTimestamp < client.ttl))) {
            //Test connectivity
            ConnectivityManager cm = (ConnectivityManager) client.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // With no active network, or one that is not connected, the device is treated as
            // offline.
            boolean isOnline = activeNetwork != null && activeNetwork.isConnected();

            if (isOnline) {
                //Call the backend
                String url = client.uriBuilder.build("eycapps", clientAppId, backendParams).toString();
                Log.d("YMC - YMCClient", "Call the backend with the url : " + url);
                DownloadApplicationsTask$ApplicationIconDownloader iconDownloader = null;
                // Prefetching is false for a SidebarYMCClient unless the field is changed after
                // construction. In that case iconDownloader stays null.
                if(client.prefetchIcons) {
                    iconDownloader = new DownloadApplicationsTask$ApplicationIconDownloader() {
                        @Override
                        public final void downloadIcon(Application application) {
                            final Long iconCachedTimestamp = client.cache.iconTimestamps.get(application.id);
                            // Prefetched icons have no listener. The stored icon timestamp goes to
                            // the task as a string, or as null when there is none.
                            new DownloadIconTask(client.context, null, client.cache).execute(client.getLogoUrl(application), application.id, iconCachedTimestamp != null ? iconCachedTimestamp.toString() : null);
                        }
                    };
                }
                // The previous backend timestamp is passed as a string, or as null when nothing
                // was cached.
                new DownloadApplicationsTask(client.context, listenerNotified ? null : listener, clientAppId, client.cache, iconDownloader).execute(url, backendCachedTimestamp != null ? backendCachedTimestamp.toString() : null);
            } else {
                Log.d("YMC - YMCClient", "No connectivity to query the backend for the applications");
                // Offline after a memory hit is silent, because the listener already has data.
                if (!listenerNotified) {
                    Log.d("YMC - YMCClient", "Notify the listener that a connectivity error prevents it to get the Applications");
                    listener.onError(new EYCException("There is no connectivity"));
                }
            }
        } else {
            //Don't call the backend
            Log.d("YMC - YMCClient", "The Applications in the in-memory cache is fresh enough, skip the backend call");
        }
    }

    /**
     * Get the icon of an application.
     *
     * We go to the image server only if connectivity found.
     * We go to the image server only if the icon in the cache is not fresh anymore.
     *
     * Fastest wins: the listener is notified once.
     *
     * @param applicationId the id of the application for which an icon is needed
     * @param iconUrl the url of the icon on the image server
     * @param listener a listener
     *
     */
    public final void fetchIcon(final String applicationId, final String iconUrl, final EYCLogoListener listener) {
        // Same flow as fetchApplications, applied to one icon and the shared icon cache.
        final YMCClient client = ymcClient;
        boolean listenerNotified = false;

        //Look for the icon in the in-memory cache
        final Bitmap iconFromInMemoryCache = client.cache.icons.get(applicationId);
        if (iconFromInMemoryCache != null) {
            Log.d("YMC - YMCClient", "Icon for the application " + applicationId + " found in the in-memory cache. Return immediately the bitmap.");
            listener.onLogo(iconFromInMemoryCache);
            listenerNotified = true;
        }

        //Test if we have to call the image server
        final Map<String, Long> iconCachedTimestamps = client.cache.iconTimestamps;
        final Long iconCachedTimestamp = iconCachedTimestamps.get(applicationId);
        if (!(iconCachedTimestamp != null && (System.currentTimeMillis() - iconCachedTimestamp < client.ttl))) {
            //Test connectivity
            ConnectivityManager cm = (ConnectivityManager) client.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isOnline = activeNetwork != null && activeNetwork.isConnected();

            if (isOnline) {
                // The icon URL is checked only after the freshness and connectivity tests. A null
                // URL is reported only when nothing was served from memory.
                if(iconUrl == null) {
                    Log.d("YMC - YMCClient", "Unknown url for the icon of the application " + applicationId);
                    if(!listenerNotified) {
                        Log.d("YMC - YMCClient", "Notify the listener that the url of the icon for the application " + applicationId + " is unknown");
                        listener.onError(new EYCException("Unknown url for the icon of the application " + applicationId));
                    }
                } else {
                    //Call the image server
                    Log.d("YMC - YMCClient", "Fetch the icon from the image server : " + iconUrl);
                    // Passes the same stored timestamp as iconCachedTimestamp, or null when the
                    // key is absent.
                    new DownloadIconTask(client.context, listenerNotified ? null : listener, client.cache).execute(iconUrl, applicationId, iconCachedTimestamps.containsKey(applicationId) ? iconCachedTimestamps.get(applicationId).toString() : null);
                }
            } else {
                // When offline, a bitmap already returned from memory counts as success, so no
                // error follows.
                Log.d("YMC - YMCClient", "No connectivity to query the image server for the icon of the application " + applicationId);
                if (!listenerNotified) {
                    Log.d("YMC - YMCClient", "Notify the listener that a connectivity error prevents it to get the icon for the application " + applicationId);
                    listener.onError(new EYCException("There is no connectivity"));
                }
            }
        } else {
            //Don't call the image server since we have a fresh enough icon in the cache
            Log.d("YMC - YMCClient", "The icon in the in-memory cache is fresh enough, skip the image server call");
        }
    }
    
  /**
   * Turns off prefetching and always takes the LogoURL value of the entity, never entity.logo.
   */
  static class SidebarYMCClient extends YMCClient {
      
      /**
       * Private, so only EYCClient, as the enclosing class, can create it.
       */
      private SidebarYMCClient(Context context, String baseUrl, String env, long ttl, String store) {
          super(context, baseUrl, env, ttl, store, false);
      }
      
      @Override
      protected final String getLogoUrl(Application entity) {
          return entity.getLogoUrl();
      }
  }
    
}
