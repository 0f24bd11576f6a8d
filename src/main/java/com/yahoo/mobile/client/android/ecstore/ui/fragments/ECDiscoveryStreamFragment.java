/*
 * Runs the Discovery tab. It shows a two-column staggered grid of StreamData rows, backed by a
 * DiscoveryListAdapter that receives this fragment's mDataList, and supports pull-to-refresh. The
 * view setup wires the adapter. Activity creation fetches city data once, and each resume may
 * reload the marketing activity list, at most once per 30 seconds; both results are handed to the
 * adapter. The adapter calls back for finished refreshes, "See Options" taps, expired surprise
 * deals and collection changes. Tapping a surprise deal opens its product page, while the option
 * popup handles favorite, unlike-store and share. Account changes trigger a full refresh, and
 * every visibility change broadcasts whether the store banner may auto-slide.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.handmark.pulltorefresh.library.OnRefreshListener;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.deskclock.widget.sgv.StaggeredGridView;
import com.commonsware.cwac.endless.OnRefreshCompleteListener;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECMarketingActivityList;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECSurpriseDeal;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;
import com.yahoo.mobile.client.android.ecstore.stream.framework.StreamData;
import com.yahoo.mobile.client.android.ecstore.tasks.AddToProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener;
import com.yahoo.mobile.client.android.ecstore.tasks.GetMarketingActivityListTask;
import com.yahoo.mobile.client.android.ecstore.tasks.GetMarketingActivityListTask.OnMarketingActivityListLoadedListener;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECCountDownTimer;
import com.yahoo.mobile.client.android.ecstore.ui.ECDiscoveryProductOptionPopupWindow;
import com.yahoo.mobile.client.android.ecstore.ui.ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECDiscoveryProductOptionPopupWindow$ProductOption;
import com.yahoo.mobile.client.android.ecstore.ui.ECPullToRefreshStaggeredGridView;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerAnimationView;
import com.yahoo.mobile.client.android.ecstore.ui.ECTimerAnimationView$ECTimerAnimationViewAnimatorListener;
import com.yahoo.mobile.client.android.ecstore.ui.SnowfallView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$OnProductCollectionChangedListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$OnProductOptionButtonListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$OnSurpriseDealsTimesUpListener;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.DiscoveryListAdapter$SurpriseDealType;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment is used for Discovery.
 */
