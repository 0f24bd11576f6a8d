/*
 * Builds, once per process, the shared image cache loader. It reads the disk-cache settings from
 * app resources and opens a disk LRU cache in a directory chosen by those settings. It then
 * connects an HTTP connector, cipher helper, key generator, image loader and drawable memory cache
 * into one ImageCacheLoader, which every later getInstance call returns.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.imagecache.R$bool;
import com.yahoo.mobile.client.android.libs.imagecache.R$integer;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.crypto.CipherTools;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskCacheConfig;
import com.yahoo.mobile.client.share.imagecache.diskcache.DiskLruCache;
import com.yahoo.mobile.client.share.imagecache.diskcache.IDiskLruCache;
import com.yahoo.mobile.client.share.imagecache.loader.ImageLoader;
import com.yahoo.mobile.client.share.imagecache.memcache.DrawableCache;
import com.yahoo.mobile.client.share.imagecache.util.CacheKeyGenerator;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.network.DefaultNetworkApi;
import com.yahoo.mobile.client.share.network.HttpConnector;
import com.yahoo.mobile.client.share.storage.FileStorage;

import java.io.File;
import java.io.IOException;

/**
 * Image Cache factory.
 */
public class DefaultImageCacheLoaderFactory implements IImageCacheLoaderFactory {

    /**
     * Set on the first getInstance call and never reset, so later calls return it whatever Context
     * they pass.
     */
    private static IImageCacheLoader instance = null;
    /**
     * The class object serves as the monitor, so this is the same lock a static synchronized
     * method of this class would take.
     */
    private final static Object lock = DefaultImageCacheLoaderFactory.class;
    private static final String TAG = "DefaultImageCacheLoaderFactory";
    
    /**
     * Returns the singleton instance to use of the IImageCacheLoader.
     * 
     * @param context context used to build the cache
     * 
     * @return instance
     */
    public static IImageCacheLoader getInstance(Context context) {
        
        // Checking and building under one lock means two threads racing on first use still produce
        // a single loader.
        synchronized(lock) {
        
            if (instance != null) {
                return instance;
            }
            
            // Most collaborators below receive this application context rather than the caller's
            // context.
            Context appContext = context.getApplicationContext();
            BitmapFactory.init(appContext);
            
            // Stays null if opening the cache throws; the null is still handed to ImageLoader and
            // ImageCacheLoader below.
            IDiskLruCache diskCache = null;
            
            DefaultNetworkApi defaultNetworkApi = new DefaultNetworkApi(appContext);
            HttpConnector httpConnector = new HttpConnector(appContext, defaultNetworkApi);
            
            DiskCacheConfig diskCacheConfig = null;
            
            try {

                Resources res = appContext.getResources();
                
                //get config parameters
                final boolean useEncryption = readEncryptionSetting(res);
                // Cipher use needs both the ENABLE_CIPHER flag and encryption, e.g. ENABLE_CIPHER
                // true with encryption false gives false.
                final boolean useCipher = context.getResources().getBoolean(R$bool.ENABLE_CIPHER) && useEncryption;
                
                diskCacheConfig = new DiskCacheConfig(useEncryption, context);
                
                File directory;
                // With the cipher on, the cache lives under FileStorage's storage root; otherwise
                // it is a private app directory from getDir, which creates it if missing.
                if(useCipher)
                {
                    directory = new File(FileStorage.getStorageRoot(appContext) + File.separator
                                    + DiskCacheConfig.getCacheDirName(context));
                }
                else
                {
                    directory = appContext.getDir(
                            DiskCacheConfig.getCacheDirName(context),
                            Context.MODE_PRIVATE);
                }

                // The app's versionCode is passed as the cache version and config_diskCacheSize as
                // its size limit.
                diskCache = DiskLruCache.open(directory,
                        appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode,
                        res.getInteger(R$integer.config_diskCacheSize)
                        );
                
            } catch (PackageManager.NameNotFoundException e) {
                // the disk cache stays unset
            } catch (IOException e) {
                // Only IOException is logged, and only when the log level admits errors; either
                // way the loader is still built below without a disk cache.
                if (Log.level <= android.util.Log.ERROR) {
                    Log.e(TAG, "Error initializing LRU Disk Image cache", e);
                }
            }
            
            CipherTools cipherTools = new CipherTools(context);
            CacheKeyGenerator keyGenerator = new CacheKeyGenerator();
            
            ImageLoader imageLoader = new ImageLoader(
                    appContext, diskCacheConfig, httpConnector, diskCache, cipherTools, keyGenerator);
            
            DrawableCache memCache = new DrawableCache(appContext);
            
            // The same diskCacheConfig, diskCache, cipherTools and keyGenerator objects are shared
            // by the image loader and the cache loader.
            instance = new ImageCacheLoader(appContext, diskCacheConfig, imageLoader, memCache, diskCache, cipherTools, keyGenerator);

            return instance;
        }
    }

    /**
     * Reads config bool config_useEncryptedDiskCache
     * @param res app resources
     * @return stored setting or default
     */
    private static boolean readEncryptionSetting(Resources res) 
    {
        // Default when the resource cannot be read: encryption stays on.
        boolean ret = true;
        
        // Any Throwable, including a missing resource, is caught and logged, so a bad resource
        // falls back to true instead of failing getInstance.
        try {
            ret = res.getBoolean(R$bool.config_useEncryptedDiskCache);
        } catch (Throwable t) {
            if (Log.level <= android.util.Log.ERROR) {
                Log.e(TAG, "Error reading encryption setting from resources", t);
            }
        }
        
        return ret;
    }
}
