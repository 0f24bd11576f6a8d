/*
 * Feeds a staggered discovery grid: a background load (cacheInBackground) fills cacheList, and
 * appendCachedData then turns that batch into rows, with addRows mapping each StreamData source
 * type to a row class, and sets cacheList back to null. The first load and every refresh fetch
 * store banners and store collections for the header rows. Later loads draw source types by
 * weight, fetch them, drop unwanted or already-seen products and reorder the batch by priority.
 * Until the category card is dismissed, the card group serves as the pending view and loads wait
 * out its display time; the first append then tears the card down and dismisses it for good.
 * Pull-to-refresh, pager, scroll and recycler callbacks are passed on to the loading layout, the
 * pager index map and the display listeners.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.OnLoadingLayoutEventListener;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager;
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager$CacheDataType;
import com.yahoo.mobile.client.android.ecstore.listener.OnPageChangeListener;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECDailyDeal;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECProductList;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBannerCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollections;
import com.yahoo.mobile.client.android.ecstore.models.ECTopics;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamDataStore;
import com.yahoo.mobile.client.android.ecstore.stream.ECStreamWeightingAdjuster;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.DataRequest;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamDataAggregator;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamWeightingAdjuster;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.CategoryCardGroupView;
import com.yahoo.mobile.client.android.ecstore.ui.CategoryCardView;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable;
import com.yahoo.mobile.client.android.ecstore.ui.IScrollable$OnScrollListener;
import com.yahoo.mobile.client.android.ecstore.ui.RectangularFrameLayout;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each of the four interfaces is served by a group of callbacks below. The recycler callback
 * pauses or unregisters views that leave the screen. The loading-layout events drive
 * mLoadingLayout. The page callback fills mPagerIndexMap. The scroll callbacks notify display
 * listeners while a scroll is in progress.
 */