public class ECDiscoveryStreamFragment extends ECFragment
        implements OnBackStackChangedListener,
        StaggeredGridView.OnItemClickListener,
        OnRefreshCompleteListener,
        GetCityTaskListener,
        OnMarketingActivityListLoadedListener,
        ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener,
        DiscoveryListAdapter$OnProductCollectionChangedListener,
        DiscoveryListAdapter$OnProductOptionButtonListener,
        DiscoveryListAdapter$OnSurpriseDealsTimesUpListener,
        IAccountStatusListener {

    // Data shown by the adapter
    private List<StreamData> mDataList = new ArrayList<>();

    /**
     * The grid inside mRefreshViewDiscovery; it is looked up again on each onCreateView, while
     * mAdapter outlives the view.
     */
    private StaggeredGridView mStaggeredGridView;
    /**
     * Created once in setupAdapter and kept until onDestroy, so a recreated view reuses the same
     * adapter and rows.
     */
    private DiscoveryListAdapter mAdapter;

    ECPullToRefreshStaggeredGridView mRefreshViewDiscovery;

    private View mNoResultView;
    private ImageView mNoResultImg;
    private TextView mNoResultText;

    /**
     * Cached result of GetCityTask. While it is non-null, onActivityCreated does not fetch the
     * cities again.
     */
    private ECCityDistrictCollection mCityDistrictCollection;

    /**
     * Both fields hold the running task so that onDestroy can cancel it.
     */
    private GetMarketingActivityListTask mGetMarketingActivityListTask;
    private GetCityTask mGetCityTask;

    /**
     * Kept so that onProductOptionSelected can refuse a new favorite toggle while either request
     * is still running.
     */
    private AddToProductCollectionTask mAddToProductCollectionTask;
    private DeleteFromProductCollectionTask mDeleteFromProductCollectionTask;

    public ECDiscoveryStreamFragment() {

    }

    /**
     * Supplies an empty arguments Bundle, so getArguments() is non-null on this fragment.
     */
    public static ECDiscoveryStreamFragment newInstance() {
        ECDiscoveryStreamFragment fragment = new ECDiscoveryStreamFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    // Save the position of cell which user click for "See Options", used for unlike and remove selected scratch row cell
    private int mOptionProductPosition;
    /**
     * Weak reference to the tapped row view, so a popup left open does not keep a dead row alive.
     * onUnlikeStore reads it together with mOptionProductPosition.
     */
    private WeakReference<View> mOptionProductViewRef;
    /**
     * Single countdown for the scratch-card row. A new first tap, a refresh or onDestroy cancels
     * it before it is replaced or dropped.
     */
    private ECCountDownTimer mTimerForScratchRow;

    SnowfallView mSnowfallView;
    boolean mSnowfallViewLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.ec_fragment_discovery, container, false);

        mSnowfallView = (SnowfallView) view.findViewById(R.id.snowfall);
        mRefreshViewDiscovery = (ECPullToRefreshStaggeredGridView) view.findViewById(R.id.refresh_view_discovery);
        // The adapter sizes its full-height cards from the grid's measured height itself.
        mStaggeredGridView = mRefreshViewDiscovery.getRefreshableView();
        // Hide the header layout
        mRefreshViewDiscovery.getHeaderLayout().setVisibility(View.INVISIBLE);
        // Set two columns cascading staggered grid view
        mStaggeredGridView.setColumnCount(2);
        // Set margin
        mStaggeredGridView.setItemMargin(getResources().getDimensionPixelOffset(R.dimen.ec_category_listview_margin));
        // Grid taps go to onItemClick, which only reacts to surprise-deal rows.
        mStaggeredGridView.setOnItemClickListener(this);
        // With over-scroll off, the grid's own edge glow does not compete with the pull-to-refresh
        // gesture of the wrapping view.
        mStaggeredGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mStaggeredGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Must run after the grid is found and before any data arrives, because it attaches the
        // adapter and its listeners to the new views.
        setupAdapter();

        mNoResultView = view.findViewById(R.id.no_result);
        mNoResultText = (TextView) view.findViewById(R.id.no_result_text);
        mNoResultText.setText(R.string.ec_listview_no_result);
        mNoResultImg = (ImageView) view.findViewById(R.id.no_result_img);
        mNoResultImg.setImageResource(R.drawable.no_order_small);

        // Starts with the grid shown and the no-result panel gone. Nothing here switches them
        // later.
        mRefreshViewDiscovery.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);

        return view;
    }


    //----- Fragment life cycle -----
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fetches cities only when none are cached, cancelling any earlier task first so only one
        // result can arrive.
        if (mCityDistrictCollection == null) {
            if (mGetCityTask != null) {
                mGetCityTask.cancel(true);
                mGetCityTask = null;
            }
            // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on
            // the serial executor.
            mGetCityTask = new GetCityTask(this);
            mGetCityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // determine update GetMarketingActivityListTask or not
        long currentTimestamp = System.currentTimeMillis();
        long lastPublishTimestamp = PreferenceUtils.getMarketingActivityListTimestamp();
        // Reloads only when at least 30000 ms have passed since the saved timestamp. For example,
        // saved 1,000,000 and now 1,020,000 gives 20,000, so the reload is skipped; at 1,030,000
        // it runs.
        if (currentTimestamp - lastPublishTimestamp >= 30000L) {
            mGetMarketingActivityListTask = new GetMarketingActivityListTask(this);
            mGetMarketingActivityListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Resuming means the tab is on screen again, so banner sliding is turned back on.
        notifyEnableStoreBannerAutoSlide(true);
    }

    @Override
    public void onPause() {
        // Sent before super.onPause so the broadcast still goes out while the fragment is fully
        // active.
        notifyEnableStoreBannerAutoSlide(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden means stop sliding; shown means slide again.
        notifyEnableStoreBannerAutoSlide(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        notifyEnableStoreBannerAutoSlide(isVisibleToUser);
    }

    @Override
    public void onBackStackChanged() {
        // Sliding is enabled only when the parent's child back stack is empty, meaning nothing is
        // pushed above this fragment in its container. Without a parent or a parent activity, it
        // stays off.
        if ((getParentFragment() != null) && (getParentFragment().getActivity() != null)) {
            if (getParentFragment().getChildFragmentManager().getBackStackEntryCount() == 0) {
                notifyEnableStoreBannerAutoSlide(true);
            } else {
                notifyEnableStoreBannerAutoSlide(false);
            }
        } else {
            notifyEnableStoreBannerAutoSlide(false);
        }
    }

    /**
     * Sends a broadcast to notify store banner that whether if banner auto playing should be enabled or not.
     *
     * @param shouldAutoSlide whether if store banner slide automatically this time.
     */
    private void notifyEnableStoreBannerAutoSlide(boolean shouldAutoSlide){
        // Local broadcast with action "store_banner_auto_slide_enable_changed" and boolean extra
        // "enable_store_banner_auto_slide"; the receiver has to use both strings exactly.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("store_banner_auto_slide_enable_changed")
                .putExtra("enable_store_banner_auto_slide", shouldAutoSlide));
    }

    //----- Setup Adapter -----
    private void setupAdapter() {
        // The list is cleared only when a new adapter is built. A reused adapter keeps its rows
        // across view recreation.
        if (mAdapter == null) {
            mDataList.clear();
            mAdapter = new DiscoveryListAdapter(getActivity(), "", mDataList);
            mAdapter.setCityDistrictCollection(mCityDistrictCollection);
        }

        // The header and refresh listeners are re-set on every call because the pull-to-refresh
        // view is new each time onCreateView runs.
        mRefreshViewDiscovery.getHeaderLayout().setOnLoadingLayoutEventListener(mAdapter);
        // A pull gesture just asks the adapter to reload. The adapter reports back through
        // onRefreshComplete.
        mRefreshViewDiscovery.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.refreshData();
            }
        });
        // The adapter also serves as recycler listener, so it is told when the grid recycles row
        // views.
        mStaggeredGridView.setAdapter(mAdapter);
        mStaggeredGridView.setRecyclerListener(mAdapter);
        mAdapter.setRefreshCompleteListener(this);
        mAdapter.setOnSurpriseDealsTimesUpListener(this);
        mAdapter.setOnProductOptionListener(this);
        mAdapter.setOnProductCollectionEventListener(this);
    }

    //----- Tracking -----
    @Override
    protected void logScreen() {
        // Logs the screen only when this fragment is not covered by a child of its tab container.
        // It also skips logging when OrderTracker reports a return from a purchase.
        if ((!(getParentFragment() instanceof ECBaseTabContainerFragment))
                || (!((ECBaseTabContainerFragment) getParentFragment()).hasChildFragments())) {
            if (!OrderTracker.getFromPurchase()) {
                YI13NTracker.trackScreen(YI13NTracker.discoveryStream, new ECScreenParams(null, null, null));
                FlurryTracker.logEvent("discover_view_classic", new ECFlurryParams().withScreen(
                        YI13NTracker.discoveryStream).withLoginStatus().withBcookie());
            }
        }
    }

    //----- Lifecycle -----
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Account listener registration is paired with removal in onDetach, so each attach adds
        // exactly one listener.
        registerListener();
        // The back stack listener is added to the parent's child manager only when a parent with
        // an activity exists; onDetach removes it under the same check.
        if ((getParentFragment() != null) && (getParentFragment().getActivity() != null)) {
            getParentFragment().getChildFragmentManager().addOnBackStackChangedListener(this);
        }
    }


    @Override
    public void onDetach() {
        if ((getParentFragment() != null) && (getParentFragment().getActivity() != null)) {
            getParentFragment().getChildFragmentManager().removeOnBackStackChangedListener(this);
        }
        unregisterListener();
        // Clears the deal-expiry and option callbacks so the adapter cannot call into a detached
        // fragment.
        if (mAdapter != null) {
            mAdapter.setOnSurpriseDealsTimesUpListener(null);
            mAdapter.setOnProductOptionListener(null);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels the scratch countdown first so it cannot fire a row removal after the adapter is
        // gone.
        if (mTimerForScratchRow != null) {
            mTimerForScratchRow.cancelTimer();
            mTimerForScratchRow = null;
        }
        if (mGetMarketingActivityListTask != null) {
            mGetMarketingActivityListTask.cancel(true);
            mGetMarketingActivityListTask = null;
        }
        if (mGetCityTask != null) {
            mGetCityTask.cancel(true);
            mGetCityTask = null;
        }
        // Unhooks callbacks and empties the adapter before dropping it, so any pending adapter
        // work cannot reach this fragment.
        if (mAdapter != null) {
            mAdapter.setRefreshCompleteListener(null);
            mAdapter.setOnSurpriseDealsTimesUpListener(null);
            mAdapter.setOnProductOptionListener(null);
            mAdapter.clear();
            mAdapter = null;
        }

        // Detaches the adapter from the grid so the grid stops holding it.
        mStaggeredGridView.setAdapter(null);

        super.onDestroy();
    }

    //----- Click listener -----
    @SuppressLint("InflateParams")
    @Override
    public void onItemClick(StaggeredGridView parent, final View view, final int position, long id) {
        // Ignores taps that FastClickUtils treats as too rapid, so one gesture cannot push two
        // product pages.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // Positions are checked against mDataList, the list given to the adapter, so an index
        // beyond the current rows is ignored.
        if ((position >= 0) && (position < mDataList.size())) {
            StreamData data = mDataList.get(position);
            if (data == null || data.sourceType == null) {
                return;
            }

            // Only SURPRISE_DEAL rows respond to a tap; every other source type falls through to
            // the default branch.
            switch (data.sourceType) {
            case SURPRISE_DEAL:
                final ECSurpriseDeal surpriseDeal = (ECSurpriseDeal) data.payload;
                final ECProduct product = surpriseDeal.product;
                // Surprise deal scratch card
                if (mAdapter.getSurpriseDealType() == DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE) {
                    // A zero display time marks a scratch card not yet opened. Only that first tap
                    // stamps the time and starts the row countdown; later taps reuse the stamp.
                    if (surpriseDeal.discoveryDisplayTime == 0L) {
                        surpriseDeal.discoveryDisplayTime = System.currentTimeMillis();

                        // When we click on the first time, start Timer for the whole row
                        if (mTimerForScratchRow != null) {
                            mTimerForScratchRow.cancelTimer();
                            mTimerForScratchRow = null;
                        }
                        // Length is countMinutes times 60000 ms, computed in float; for example
                        // 1.5 minutes gives 90000 ms. When it ends, onSurpriseDealsTimesUp removes
                        // the row, but only if the fragment is still valid.
                        mTimerForScratchRow = new ECCountDownTimer(
                                (long) (surpriseDeal.countMinutes * 60000.0F),
                                view, position) {

                                    @Override
                                    public void onTimesUp(View view, final int position) {
                                        if (isValid()) {
                                            onSurpriseDealsTimesUp(new WeakReference<View>(view), position);
                                        }
                                    }
                                }
                                .startTimer();
                    }
                    // The product goes to the next fragment as its toString() form, along with the
                    // display time and length, so that page can show the same countdown.
                    ECProductItemFragment productFragment = ECProductItemFragment.newInstanceForScratch(product == null ? null
                            : product.toString(), surpriseDeal.discoveryDisplayTime, surpriseDeal.countMinutes);

                    ECStoreActivity storeActivity = (ECStoreActivity) getActivity();
                    if (storeActivity != null) {
                        storeActivity.pushFragment(productFragment, R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                }
                // Surprise deal timer
                else {
                    // Timer-type deal: a floating timer view flies from the tapped cell while the
                    // product page is pushed.
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    ECTimerAnimationView animationCell = (ECTimerAnimationView) inflater.inflate(R.layout.ec_timer_animation_cell, null);
                    // Remaining time is the full length minus the time since first display. For
                    // example, 10 minutes is 600000 ms; displayed 120000 ms ago, that leaves
                    // 480000 ms.
                    animationCell.startCountDown((long) (surpriseDeal.countMinutes * 60000.0F)
                            - (System.currentTimeMillis() - surpriseDeal.discoveryDisplayTime));

                    final View cellContainer = view.findViewById(R.id.cell_container);
                    int[] locationOfCellView = new int[2];
                    // The fragment root's screen position; only its y value is used, as the
                    // flight's end height.
                    getView().getLocationOnScreen(locationOfCellView);

                    ECProductItemFragment productFragment = ECProductItemFragment.newInstanceForTimer(product == null ?
                            null : product.toString(),
                            surpriseDeal.discoveryDisplayTime, surpriseDeal.countMinutes);
                    animationCell.setOnTimerAnimationListener(productFragment);
                    ECStoreActivity storeActivity = (ECStoreActivity) getActivity();
                    if (storeActivity != null) {
                        storeActivity.pushFragment(productFragment, R.anim.slide_from_right, R.anim.slide_to_left);
                    }
                    // The real cell is hidden while the floating copy flies, then shown again by
                    // the runnable below.
                    cellContainer.setVisibility(View.INVISIBLE);
                    int[] locationOfView = new int[2];
                    cellContainer.getLocationOnScreen(locationOfView);

                    // Vertical placement centres the floating view on the cell. For example, a
                    // height of 300 against a cell of 200 puts it 50 pixels above the cell's top.
                    animationCell.setX(locationOfView[0]);
                    animationCell.setY(locationOfView[1] - (animationCell.height - cellContainer.getMeasuredHeight()) * 0.5f);
                    // Both animators run 700 ms with ease-in-out. X moves to displaySize.x and Y
                    // to the fragment root's top minus the view's height.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(animationCell, "translationX",
                            new float[]{animationCell.getX(), animationCell.displaySize.x});
                    animatorX.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorX.setDuration(700);

                    // animatorY carries the ECTimerAnimationView listener, so that view's
                    // end-of-flight handling follows the vertical movement.
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(animationCell, "translationY",
                            new float[]{animationCell.getY(), locationOfCellView[1] - animationCell.height});
                    animatorY.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorY.setDuration(700);

                    animatorY.addListener(new ECTimerAnimationView$ECTimerAnimationViewAnimatorListener(animationCell));

                    // The set is stored on the view itself, so the view keeps the running flight.
                    animationCell.flightAnimator = new AnimatorSet();
                    animationCell.flightAnimator.playTogether(animatorX, animatorY);
                    animationCell.flightAnimator.start();

                    // The 700 ms delay matches the flight duration, so the cell reappears when the
                    // flight ends.
                    cellContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cellContainer.setVisibility(View.VISIBLE);
                        }
                    }, 700);
                }

                // Runs after the display time has been stamped, so the saved deal carries the
                // first-tap time.
                PreferenceUtils.saveSurpriseDeal(surpriseDeal);

                // Scratch and timer taps are told apart by content name. The product id and name
                // are null when the deal has no product.
                YI13NTracker.trackEvent("tap",
                        new ECEventParams(mAdapter.getSurpriseDealType() == DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE ? "surprise_deal_scratcher"
                                : "surprise_deal_timer",
                                null,
                                "surprise_deal",
                                product == null ? null : product.productId,
                                product == null ? null : product.getName(),
                                position,
                                0,
                                null,
                                null));
                FlurryTracker.logEvent(
                        "discover_item_click",
                        new ECFlurryParams()
                                .putIfNotEmpty("content_name", mAdapter.getSurpriseDealType() == DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE ?
                                        "surprise_deal_scratcher" : "surprise_deal_timer")
                                .putIfNotEmpty("target_id", product == null ? null : product.productId)
                                .putIfNotEmpty("target_name", product == null ? null : product.getName())
                                .withLinkPosition(position));
                break;

            default:
                break;
            }
        }
    }

    //----- Listeners -----
    private void registerListener() {
        // Account callbacks (login, auto-login, sign-out) drive refreshDiscovery.
        NetworkUtils.addAccountStatusListener(this);
    }

    private void unregisterListener() {
        NetworkUtils.removeAccountStatusListener(this);
    }

    //----- Refresh -----
    public void refreshDiscovery(boolean isForEnterTab) {
        // Entering the tab scrolls to the top and shows the refresh indicator before the reload.
        // Other callers reload in place.
        if (isForEnterTab) {
            mStaggeredGridView.resetToTop();
            mRefreshViewDiscovery.setRefreshing();
        }

        // cancel timer first
        if (mTimerForScratchRow != null) {
            // The countdown holds a row view and position from the old data. Cancelling it stops a
            // later removal from hitting the refreshed list.
            mTimerForScratchRow.cancelTimer();
            mTimerForScratchRow = null;
        }

        // The adapter reloads and reports back through onRefreshComplete.
        mAdapter.refreshData();
    }

    @Override
    public void onRefreshComplete() {
        // Ignored once the fragment is no longer valid, since the refresh view may be gone.
        if (isValid()) {
            mRefreshViewDiscovery.onRefreshComplete();
        }
    }

    //----- Listeners -----
    @Override
    public void onAutoLoginSuccess(String account) {
        // A successful login changes what the stream shows, so it reloads from the top like
        // entering the tab.
        if (isValid()) {
            refreshDiscovery(true);
        }
    }

    @Override
    public void onLoginSuccess(String account) {
        if (isValid()) {
            refreshDiscovery(true);
        }
    }

    @Override
    public void onLoginFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void onSignOut() {
        // Sign-out reloads in the same way as login.
        refreshDiscovery(true);
    }

    @Override
    protected void onScrollToTop() {
        // Skips scrolling when the adapter has no rows.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (mStaggeredGridView != null) {
                mStaggeredGridView.resetToTop();
            }
        }
    }

    @Override
    public void onSurpriseDealsTimesUp(final WeakReference<View> rowReference, final int rowPosition) {
        // Returns early when the adapter is gone, the position is past the end of the list, or no
        // row reference was passed.
        if (mAdapter == null || mDataList.size() <= rowPosition || rowReference == null) {
            return;
        }
        StreamData data = mDataList.get(rowPosition);
        // The row at that position may no longer hold a surprise deal after a refresh; in that
        // case nothing is tracked or removed.
        if (!(data.payload instanceof ECSurpriseDeal)) {
            return;
        }

        ECProduct timesUpProduct = ((ECSurpriseDeal) data.payload).product;
        YI13NTracker
                .trackEvent("vanish_module",
                        new ECEventParams(
                                mAdapter.getSurpriseDealType() == DiscoveryListAdapter$SurpriseDealType.SURPRISEDEAL_SCRATCH_TYPE ? "surprise_deal_scratcher"
                                        : "surprise_deal_timer",
                                null,
                                "surprise_deal",
                                timesUpProduct == null ? null : timesUpProduct.productId,
                                timesUpProduct == null ? null : timesUpProduct.getName(),
                                rowPosition,
                                0,
                                null,
                                null));

        // Remove row
        View rowView = rowReference != null ? rowReference.get() : null;
        // A null view, such as one already collected, makes the row go without animation.
        removeRowItemWithAnimation(rowView, rowPosition);
    }

    @Override
    public void onProductOptionClick(View popUpAnchor, View view, final int position, ECProduct product, StreamSourceType sourceType) {
        if (position < 0
                || position >= mDataList.size()
                || product == null) {
            return;
        }
        // Saved for onUnlikeStore, which runs later from the popup callback.
        mOptionProductViewRef = new WeakReference<View>(view);
        mOptionProductPosition = position;

        // The popup opens at the horizontal centre and bottom edge of the anchor's on-screen
        // rectangle, with TOP|LEFT gravity so those values act as its top-left point.
        Rect offsetRect = new Rect();
        popUpAnchor.getGlobalVisibleRect(offsetRect);
        ECDiscoveryProductOptionPopupWindow pw = new ECDiscoveryProductOptionPopupWindow(getActivity(), product, sourceType);
        pw.listenerRef = new WeakReference<ECDiscoveryProductOptionPopupWindow$OnProductOptionSelectedListener>(
                this);
        pw.setFocusable(true);
        pw.setTouchable(true);
        // The popup holds this fragment only through the weak listenerRef set above.
        pw.showAtLocation(popUpAnchor, Gravity.TOP | Gravity.LEFT, offsetRect.centerX(),
                offsetRect.bottom);

        // Tracking reads the item back from the adapter and runs only while the saved position is
        // below its count.
        if (mOptionProductPosition < mAdapter.getCount()) {
            StreamData data = (StreamData) mAdapter.getItem(mOptionProductPosition);
            if (data != null) {
                YI13NTracker.trackEvent("display_module",
                        new ECEventParams("see_options",
                                null,
                                data.sourceType.toString(),
                                null,
                                null,
                                position,
                                0,
                                null,
                                null));
            }
        }
    }

    @Override
    public void onProductOptionSelected(ECProduct product, ECDiscoveryProductOptionPopupWindow$ProductOption option, StreamSourceType sourceType) {
        // Popup choices that arrive after the fragment has become invalid are dropped.
        if (!isValid()) {
            return;
        }

        if (product != null) {
            if (option == ECDiscoveryProductOptionPopupWindow$ProductOption.FAVORITE) {
                FlurryTracker.logEvent("discover_options_click",
                        new ECFlurryParams()
                                .putIfNotEmpty("link_name", getString(R.string.ec_discover_flurry_favorite))
                );

                // Logged-out users get a toast. A new add or remove starts only when neither
                // collection task is pending; otherwise the tap does nothing.
                if (!NetworkUtils.isLoggedIn()) {
                    Toast.makeText(getActivity(), R.string.ec_login_required_for_add_to_collection, Toast.LENGTH_SHORT).show();
                } else if ((mAddToProductCollectionTask == null || mAddToProductCollectionTask
                        .getStatus() == AsyncTask.Status.FINISHED)
                        && (mDeleteFromProductCollectionTask == null || mDeleteFromProductCollectionTask
                        .getStatus() == AsyncTask.Status.FINISHED)) {

                    // When the product's favorite state changes, the listener redraws the grid and
                    // shows the add or remove toast, provided the fragment is still valid.
                    product.setDataChangeListener(new ECProduct.DataChangeListener() {

                        @Override
                        public void onFavoriteChanged(boolean isFavorite) {
                            if (isValid() && mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                if (isFavorite) {
                                    Toast.makeText(getActivity(), R.string.ec_add_to_shop_list_message,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(),
                                            R.string.ec_remove_from_shop_list_message,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    // The current state picks the direction: a non-favorite is added and a
                    // favorite removed. Both tasks run on YQLAsyncTask.threadPool.
                    if (!product.getIsFavorite()) {
                        mAddToProductCollectionTask = new AddToProductCollectionTask();
                        mAddToProductCollectionTask.executeOnExecutor(
                                YQLAsyncTask.threadPool,
                                product);
                    } else {
                        mDeleteFromProductCollectionTask = new DeleteFromProductCollectionTask();
                        mDeleteFromProductCollectionTask.executeOnExecutor(
                                YQLAsyncTask.threadPool,
                                product);
                    }

                    // target_type is "add" when the product was not a favorite at this point and
                    // "remove" otherwise. This matches the task chosen above.
                    ECFlurryParams flurryParams = new ECFlurryParams();

                    if (sourceType != null) {
                        flurryParams.putIfNotEmpty("content_name", sourceType.toString());
                    }
                    flurryParams.putIfNotEmpty("target_id", product.productId);
                    flurryParams.putIfNotEmpty("target_name", product.getName());
                    if (!product.isFavorite) {
                        flurryParams.putIfNotEmpty("target_type",
                                "add");
                    } else {
                        flurryParams.putIfNotEmpty("target_type",
                                "remove");
                    }

                    FlurryTracker.logEvent("discover_favorite_click", flurryParams);
                }
            } else if (option == ECDiscoveryProductOptionPopupWindow$ProductOption.UNLIKE) {
                FlurryTracker.logEvent("discover_options_click",
                        new ECFlurryParams()
                                .putIfNotEmpty("link_name", getString(R.string.ec_discover_flurry_unlike))
                );

                // Hides the product's store and removes the row saved by onProductOptionClick.
                onUnlikeStore(product);
            } else if (option == ECDiscoveryProductOptionPopupWindow$ProductOption.SHARE) {
                FlurryTracker.logEvent("discover_options_click",
                        new ECFlurryParams()
                                .putIfNotEmpty("link_name", getString(R.string.ec_discover_flurry_share))
                );

                // Plain-text send intent holding the product name and an item address built from
                // productId. It is started directly, without a chooser.
                Intent shareProductIntent = new Intent();
                shareProductIntent.setAction(Intent.ACTION_SEND);
                shareProductIntent.putExtra(Intent.EXTRA_TEXT,
                        product.getName() + " https://shop.example/item/"
                                + product.productId);
                shareProductIntent.setType("text/plain");

                startActivity(shareProductIntent);
            }
        }
    }
    /**
     * Uses product.storeId when it is non-empty and falls back to store.storeId. With no id from
     * either, nothing is stored or removed.
     */
    private void onUnlikeStore(ECProduct product){
        if (product == null) {
            return;
        }
        String storeId;
        String storeName;

        if (!TextUtils.isEmpty(product.storeId)) {
            storeId = product.storeId;
        } else {
            storeId = product.store != null ? product.store.storeId : null;
        }

        storeName = product.store != null ? product.store.storeName : null;

        // Adds the id to the saved unliked stores before the row is removed.
        if (!TextUtils.isEmpty(storeId)) {
            PreferenceUtils.addUnlikedStoreId(storeId);

            // The toast only appears when the store has a non-empty name.
            if (product.store != null && !TextUtils.isEmpty(product.store.storeName)) {
                Toast.makeText(getActivity(), R.string.ec_discover_flurry_unlike, Toast.LENGTH_SHORT).show();
            }

            // Removes the row at the position saved by the last "See Options" tap, animating it
            // when its view is still held and visible.
            View row = mOptionProductViewRef != null ? mOptionProductViewRef.get() : null;
            removeRowItemWithAnimation(row, mOptionProductPosition);

            if (mOptionProductPosition < mAdapter.getCount()) {
                StreamData data = (StreamData) mAdapter.getItem(mOptionProductPosition);
                if (data != null) {
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("see_options",
                                    "store",
                                    data.sourceType.toString(),
                                    storeId,
                                    storeName,
                                    mOptionProductPosition,
                                    0,
                                    null,
                                    null));
                }
            }
        }
    }
    /**
     * Chooses between animated and plain removal in the adapter. Both expiry and unlike go through
     * here.
     */
    private void removeRowItemWithAnimation(View row, int position) {
        int firstPosition = mStaggeredGridView.getCurrentFirstPosition();
        // lastPosition is one past the last visible child, and the check uses <. With first 10
        // and 6 children, positions 10 to 15 pass. A row is animated out only when it is in that
        // range and its view is still held; otherwise it is removed without animation.
        int lastPosition = firstPosition + mStaggeredGridView.getChildCount();
        if ((position >= firstPosition)
                && (position < lastPosition)
                && (row != null)) {
            // The adapter receives the row view so it can animate that exact cell away.
            mAdapter.setItemRemovedWithAnimation(position, row);
        } else {
            // Off-screen rows, or rows whose view is gone, are removed without animation.
            mAdapter.setItemRemoved(position);
        }
    }

    @Override
    public String getTitle() {
        // Reads the title through getActivity(), so it needs an attached activity.
        return getActivity().getResources().getString(R.string.ec_discovery_tab_name);
    }

    /**
     * Adapter-side favorite toggles log the same "discover_favorite_click" event as the popup
     * path. Here the direction comes from isToCollect, not from the product.
     */
    public void onProductCollectionChanged(
            StreamSourceType sourceType,
            ECProduct product,
            boolean isToCollect) {
        if (!isValid()) {
            return;
        }

        ECFlurryParams flurryParams = new ECFlurryParams();

        if (sourceType != null) {
            flurryParams.putIfNotEmpty("content_name", sourceType.toString());
        }

        if (product != null) {
            flurryParams.putIfNotEmpty("target_id", product.productId);
            flurryParams.putIfNotEmpty("target_name", product.getName());
        }

        // true logs "add" and false logs "remove".
        if (isToCollect) {
            flurryParams.putIfNotEmpty("target_type",
                    "add");
        } else {
            flurryParams.putIfNotEmpty("target_type",
                    "remove");
        }

        FlurryTracker.logEvent("discover_favorite_click", flurryParams);
    }

    //----- Tasks's callback -----
    @Override
    public void onGetCityTaskCompleted(ECCityDistrictCollection cityDistrictCollection) {
        // City results arriving after the fragment is invalid are dropped and not cached.
        if (!isValid()) {
            return;
        }

        // Caching it makes later onActivityCreated calls skip the fetch.
        mCityDistrictCollection = cityDistrictCollection;

        // The grid is redrawn because rows created before the cities arrived had no city data.
        if (mAdapter != null) {
            mAdapter.setCityDistrictCollection(cityDistrictCollection);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMarketingActivityListLoaded(ECMarketingActivityList marketingActivityList) {
        // The list is dropped when the fragment is invalid or the adapter has already been
        // released in onDestroy.
        if (!isValid() || mAdapter == null) {
            return;
        }

        // The adapter takes the new list directly; this fragment keeps no copy.
        mAdapter.refreshMarketingActivityList(marketingActivityList);
    }
}
