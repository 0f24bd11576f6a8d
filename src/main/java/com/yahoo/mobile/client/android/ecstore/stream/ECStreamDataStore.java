/*
 * Serves the store app's stream by keeping one ECSubStream per StreamSourceType and answering the
 * framework's fetch, parse, total, page-size and weight queries through the sub-stream registered
 * for the requested type. Four sub-streams are registered in the constructor; the rest are built
 * by delayed tasks on a four-thread scheduler. Until a type's task has run, lookups return null,
 * so the framework gets placeholder or default answers and isFailureLimitReached reports true for
 * that type. The recommendation tasks share recommendedStoreIds so that a store picked by one task
 * is skipped by tasks that run later. The first instance also starts a background fetch of queue
 * weights that overwrites StreamSourceType.weight.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECCategoryTopStores;
import com.yahoo.mobile.client.android.ecstore.models.ECDetailedStore;
import com.yahoo.mobile.client.android.ecstore.models.ECQueueWeight;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreIdCollections;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLike;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreMightLikeCollection;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataPaging;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchJob;
import com.yahoo.mobile.client.android.ecstore.stream.framework.FetchResult;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamDataStore;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamSourceConfig;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ECStreamDataStore extends StreamDataStore implements IStreamConfigSource {
    final static String TAG = ECStreamDataStore.class.getSimpleName();
    
    /**
     * Static, so only the first instance starts the queue-weight fetch. It is set right after the
     * task is started, not when it finishes, so later instances do not fetch again even if that
     * fetch returned nothing.
     */
    private static boolean initialized = false;
    /**
     * Scheduler threads put entries while framework callers read them, so put, get and containsKey
     * are synchronized on the map; other map methods are left as in HashMap.
     */
    HashMap<StreamSourceType, ECSubStream> subStreams = new HashMap<StreamSourceType, ECSubStream>() {
        @Override
        public synchronized ECSubStream put(StreamSourceType key, ECSubStream value) {
            return super.put(key, value);
        }

        @Override
        public synchronized ECSubStream get(Object key) {
            return super.get(key);
        }

        @Override
        public synchronized boolean containsKey(Object key) {
            return super.containsKey(key);
        }
    };
    /**
     * Inside the anonymous Callables `this` is the Callable, so they pass self to the sub-stream
     * constructors to hand over the outer instance.
     */
    final ECStreamDataStore self = this;
    
    /**
     * With four threads, tasks whose delays match, such as the two at 1500 ms, can run at the same
     * time.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);
    /**
     * Delays in milliseconds from construction until each task runs: marketing at 0; browsed
     * stores, Slingstone, top ten from favorite stores and favorite categories at 500;
     * favorite-store promotions at 1000; might-like and category top-five stores at 1500; daily
     * deal and e-coupon at 2000.
     */
    private final long noDelayMs = 0;
    private final long promotionDelayMs = 1000;
    private final long dealDelayMs = 1000;
    private final long mediumDelayMs = 1000;
    private final long shortDelayMs = 500;
    private final long browsedDelayMs = 500;
    private final long slingstoneDelayMs = 500;
    private final long favoriteCategoryDelayMs = 500;
    private final long topFiveDelayMs = 1500;
    private final long mightLikeDelayMs = 1500;
    private final long dailyDelayMs = 2000;
    private final long eCouponDelayMs = 2000;
    
    /**
     * Synchronized because several scheduler threads read and add to it; each recommendation task
     * adds its picks so later tasks skip those stores.
     */
    Set<String> recommendedStoreIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Filled in the constructor before any task is scheduled, and afterwards only read through
     * isExcluded.
     */
    private Set<String> excludedStoreIds = new HashSet<String>();
    ECStoreClient storeClient = ECStoreClient.getInstance();
    public ECStreamConfig config;

    public ECStreamDataStore() {
        if (!initialized) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // queryBase may return null, and only a non-null response is parsed.
                    String result = storeClient.queryBase(ECStoreClient.queueWeightQuery);
                    ECQueueWeight weight = result == null ? null : ECQueueWeight.parse(result);
                    if (weight != null) {
                        for (StreamSourceType type : StreamSourceType.values()) {
                            float newWeight = weight.getWeight(type);
                            // A negative weight from the response leaves the enum's existing
                            // weight unchanged.
                            if (newWeight >= 0 && newWeight >= 0) {
                                type.weight = newWeight;
                            }
                        }
                    }
                    
                    return null;
                }
                
            };
            // Runs on AsyncTask's shared thread pool, so the constructor does not wait for the
            // network call.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            initialized = true;
        }
        if (ECStoreApplication.isProduction()) {
            // In production this id starts out marked as recommended, so no recommendation task
            // below picks it.
            recommendedStoreIds.add("monday1");
        }
        // Loaded before the tasks are scheduled, because every task filters through isExcluded.
        excludedStoreIds.addAll(PreferenceUtils.getExcludedStoreIds());
        
        // These four types are registered synchronously and can be looked up as soon as the
        // constructor returns.
        subStreams.put(StreamSourceType.PERSONALIZATION_REMINDER, new ECSubStreamPersonalReminder(this));
        subStreams.put(StreamSourceType.LOGIN_REMINDER, new ECSubStreamLoginReminder(this));
        subStreams.put(StreamSourceType.BEHAVIOR_RECOMMENDATION, new ECSubStreamRecommendProductsByBehavior(this));
        subStreams.put(StreamSourceType.SURPRISE_DEAL, new ECSubStreamSurpriseDeal(this));
        
        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task DailyDear stream");
                subStreams.put(StreamSourceType.DAILY_DEAL, new ECSubStreamDailyDeal(self));
                return null;
            }
        }, dailyDelayMs, TimeUnit.MILLISECONDS);

        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task ECoupon stream");
                subStreams.put(StreamSourceType.E_COUPON, new ECSubStreamECoupon(self));
                return null;
            }
        }, eCouponDelayMs, TimeUnit.MILLISECONDS);
        
        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task PromotionFromStore stream");
                List<String> storeidlist = new ArrayList<String>();
                ECStoreIdCollections collection = storeClient.getStoreCollectionIds(false);
                if (collection != null) {
                    storeidlist = collection.getStoreIds();
                }
                ECLog.d(TAG, StreamSourceType.FAVORITE_STORE_PROMOTIONS.toString() + " storeid list = " + storeidlist);
                // If the collection exists but yields a null id list, this type is never
                // registered, and isFailureLimitReached keeps reporting true for it.
                if (storeidlist != null) {
                    // Shuffling gives the promotion sub-stream a random store order each time a
                    // data store is built.
                    Collections.shuffle(storeidlist);
                    subStreams.put(StreamSourceType.FAVORITE_STORE_PROMOTIONS, new ECSubStreamPromotionFromStore(self, storeidlist));
                }
                return null;
            }
        }, promotionDelayMs, TimeUnit.MILLISECONDS);
        
        // In the bucket test only the Slingstone sub-stream is added here; otherwise the
        // browsed-store, might-like and top-five tasks run instead.
        if (BucketUtils.isNewssTest()) {
            scheduler.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ECLog.d("ec_stream", "start task Slingstone stream");
                    subStreams.put(StreamSourceType.SLINGSTONE_STREAM_ITEMS, new ECSubStreamItemFromSlingstone(self));
                    return null;
                }
            }, slingstoneDelayMs, TimeUnit.MILLISECONDS);
            
        } else {
            scheduler.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ECLog.d("ec_stream", "start task BrowsedStore stream");
                    List<String> storeids = new ArrayList<String>();
                    List<String> browsedstoreids = null;
                    // Browsing history is read only for a logged-in account; without one the
                    // sub-stream is still registered, with an empty id list.
                    if (NetworkUtils.isLoggedIn()) {
                        IAccount account = NetworkUtils.getCurrentAccount();
                        if (account != null) {
                            browsedstoreids = PreferenceUtils.getBrowsedStoreIds(account.getStoredYid());
                        }
                    }
                    if (browsedstoreids != null) {
                        for (String id : browsedstoreids) {
                            if (!isRecommended(id) && !isExcluded(id)) {
                                storeids.add(id);
                            }
                        }
                    }
                    // Caps the list at a random 10: for example, 14 eligible ids are shuffled and
                    // the first 10 are kept.
                    if (storeids.size() > 10) {
                        Collections.shuffle(storeids);
                        storeids = storeids.subList(0, 10);
                    }
                    // The browsed-store task runs at 500 ms, before the 1500 ms tasks, so those
                    // tasks skip the stores chosen here.
                    recommendedStoreIds.addAll(storeids);
                    
                    ECLog.d(TAG, StreamSourceType.RECOMMENDED_ITEMS_BASED_ON_HISTORY.toString() + " storeid list = " + storeids.toString());
                    subStreams.put(StreamSourceType.RECOMMENDED_ITEMS_BASED_ON_HISTORY, new ECSubStreamItemFromStore(self, storeids));
                    return null;
                }
            }, browsedDelayMs, TimeUnit.MILLISECONDS);

            // MightLikeStore
            scheduler.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ECLog.d("ec_stream", "start task MightLikeStore stream");
                    List<String> mightlikestoreids = new ArrayList<String>();
                    ECStoreMightLikeCollection collection = storeClient.getStoreMightLike(false);
                    if (collection != null) {
                        if (collection.result.size() > 0) {
                            for (ECStoreMightLike item : collection.result) {
                                // Entries with a null or empty storeId are dropped.
                                if (item != null && item.storeId != null && item.storeId.length() != 0) {
                                    String id = item.storeId;
                                    if (!isRecommended(id) && !isExcluded(id)) {
                                        mightlikestoreids.add(id);
                                    }
                                }
                            }
                        }
                    }
                    // Same cap as above: a random 10 when more than 10 stores are eligible.
                    if (mightlikestoreids.size() > 10) {
                        Collections.shuffle(mightlikestoreids);
                        mightlikestoreids = mightlikestoreids.subList(0, 10);
                    }
                    // The top-five task has the same delay and may run concurrently, so both tasks
                    // can pick the same store before either adds it here.
                    recommendedStoreIds.addAll(mightlikestoreids);
                    ECLog.d(TAG, StreamSourceType.RECOMMENDED_STORE_ITEMS.toString() + " storeid list = " + mightlikestoreids.toString());
                    ECSubStream substream = new ECSubStreamItemFromStore(self, mightlikestoreids, PreferenceUtils.getCategoryPersonalization());
                    subStreams.put(StreamSourceType.RECOMMENDED_STORE_ITEMS, substream);
                    return null;
                }
            }, mightLikeDelayMs, TimeUnit.MILLISECONDS);
            
            // TopFiveStore
            scheduler.schedule(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    ECLog.d("ec_stream", "start task TopFiveStore stream");
                    List<String> categoryids = PreferenceUtils.getCategoryPersonalization();
                    
                    // With no saved category personalization, the top-stores query falls back to
                    // this fixed set of four category ids.
                    if (categoryids == null || (categoryids != null && categoryids.size() == 0)) {
                        categoryids = new ArrayList<String>();
                        categoryids.add("152981801");
                        categoryids.add("152982533");
                        categoryids.add("152983413");
                        categoryids.add("152982144");
                    }
                    
                    List<String> topfivestorelist = new ArrayList<String>();
                    ECCategoryTopStores result = storeClient.getCategoryTopStores(categoryids);
                    if (result != null) {
                        List<ECDetailedStore> categoryTopFiveStores = result.getAllDetailedStores();
                        if (categoryTopFiveStores.size() > 0) {
                            for (ECDetailedStore item : categoryTopFiveStores) {
                                // Skips null items and stores that are already recommended or
                                // excluded.
                                if (item != null && item.storeId != null && !isRecommended(item.storeId) && !isExcluded(item.storeId)) {
                                    topfivestorelist.add(item.storeId);
                                }
                            }
                        }
                    }
                    // Capped to a random 10, like the other recommendation lists.
                    if (topfivestorelist.size() > 10) {
                        Collections.shuffle(topfivestorelist);
                        topfivestorelist = topfivestorelist.subList(0, 10);
                    }
                    recommendedStoreIds.addAll(topfivestorelist);
                    
                    ECLog.d(TAG, StreamSourceType.RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS.toString() + " storeid list = " + topfivestorelist.toString());
                    subStreams.put(StreamSourceType.RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS, new ECSubStreamItemFromStore(self, topfivestorelist, PreferenceUtils.getCategoryPersonalization()));
                    return null;
                }
            }, topFiveDelayMs, TimeUnit.MILLISECONDS);
        }
        
        // FavoriteStore based top10
        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task taskTop10Store stream");
                List<String> favoriteTop10id = new ArrayList<String>();
                ECStoreIdCollections collection = storeClient.getStoreCollectionIds(false);
                if (collection != null) {
                    // Only the exclusion list is checked here, and these ids are not added to
                    // recommendedStoreIds, so they can overlap with stores in the recommendation
                    // sub-streams.
                    if (collection.total > 0) {
                        List<String> ids = collection.getStoreIds();
                        for (String id : ids) {
                            if (!isExcluded(id)) {
                                favoriteTop10id.add(id);
                            }
                        }
                    }
                }
                // Keeps a random 10 of the favorite stores when there are more.
                if (favoriteTop10id.size() > 10) {
                    Collections.shuffle(favoriteTop10id);
                    favoriteTop10id = favoriteTop10id.subList(0, 10);
                }
                ECLog.d(TAG, StreamSourceType.TOP_TEN_POPULAR_FROM_FAVORITE_STORE.toString() + " storeid list = " + favoriteTop10id.toString());
                subStreams.put(StreamSourceType.TOP_TEN_POPULAR_FROM_FAVORITE_STORE, new ECSubStreamTopTenFromStore(self, favoriteTop10id));
                return null;
            }
        }, shortDelayMs, TimeUnit.MILLISECONDS);
        
        // Marketing Activity
        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task MarketingActivity stream");
                subStreams.put(StreamSourceType.MARKET_PROMOTION, new ECSubStreamMarketingActivity(self));
                return null;
            }
        }, noDelayMs, TimeUnit.MILLISECONDS);
        
        // FavoriteCategory based top10
        scheduler.schedule(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ECLog.d("ec_stream", "start task FavoriteCategory stream");
                List<String> favoritecategoryids = PreferenceUtils.getCategoryPersonalization();
                // Without saved personalization, every category key from the app resources is used
                // instead.
                if (favoritecategoryids == null || favoritecategoryids.size() == 0) {
                    favoritecategoryids = new ArrayList<String>();
                    Set<String> categorykeys = ResourceUtils.getCategoryKeys(ECStoreApplication.getAppContext());
                    for(String key : categorykeys) {
                        favoritecategoryids.add(key);
                    }
                }
                subStreams.put(StreamSourceType.TOP_TEN_POPULAR_FROM_FAVORITE_CATEGORY, new ECSubStreamTopTenFromCategory(self, favoritecategoryids));
                return null;
            }
        }, favoriteCategoryDelayMs, TimeUnit.MILLISECONDS);
        // Takes no more tasks; the pool ends once the delayed ones above have run.
        scheduler.shutdown();
        
        // Register the stream config backed by this data store.
        config = new ECStreamConfig(this);
        StreamSourceConfig.initialize(config);
        
        // Guarantees to invoke this method at the final step of Constructor
        super.init();
    }
    
    /** Waits (off the main thread) until the delayed tasks have registered their sub-streams. */
    public final void awaitSubStreams() throws InterruptedException {
        // Waits at most 10 seconds, and the result of awaitTermination is ignored, so the method
        // can return with tasks still pending.
        scheduler.awaitTermination(10, TimeUnit.SECONDS);
    }

    private boolean isRecommended(String storeid) {
        if (recommendedStoreIds == null) {
            return false;
        }
        // contains on the synchronized set is atomic with respect to the tasks' addAll calls.
        return recommendedStoreIds.contains(storeid);
    }
    
    private boolean isExcluded(String storeid) {
        if (excludedStoreIds == null) {
            return false;
        }
        return excludedStoreIds.contains(storeid);
    }
    
    /**
     * Returns null for a type that was never registered or whose delayed task has not run yet, and
     * logs it for non-null types.
     */
    private ECSubStream getSubStream(StreamSourceType type) {
        ECSubStream substream = subStreams.get(type);
        // The null check keeps type.toString() from throwing; subStreams.get(null) itself simply
        // returns null.
        if (substream == null && type != null) {
            ECLog.d(TAG, type.toString() + " not in StreamSourceMap");
        }
        return substream;
    }

    @Override
    public final List<StreamSourceType> getSourceTypes() {
        ECLog.d(TAG, "configureStreamSources() invoked.");
        ArrayList<StreamSourceType> result = new ArrayList<StreamSourceType>();
        for (StreamSourceType sst : StreamSourceType.values()) {
            result.add(sst);
        }
        return result;
    }

    @Override
    public final FetchJob createFetchJob(DataPaging paging) {
        StreamSourceType type = paging.getType();
        ECSubStream substream = getSubStream(type);
        // For an unregistered type, a placeholder job sets status to STATUS_UNINITIALED and
        // returns no data instead of failing.
        return substream == null ? new FetchJob(type) {
            @Override
            public final Object fetchData() {
                status = FETCHJOB_STATUS.STATUS_UNINITIALED;
                return null;
            }
        } : substream.createFetchJob(paging);
    }

    @Override
    public final List<StreamData> parseResult(FetchResult fetchResult) {
        ECSubStream substream = getSubStream(fetchResult.job.getType());
        // A result for a type with no sub-stream parses to an empty list.
        return substream == null ? new ArrayList<StreamData>() : substream.toStreamData(fetchResult);
    }

    @Override
    public final int getRemoteTotal(FetchResult fetchResult) {
        ECSubStream substream = getSubStream(fetchResult.job.getType());
        // -1 is returned as the total when no sub-stream is registered for the type.
        return substream == null ? -1 : substream.getTotalCount(fetchResult);
    }

    @Override
    public final int getDisplayCount(StreamSourceType type) {
        ECSubStream substream = getSubStream(type);
        // Page size is 0 until the type's sub-stream is registered.
        return substream == null ? 0 : substream.getPageSize();
    }

    @Override
    public final int getMaxItems(StreamSourceType type) {
        ECSubStream substream = getSubStream(type);
        // Always 1 for every type; the lookup only logs when the sub-stream is absent.
        return 1;
    }
    
    @Override
    public final boolean isFailureLimitReached(StreamSourceType sst) {
        // A type whose sub-stream is not registered yet counts as exhausted; once its task puts it
        // into the map, this check passes for that type.
        return super.isFailureLimitReached(sst) ||
                (!subStreams.containsKey(sst));
    }

    @Override
    public final float getWeight(StreamSourceType type) {
        // Outside production, SURPRISE_DEAL gets a fixed weight of 1000 instead of its enum
        // weight.
        if (!ECStoreApplication.isProduction() && type == StreamSourceType.SURPRISE_DEAL) {
            return 1000;
        }
        // This enum weight may have been replaced by the background queue-weight fetch started in
        // the first constructor call.
        return type.weight;
    }
}