public class DiscoveryListAdapter extends EndlessGridAdapter implements StaggeredGridView.RecyclerListener,
                                                                        OnLoadingLayoutEventListener,
                                                                        OnPageChangeListener,
                                                                        IScrollable$OnScrollListener {

    static final String TAG = DiscoveryListAdapter.class.getSimpleName();

    /**
     * The number of milliseconds to show the card.
     */
    static final long CARD_SHOW_DURATION = 4000;

    /**
     * Keys already appended, built as store name + product name + price. The set is static, so
     * every adapter instance shares it, and it is emptied only by clear(); a product dropped here
     * stays dropped across loads until the next refresh.
     */
    private static Set<String> mProductKeySet = new HashSet<String>();

    /**
     * Each of the five loading-layout callbacks forwards to mLoadingLayout and does nothing while
     * it is null.
     */
    @Override
    public void onStartPullToRefresh() {
        if (mLoadingLayout != null) {
            mLoadingLayout.startPull();
        }
    }

    @Override
    public void onPullToRefresh() {
        if (mLoadingLayout != null) {
            mLoadingLayout.pullToRefresh();
        }
    }

    /**
     * Starts the "refresh_stream" duration only when a loading layout exists. appendCachedData
     * stops it once a refresh batch has been appended.
     */
    @Override
    public void onReleaseToRefresh() {
        if (mLoadingLayout != null) {
            mLoadingLayout.releaseToRefresh();
            TelemetryLog.getInstance().logDurationStart("refresh_stream");
        }
    }

    @Override
    public void onReset() {
        if (mLoadingLayout != null) {
            mLoadingLayout.reset();
        }
    }

    @Override
    public void onRefreshing() {
        if (mLoadingLayout != null) {
            mLoadingLayout.refreshing();
        }
    }

    /**
     * Cards height, initial value is 0, will be assigned to a non-zero integer at the first time
     * drawing cards.
     */
    private static int mPendingCardsHeight = 0;

    /**
     * Package-private and never assigned in this class; while it stays null, pull events have no
     * visible effect.
     */
    LoadingLayout mLoadingLayout;

    /**
     * True between onScrollBegin and onScrollEnd; onScroll only notifies the display listeners
     * while it is set.
     */
    private boolean mIsScrolling;
    /**
     * Created only if the category card was not dismissed when the adapter was built; otherwise
     * null for the adapter's whole life.
     */
    private CategoryCardGroupView mCards;
    /**
     * Package-private; within this class only setCityDistrictCollection writes it.
     */
    ECCityDistrictCollection mCityDistrictCollection;
    /**
     * Maps model.hashCode() to the selected page, so models with equal hash codes share one entry.
     * It is cleared when a refresh batch replaces the rows.
     */
    private SparseIntArray mPagerIndexMap = new SparseIntArray();
    /**
     * Replaced on every setupStreamDataStore; addRows reads it to choose the surprise-deal row
     * class.
     */
    private DiscoveryListAdapter$SurpriseDealType mSurpriseType = DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE;

    /**
     * Row objects in the same order as the entries appended to data. Header rows are added
     * together with their own data entry, while a source type missing from addRows' switch gets a
     * data entry but no row.
     */
    private List<DiscoveryListAdapter$StreamRow> rows;

    /* Store Banners */
    private ECStoreBannerCollection mStoreBannerCollection;

    /* Topic */
    ECTopics mTopics;
    /**
     * Set once a topic row has been appended and reset by refreshData, so each refresh cycle shows
     * at most one topic row.
     */
    private boolean mDisplayTopicCard;

    /* Marketing Activities */
    private final List<DiscoveryListAdapter$StreamRow> mMarketingActivityRowList = new ArrayList<DiscoveryListAdapter$StreamRow>();

    /**
     * Fetched from the activity in the constructor; getSmallCardAspectRatio uses it to inflate the
     * small card layouts for measuring.
     */
    LayoutInflater inflater = null;

    /**
     * A batch waiting to be appended. It is null when a weighted load produced no requests, empty
     * on a first or refresh load, and set back to null by appendCachedData after use.
     */
    private List<StreamData> cacheList;

    /* Cache one of the StreamData as the last item */
    private StreamData mHeldBackData = null;

    /**
     * Set each time getPendingView shows the card. While it is still 0, the difference in
     * delayReturnIfRequired is far above CARD_SHOW_DURATION, so no wait happens.
     */
    private long mCardAnimationStartTime = 0;

    /**
     * Filled through registerOnDisplayItemListener, which skips listeners already present, so each
     * listener is called at most once per scroll event.
     */
    private ArrayList<DiscoveryListAdapter$OnDisplayItemListener> mOnDisplayItemListeners = new ArrayList<DiscoveryListAdapter$OnDisplayItemListener>();

    /**
     * The adjuster, aggregator and dataStore are replaced together by setupStreamDataStore.
     * clear() resets the current ones first.
     */
    private ECStreamWeightingAdjuster adjuster;

    private StreamDataAggregator aggregator;

    private ECStreamDataStore dataStore;

    /**
     * Singleton client used for store banners, store collections and the topic query.
     */
    private final ECStoreClient mClient = ECStoreClient.getInstance();

    /**
     * The same list object that the constructor hands to the inner stream adapter, so this class
     * only changes it in place (clear, add, addAll) and never replaces it.
     */
    private List<StreamData> data;

    /**
     * Order matters: activity and inflater must be set before setupStreamDataStore and the
     * cached-data check, which read them. mCards is created before that check, so if cached data
     * exists, the append it triggers already hides the card and dismisses it for good during
     * construction.
     */
    public DiscoveryListAdapter(Activity activity, String url, List<StreamData> data) {
        super(activity, new DiscoveryListAdapter$InnerStreamListAdapter(data));

        this.activity = activity;// we need this reference

        this.data = data;
        rows = new ArrayList<>();

        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setupStreamDataStore();

        // Skipping the card group here makes getPendingView fall back to the superclass pending
        // view for this adapter's life.
        if (!PreferenceUtils.isCategoryCardDismissed()) {
            mCards = new CategoryCardGroupView(activity);
        }

        showFirstCardIfHavingCachedData();
    }

    /**
     * SparseIntArray returns 0 for a missing key, so an unseen model gives page 0; any stored
     * value of 0 or below also gives 0.
     */
    public int getPagerIndex(ECDataModel model) {
        int index = mPagerIndexMap.get(model.hashCode());
        return index > 0 ? index : 0;
    }

    /**
     * Records the page chosen for this model so getPagerIndex can restore it when the row is bound
     * again.
     */
    @Override
    public void onPageSelected(ECDataModel model, int position) {
        mPagerIndexMap.put(model.hashCode(), position);
    }

    /**
     * Runs only while the adapter holds at most one item. It needs both cached banners and a
     * non-empty cached store collection. It then appends an empty batch, which yields only the
     * placeholder and shortcut rows (plus a topic row if topics are already loaded), and reports
     * the data as ready.
     */
    private void showFirstCardIfHavingCachedData() {
        if (getCount() <= 1) {
            ECStoreBannerCollection storeBanners = PreferenceUtils.getCachedStoreBanners();
            ECStoreCollections cachedCollections = (ECStoreCollections) ECDataCacheManager
                    .getInstance(activity).getData(ECDataCacheManager$CacheDataType.COLLECTION_STORE);
            if (storeBanners != null && cachedCollections != null
                    && !cachedCollections.collection.isEmpty()) {
                cacheList = new ArrayList<StreamData>();
                mStoreBannerCollection = storeBanners;
                // Joins the collections to the banners so the shortcut row receives both in one
                // payload.
                mStoreBannerCollection.storeCollections  = cachedCollections;
                appendCachedData();
                onDataReady();
            }
        }
    }

    /**
     * Computed on first call and kept for the adapter's lifetime; later calls return the cached
     * ratio.
     */
    private Float mSmallCardAspectRatio;
    final float getSmallCardAspectRatio(){
        if (mSmallCardAspectRatio == null) {
            Context context = getContext();
            Resources resources = context.getResources();
            // Half the screen width minus both outer paddings and the gap between the two cards.
            // For example, a width of 1080 with padding 24 and gap 16 gives (1080 - 48 - 16) / 2 =
            // 508.
            final int imageWidth = (resources.getDisplayMetrics().widthPixels
                    - resources.getDimensionPixelOffset(R.dimen.stream_horizontal_padding) * 2
                    - resources.getDimensionPixelOffset(R.dimen.small_card_horizontal_space)) / 2;

            // The largest height-to-width ratio among these four layouts is used, so a small card
            // of any of these kinds fits in the resulting height.
            int[] layoutArr = new int[] {
                    R.layout.card_view_email_notification_small,
                    R.layout.card_view_small_current_location,
                    R.layout.card_view_small_surrounding_area,
                    R.layout.card_view_email_notification_history,
            };

            // Float.MIN_VALUE is the smallest positive float, so the first positive ratio always
            // replaces it.
            float maxRatio = Float.MIN_VALUE;
            float size = layoutArr.length;
            for (int i = 0; i < size; i++) {
                View view = inflater.inflate(layoutArr[i], null, false);

                // Turning this off means the height measured below is not set by the layout's own
                // aspect-ratio setting.
                if (view instanceof RectangularFrameLayout) {
                    ((RectangularFrameLayout) view)
                            .setEnableMeasureByAspectRatio(false);
                }

                // Exact width and unspecified height let the view take its natural height at that
                // width. For example, a view measured at 508 by 381 gives a ratio of 0.75.
                view.measure(View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                float ratio = (float) view.getMeasuredHeight()
                        / view.getMeasuredWidth();
                if (ratio > maxRatio) {
                    maxRatio = ratio;
                }
            }

            mSmallCardAspectRatio = maxRatio;
        }

        return mSmallCardAspectRatio;
    }

    private DiscoveryListAdapter$SurpriseDealType randomScratchType() {
        // Only a draw of 0 or below from nextInt(10) picks the timer type; over a uniform 0 to 9
        // that is one time in ten, and scratch otherwise.
        boolean showTimerType = ViewUtils.getRandom().nextInt(10) <= 0;

        if (showTimerType) {
            return DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_TIMER_TYPE;
        } else {
            return DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE;
        }
    }

    /**
     * Builds a fresh data store, adjuster and aggregator. The constructor calls it, and
     * refreshData calls it right after clear() has reset the previous objects.
     */
    private void setupStreamDataStore() {
        // Chosen again on every setup, meaning at construction and on each refresh. addRows uses it
        // for the surprise-deal row class.
        mSurpriseType = randomScratchType();

        // Each source's sub-stream of the store fetches and parses its items; the store tells the
        // activity each time items arrive.
        dataStore = new DiscoveryListAdapter$ViewUpdatingDataStore(this);

        // The adjuster needs the new store's config, and the aggregator needs both objects, so the
        // store has to be built first.
        adjuster = new ECStreamWeightingAdjuster(activity, dataStore.config);
        aggregator = new StreamDataAggregator(dataStore, adjuster);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are replaced on refresh.
        return position;
    }

    /**
     * Does nothing for a null rows list or a null or empty batch. Six product sources share
     * ProductRow, and two top-ten sources share Top10Row. Source types not listed here add no row.
     */
    public void addRows(List<StreamData> data) {
        if (rows == null || data == null || data.size() <= 0) {
            return;
        }

        for (StreamData streamData : data) {
            StreamSourceType type = streamData.sourceType;

            switch (type) {
                case FAVORITE_STORE_ITEMS:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case COLLECTED_STORE_ITEMS:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case RECOMMENDED_ITEMS_BASED_ON_HISTORY:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case RECOMMENDED_STORE_ITEMS:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case SLINGSTONE_STREAM_ITEMS:
                    rows.add(new DiscoveryListAdapter$ProductRow(this, streamData));
                    break;
                case DAILY_DEAL:
                    rows.add(new DiscoveryListAdapter$DailyDealRow(this, streamData));
                    break;
                case SURPRISE_DEAL:
                    // Every surprise-deal row appended since the last setup uses the same style,
                    // because the type is chosen once per setup.
                    if (mSurpriseType == DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_TIMER_TYPE) {
                        rows.add(new DiscoveryListAdapter$SurpiseDealTimerRow(this, streamData));
                    } else {
                        rows.add(new DiscoveryListAdapter$SurpriseDealScratchRow(this, streamData));
                    }

                    break;
                case MARKET_PROMOTION:
                    // Marketing rows are also kept in their own list, so
                    // refreshMarketingActivityList can swap their payloads without scanning every
                    // row.
                    DiscoveryListAdapter$MarketingActivityRow row = new DiscoveryListAdapter$MarketingActivityRow(this, streamData);
                    rows.add(row);
                    mMarketingActivityRowList.add(row);
                    break;
                case BEHAVIOR_RECOMMENDATION:
                    rows.add(new DiscoveryListAdapter$RecommendProductRow(this, streamData));
                    break;
                case TOP_TEN_POPULAR_FROM_FAVORITE_CATEGORY:
                case TOP_TEN_POPULAR_FROM_FAVORITE_STORE:
                    // Both top-ten sources share this class, so the row is given the source type
                    // to tell them apart.
                    rows.add(new DiscoveryListAdapter$Top10Row(this, streamData, type));
                    break;
                case E_COUPON:
                    rows.add(new DiscoveryListAdapter$EcouponActivateRow(this, streamData));
                    break;
                case LOGIN_REMINDER:
                    rows.add(new DiscoveryListAdapter$LoginReminderRow(this, streamData));
                    break;
                case PERSONALIZATION_REMINDER:
                    rows.add(new DiscoveryListAdapter$PersonalizationReminderRow(this, streamData));
                    break;
                case FAVORITE_STORE_PROMOTIONS:
                    rows.add(new DiscoveryListAdapter$FavoriteStorePromotionRow(this, streamData));
                    break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One more than the enum size. The extra value, values().length, is the type
        // getItemViewType returns for positions that have no row.
        return DiscoveryListAdapter$DiscoveryViewType.values().length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside rows gets the extra type; for example, with N enum constants and 5
        // rows, position 7 gets N.
        return (position >= 0 && position < rows.size() && !rows.isEmpty()) ? rows.get(position)
                .getViewType() : DiscoveryListAdapter$DiscoveryViewType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The superclass answers first, for example with the pending view; only a null result
        // falls through to the row.
        View view = super.getView(position, convertView, parent);
        // Let parent class handle pending row, deal with only rows here
        if (view == null) {
            // A position without a row returns null.
            if (rows != null && rows.size() > position) {
                view = rows.get(position).getView(position, convertView,
                        parent);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions without a row and the store shortcut row cannot be clicked.
        final int viewType = getItemViewType(position);
        return ((viewType != DiscoveryListAdapter$DiscoveryViewType.values().length) && (viewType != DiscoveryListAdapter$DiscoveryViewType.STORE_SHORTCUT_ROW_TYPE
                .ordinal()));
    }

    @Override
    public boolean shouldIgnoreViewGroupHorizontalPadding(int position) {
        // These four row types lay out their content across the full width, ignoring the grid's
        // horizontal padding.
        final int viewType = getItemViewType(position);
        return (viewType == DiscoveryListAdapter$DiscoveryViewType.RECOMMEND_RRODUCT_ROW_TYPE.ordinal()
                || viewType == DiscoveryListAdapter$DiscoveryViewType.TOP_TEN_TOW_TYPE.ordinal()
                || viewType == DiscoveryListAdapter$DiscoveryViewType.STORE_SHORTCUT_ROW_TYPE.ordinal()
                || viewType == DiscoveryListAdapter$DiscoveryViewType.DISCOVERY_TAB_PLACEHOLDER_ROW_TYPE.ordinal());
    }

    @Override
    protected Animation getPendingViewAnimation() {
        // Null means the pending view is shown without an animation.
        return null;
    }

    @Override
    public void refreshData() {
        // Tracks the screen view and logs the classic-view event on every refresh before any data
        // is reset.
        YI13NTracker.trackScreen(YI13NTracker.discoveryStream, new ECScreenParams(null, null, null));
        FlurryTracker.logEvent("discover_view_classic", new ECFlurryParams().withScreen(YI13NTracker.discoveryStream)
                .withLoginStatus().withBcookie());

        // Reset category card source
        PreferenceUtils.setCategoryCardSource(null);

        // Clearing the flag lets the next append add a topic row again from the already loaded
        // mTopics.
        mDisplayTopicCard = false;

        // The old stream objects are reset before new ones are built; the superclass refresh runs
        // last, once they are in place.
        clear();
        setupStreamDataStore();

        super.refreshData();
    }

    /**
     * Empties the shared product key set so earlier products can appear again, and resets the
     * aggregator's random source, store and weights, the adjuster and the data store. The rows and
     * the data list are left alone; a refresh append clears them.
     */
    public void clear() {
        mProductKeySet.clear();

        aggregator.resetRandom();
        aggregator.store.reset();
        aggregator.weighting.refreshWeights();
        adjuster.clear();
        dataStore.reset();
    }

    public void refreshMarketingActivityList(ECMarketingActivityList refreshedMArketingActivityList) {
        // A null or empty refreshed list leaves every row unchanged and skips the notification.
        if (refreshedMArketingActivityList == null || refreshedMArketingActivityList.activities == null
                || refreshedMArketingActivityList.activities.isEmpty()) {
            return;
        }

        final Map<String, ECMarketingActivity> activitiesMap = new HashMap<String, ECMarketingActivity>();
        for (ECMarketingActivity activity : refreshedMArketingActivityList.activities) {
            // Keys are built with + from f_def_id and f_module_id; if two activities share a key,
            // the later one in the list wins.
            activitiesMap.put(activity.f_def_id + activity.f_module_id, activity);
        }

        ECMarketingActivity cahcedActivity;
        ECMarketingActivity refreshedActivity;
        // Only rows whose key is found get the new payload; the others keep their cached activity.
        for (DiscoveryListAdapter$StreamRow row : mMarketingActivityRowList) {
            if (row.data.payload instanceof ECMarketingActivity) {
                cahcedActivity = (ECMarketingActivity) row.data.payload;
                refreshedActivity = activitiesMap.get(cahcedActivity.f_def_id
                        + cahcedActivity.f_module_id);
                if (refreshedActivity != null) {
                    row.data.payload = refreshedActivity;
                }
            }
        }

        // Notifies even when no payload was replaced.
        notifyDataSetChanged();
    }

    @Override
    protected boolean cacheInBackground() throws InterruptedException {
        boolean hasData;

        if (!NetworkUtils.isNetworkAvailable()) {
            ECLog.logDebug("ec_yql", activity.getString(R.string.no_network_alert));
            hasData = false;
        } else {
            // Later loads that are not a refresh draw sources by weight. The first load and
            // refreshes fetch banners and collections and yield an empty batch.
            if (getCount() > 1 && !isRefreshing) {
                // A source still to be registered would count as failed in the draw.
                dataStore.awaitSubStreams();
                // Pick source types by weight, then fetch the requested amount of each
                HashMap<StreamSourceType, Integer> typeCounts = new HashMap<StreamSourceType, Integer>();
                // Up to 20 draws, ending early when the total weight drops to 0. Each accepted
                // draw adds one to its type's count. For example, draws A, B, A give requests A:2
                // and B:1.
                for (int i = 0; i < 20; i++) {
                    HashMap<StreamSourceType, Float> weights = aggregator.weighting.computeWeights();
                    float total = aggregator.totalWeight(weights);
                    if (total == 0.0F) {
                        break;
                    }
                    // selectWeightedSource gets the weight total scaled by 10 and truncated. For example, a
                    // total of 2.35 gives 23.
                    float scaledTotal = 10.0F * total;
                    int scaledTotalInt = (int) scaledTotal;
                    ECLog.logVerbose(StreamDataAggregator.TAG, "total=" + total);
                    ECLog.logVerbose(StreamDataAggregator.TAG, "total_=" + scaledTotal);
                    ECLog.logVerbose(StreamDataAggregator.TAG, "totalINT=" + scaledTotalInt);
                    StreamSourceType type = aggregator.selectWeightedSource(weights, scaledTotalInt, aggregator.random);
                    ECLog.logVerbose("ec_stream",
                            new StringBuilder("Get Type [").append(type != null ? type.toString() : "null").append("]")
                            .toString());
                    // A draw of a type that hit its failure limit, or of null, is logged and
                    // dropped but still uses up one of the 20 draws.
                    if (type != null && !aggregator.store.isFailureLimitReached(type)) {
                        Integer count = typeCounts.get(type);
                        if (count == null) {
                            count = 0;
                        }
                        typeCounts.put(type, count.intValue() + 1);
                        // onSourceFetched runs after each draw, so later draws in this loop see the
                        // changed weights.
                        aggregator.weighting.onSourceFetched(type);
                    } else if (type == null) {
                        ECLog.logVerbose("ec_stream", "Type == null");
                    } else if (aggregator.store.isFailureLimitReached(type)) {
                        ECLog.logVerbose("ec_stream", type.toString() + " should be ignored");
                    }
                }
                ECLog.logVerbose(StreamDataAggregator.TAG, "Start to prepare DataRequest list.....");
                List<DataRequest> requests = new ArrayList<DataRequest>();
                // One request per drawn type, with its count. The order follows HashMap iteration,
                // not the draw order.
                for (StreamSourceType type : typeCounts.keySet()) {
                    int count = typeCounts.get(type);
                    ECLog.logVerbose(StreamDataAggregator.TAG, "type=" + type + ", count=" + count);
                    requests.add(new DataRequest(type, count));
                    ECLog.logVerbose(StreamDataAggregator.TAG, requests.toString());
                }
                List<StreamData> aggregated;
                // With no requests the batch stays null, and the method returns false below.
                if (!requests.isEmpty()) {
                    aggregated = new ArrayList<StreamData>();
                    HashMap<StreamSourceType, List<StreamData>> fetched = aggregator.store
                            .fetchData(requests.toArray(new DataRequest[requests.size()]));
                    if (!fetched.isEmpty()) {
                        for (StreamSourceType type : fetched.keySet()) {
                            aggregated.addAll(fetched.get(type));
                            // Each source that returned items gets its weight adjusted against the
                            // store before the items are shuffled.
                            aggregator.weighting.adjustWeight(aggregator.store, type);
                        }
                        // Fetched items are shuffled, so their order does not follow the map's key
                        // order, and then balance places them.
                        Collections.shuffle(aggregated);
                        aggregator.balance(aggregated);
                    }
                } else {
                    aggregated = null;
                }
                cacheList = aggregated;
            } else {
                cacheList = new ArrayList<StreamData>();
                // isRefreshing is passed to the client. A null result becomes an empty collection,
                // so the shortcut row is still added on the first append.
                mStoreBannerCollection = mClient.getStoreBanners(isRefreshing);
                if (mStoreBannerCollection == null) {
                    mStoreBannerCollection = new ECStoreBannerCollection();
                }
                mStoreBannerCollection.storeCollections = mClient.getStoreCollections(isRefreshing);
            }

            // The topic query runs until topics are parsed. A null response leaves mTopics null,
            // so the next load retries. Parsed topics with no fields are kept but never shown.
            if (!mDisplayTopicCard && mTopics == null) {
                String topicResponse = mClient.executeQuery(ECStoreClient.topicStreamQuery,
                        ECStoreClient.QUERY_TYPE.YTCOOKIE_OPTIONAL);
                mTopics = topicResponse == null ? null : ECTopics.parse(topicResponse);
            }

            if (cacheList == null) {
                delayReturnIfRequired();

                hasData = false;
            } else if (cacheList.size() == 0) {
                delayReturnIfRequired();

                hasData = true;
            } else {
                // A copy is iterated so items can be removed from cacheList inside the loop.
                List<StreamData> copy = new ArrayList<StreamData>();
                copy.addAll(cacheList);

                Object payload;
                for (StreamData streamData : copy) {
                    payload = streamData.payload;

                    // A daily deal is dropped only when the user has favourite categories and the
                    // deal's level-one category id, taken from the getter or else from
                    // levelOneCategory, is non-empty and not among them. Deals with no id are
                    // kept.
                    if (streamData.sourceType == StreamSourceType.DAILY_DEAL) {
                        ECDailyDeal deal = (ECDailyDeal) payload;
                        List<String> favoriteCategories = PreferenceUtils
                                .getCategoryPersonalization();
                        if (favoriteCategories != null && favoriteCategories.size() > 0) {
                            String id = deal.product.getLevelOneCategoryId();

                            if (id == null && deal.product.levelOneCategory != null) {
                                id = deal.product.levelOneCategory.getCategoryId();
                            }

                            if (id != null && id.length() != 0
                                    && !favoriteCategories.contains(id)) {
                                cacheList.remove(streamData);
                                continue;
                            }

                        }
                    }

                    if (payload != null && payload instanceof ECProduct) {
                        ECProduct product = (ECProduct) payload;

                        // Drop products without a large image
                        if (product.largeMainImageUrl == null
                                || product.largeMainImageUrl.length() == 0) {
                            cacheList.remove(streamData);
                            continue;
                        }

                        // The key starts with the store name (or "" when it is null); for example
                        // a store "ShopA", name "Mug" and price 199 give "ShopAMug199". A product
                        // with a key already seen, in this batch or an earlier one, is removed.
                        String uniqueProductKey = (product.store.storeName != null ? product.store.storeName : "")
                                + product.getName() + product.price;
                        if (mProductKeySet.contains(uniqueProductKey)) {
                            cacheList.remove(streamData);
                            continue;
                        }

                        mProductKeySet.add(uniqueProductKey);
                    }
                }

                // Reordering runs after filtering, so only the kept items are paired by priority.
                reorderCacheList();

                // A load-more event is tracked only once rows exist, with the current row count as
                // the link position.
                if (rows != null && rows.size() > 0) {
                    YI13NTracker.trackEvent("load_more", new ECEventParams(null, null,
                            null, null, null, rows.size(), 0, null, null));
                    FlurryTracker.logEvent("discover_item_loadmore", new ECFlurryParams().withLinkPosition(rows.size()));
                }

                delayReturnIfRequired();

                hasData = true;
            }
        }

        return hasData;
    }

    /**
     * Delay thread if category card is shown and the time is not long enough.
     */
    private void delayReturnIfRequired() {
        // The wait counts from when getPendingView last showed the card. For example, a load that
        // ends 1500 ms after that keeps checking the clock for another 2500 ms. Once the card is
        // dismissed, the method returns at once.
        if (!PreferenceUtils.isCategoryCardDismissed()) {
            // The category card is shown(not dismissed), check if it's safe to dismiss it.
            while (System.currentTimeMillis() - mCardAnimationStartTime < CARD_SHOW_DURATION) {
                // Card is still being visible, so we spin here until it's safe
            }
        }
    }

    /**
     * Reorder the cached items by their priority, holding back a trailing unpaired item for the
     * next load.
     */
    private void reorderCacheList() {
        // An item held back by the previous load goes first, so it gets another chance to find a
        // priority-1 partner.
        if (mHeldBackData != null) {
            if (cacheList == null) {
                cacheList = new ArrayList<StreamData>(1);
            }
            cacheList.add(0, mHeldBackData);

            mHeldBackData = null;
        }

        if (cacheList != null) {
            // Remove all null element
            cacheList.removeAll(Collections.singleton(null));

            // The size is read once; swaps keep it the same, and the one removal is followed by
            // break.
            int size = cacheList.size();
            StreamData streamData;
            for (int i = 0; i < size; i++) {
                streamData = cacheList.get(i);
                // An item whose priority is not 2 must be followed by a priority-1 item. If it is
                // not, it is swapped one step right and checked again at its new index, so it
                // moves right until it has such a partner or reaches the end. For example,
                // priorities [1,2,2] become [2,2] and the 1 is held in mHeldBackData. Priorities
                // [1,2,1] become [2,1,1].
                if (streamData.priority != 2) {
                    if (i + 1 >= size) {
                        // Keep the last item for the next load.
                        mHeldBackData = streamData;

                        cacheList.remove(i);

                        break;
                    }

                    // When the next item has priority 1, it is skipped, so the loop's own i++
                    // moves past the whole pair; for example [3,1,2] is left as it is.
                    if (cacheList.get(i + 1).priority != 1) {
                        // Swap the item with its right one.
                        Collections.swap(cacheList, i, i + 1);
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    @Override
    protected void appendCachedData() {
        // call refresh because pull down
        boolean isCacheDataAvailable = isRefreshing;
        // A refresh batch replaces everything: the data, the rows, the marketing rows and the
        // pager positions, and it ends the refreshing state. A refresh with a null batch keeps the
        // old rows and leaves isRefreshing set.
        if (isRefreshing && cacheList != null) {
            data.clear();
            rows.clear();
            mMarketingActivityRowList.clear();
            mPagerIndexMap.clear();
            isRefreshing = false;
        }

        if (cacheList != null) {
            // After the first load or a refresh, the placeholder row comes first and then the
            // shortcut row. Each header row gets its own data entry, so the two lists keep the
            // same order.
            if (rows.isEmpty()) {
                StreamData streamData;

                streamData = new StreamData();
                data.add(streamData);

                rows.add(new DiscoveryListAdapter$DiscoveryTabPlaceholderRow(this));

                // Add s store shortcut row
                if (mStoreBannerCollection != null) {
                    streamData = new StreamData();
                    streamData.payload = mStoreBannerCollection;

                    data.add(streamData);

                    rows.add(new DiscoveryListAdapter$FavoriteStoreShortcutRow(this, streamData));
                }
            }

            // The topic row is placed before the items of the batch in which the topics first
            // become available.
            if (!mDisplayTopicCard && mTopics != null && mTopics.fields != null && !mTopics.fields.isEmpty()) {
                StreamData streamData = new StreamData();
                streamData.payload = mTopics;
                data.add(streamData);

                rows.add(new DiscoveryListAdapter$DiscoveryTopicRow(this, streamData));

                mDisplayTopicCard = true;
            }

            // cacheList is nulled after appending so the same batch can never be appended twice.
            data.addAll(cacheList);
            addRows(cacheList);
            cacheList = null;

            if (isCacheDataAvailable) {
                TelemetryLog.getInstance().logDurationStop("refresh_stream");
            }
        }

        Log.v(TAG, "discoveryadapter load complete");

        // The update broadcast goes out on every call, even when nothing was appended.
        Intent updateView = new Intent("UPDATE_VIEW_BROADCAST");
        activity.sendBroadcast(updateView);

        // The category card is shown only until the first append. Its animator is cancelled and
        // its callback dropped. The background is cleared before the snapshot bitmap is recycled,
        // so the view no longer refers to the bitmap when it is recycled. After that the card is
        // hidden and dismissed for good.
        // mCards is null when the card was already dismissed as this adapter was built (the
        // preference can be cleared later, e.g. by a sign-out).
        if (!PreferenceUtils.isCategoryCardDismissed() && mCards != null) {
            // Stop the card animation, release the snapshot and hide the card group.
            CategoryCardView cardView = mCards.cardView;
            cardView.listener = null;
            if (cardView.animator != null) {
                cardView.animator.cancel();
                cardView.animator = null;
            }
            if (mCards.snapshot != null && !mCards.snapshot.isRecycled()) {
                mCards.setBackgroundDrawable(null);
                mCards.snapshot.recycle();
                mCards.snapshot = null;
            }
            mCards.setVisibility(View.GONE);
            // From now on getPendingView and delayReturnIfRequired see the card as dismissed, for
            // this and any later adapter.
            PreferenceUtils.dismissCategoryCardForever();
        }
    }

    @Override
    public void onDataReady() {
        // The superclass runs first; then the first screen is reported and the crash screen is
        // switched off.
        super.onDataReady();
        ECStoreApplication.reportFirstScreen();
        ECStoreApplication.setShowCrashScreen(false);
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        View pendingView;

        if (!PreferenceUtils.isCategoryCardDismissed() && mCards != null) {
            // Get card group's layout params
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) mCards
                    .getLayoutParams();
            // A card group that was never laid out has no params, so it gets MATCH_PARENT in both
            // directions.
            if (layoutParams == null) {
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
            }

            // Set cards view height
            if (parent.getMeasuredHeight() != 0) {
                // Saves the measured height if it's valid.
                mPendingCardsHeight = parent.getMeasuredHeight();
                layoutParams.height = parent.getMeasuredHeight();
            } else if (mPendingCardsHeight != 0) {
                // Reuse the cached height.
                layoutParams.height = mPendingCardsHeight;
            } else {
                // Fall back to the screen height.
                WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display d = w.getDefaultDisplay();
                layoutParams.height = d.getHeight();
            }

            // The height is applied before the card is shown, so the next card appears at full
            // size.
            mCards.setLayoutParams(layoutParams);

            // Reset animation start time
            mCardAnimationStartTime = System.currentTimeMillis();
            // Show pending view.
            mCards.setVisibility(View.VISIBLE);
            // Each pending-view request moves to the next card and restarts the display time that
            // delayReturnIfRequired waits on.
            mCards.showNextCard();

            pendingView = mCards;
        } else {
            pendingView = super.getPendingView(parent);
        }

        return pendingView;
    }

    /**
     * Register OnDisplayItemListener to adapter.
     * @param listener, the listener to be registered.
     */
    void registerOnDisplayItemListener(
            DiscoveryListAdapter$OnDisplayItemListener listener) {
        // contains uses equals, so a listener that is already registered is not added again.
        if (!mOnDisplayItemListeners.contains(listener)) {
            mOnDisplayItemListeners.add(listener);
        }
    }

    /**
     * UnRegister item attached to adapter.
     * @param listener, the listener to be unregistered.
     */
    void unRegisterOnDisplayItemListeners(DiscoveryListAdapter$OnDisplayItemListener listener) {
        // Removing a listener that is not registered does nothing.
        if (mOnDisplayItemListeners.contains(listener)) {
            mOnDisplayItemListeners.remove(listener);
        }
    }

    @Override
    public void onScrollBegin(final IScrollable scrollable, final int scrollX, final int scrollY) {
        // onScroll notifies the listeners only after this has set the flag.
        mIsScrolling = true;
    }

    @Override
    public void onScroll(final IScrollable scrollable, final int scrollX, final int scrollY) {
        if (mIsScrolling) {
            // Every registered listener is told on each scroll step while scrolling.
            for (DiscoveryListAdapter$OnDisplayItemListener listener : mOnDisplayItemListeners) {
                listener.onDisplayItem();
            }
        }

    }

    @Override
    public void onScrollEnd(final IScrollable scrollable, final int scrollX, final int scrollY,
            final float velocity) {
        // Later onScroll calls notify no one until the next scroll begins.
        mIsScrolling = false;
    }

    @Override
    public void onScrollEnableChanged(final IScrollable scrollable, final boolean enabled) {
    }

    @Override
    public void onOverScrolled(final boolean atTopEdge) {

    }

    @Override
    public void onMovedToScrapHeap(View view) {
        // A view that is itself a display listener is unregistered so it stops getting scroll
        // notices once recycled. Otherwise, a surprise-deal scratch holder found in the view's tag
        // is paused.
        if (view instanceof DiscoveryListAdapter$OnDisplayItemListener) {
            unRegisterOnDisplayItemListeners((DiscoveryListAdapter$OnDisplayItemListener) view);
        } else {
            Object obj = view.getTag();
            if (obj instanceof DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder) {
                Log.d("SurpriseDealScratchViewHolder", "onMovedToScrapHeap to pause mediaplater");
                ((DiscoveryListAdapter$SurpriseDealScratchRow$SurpriseDealScratchViewHolder) obj).pause();
            }
        }
    }

    /**
     * Remove the item at position in list adapter, with a first of an animation.
     * @param pos, the position of the item to be removed
     * @param child, the target view which has the animation
     */
    public void setItemRemovedWithAnimation(int pos, View child) {
        // The bounds are checked against data. A removable row animates first and is marked in the
        // animation's end callback; any other row is marked at once.
        if (pos >= 0 && pos < data.size()) {
            DiscoveryListAdapter$StreamRow row = rows.get(pos);
            if (row instanceof DiscoveryListAdapter$IRemovableRow) {
                ((DiscoveryListAdapter$IRemovableRow) row).animateRemoval(child, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The item is marked only after the removal animation ends.
                        setItemRemoved(pos);
                    }
                });
            } else {
                setItemRemoved(pos);
            }
        }
    }

    /**
     * Remove the item at position and notify or call {@link #notifyDataSetChanged()}.
     * @param pos, the position of the item to be removed
     */
    public void setItemRemoved(int pos) {
        // The entry stays in data; only its fromCache flag is set before the refresh notification.
        // Out-of-range positions are ignored.
        if (pos >= 0 && pos < data.size()) {
            data.get(pos).fromCache = true;
            notifyDataSetChanged();
        }

    }

    public DiscoveryListAdapter$SurpriseDealType getSurpriseDealType() {
        // Returns the style chosen at the last setup, which is the one used for every
        // surprise-deal row built since then.
        return mSurpriseType;
    }

    public void setOnSurpriseDealsTimesUpListener(DiscoveryListAdapter$OnSurpriseDealsTimesUpListener listener) {
        // Each of the three listeners is held through a WeakReference, so the caller must keep its
        // own strong reference or the callback may be cleared.
        mOnSurpriseDealsTimesUpListenerRef = new WeakReference<DiscoveryListAdapter$OnSurpriseDealsTimesUpListener>(listener);
    }

    public void setOnProductOptionListener(DiscoveryListAdapter$OnProductOptionButtonListener listener) {
        mOnProductOptionListener = new WeakReference<DiscoveryListAdapter$OnProductOptionButtonListener>(listener);

    }

    public void setOnProductCollectionEventListener(DiscoveryListAdapter$OnProductCollectionChangedListener listener) {
        mOnProductCollectionChangedListenerRef = new WeakReference<DiscoveryListAdapter$OnProductCollectionChangedListener>(listener);
    }

    WeakReference<DiscoveryListAdapter$OnSurpriseDealsTimesUpListener> mOnSurpriseDealsTimesUpListenerRef;

    WeakReference<DiscoveryListAdapter$OnProductOptionButtonListener> mOnProductOptionListener;

    @SuppressWarnings("unused")
    private WeakReference<DiscoveryListAdapter$OnProductCollectionChangedListener> mOnProductCollectionChangedListenerRef;

    public void setCityDistrictCollection(ECCityDistrictCollection districtCollection) {
        // Stored as it is, with no copy and no null check.
        mCityDistrictCollection = districtCollection;
    }
}
