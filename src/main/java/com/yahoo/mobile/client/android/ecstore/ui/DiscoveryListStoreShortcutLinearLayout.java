/*
 * Shows a grid of store shortcuts and a banner pager that auto-advances every two seconds, and
 * passes taps on tiles and banners to weakly held listeners while logging tracking events.
 * onFinishInflate wires the grid to ECStoreShortcutAdapter and the pager to
 * ECStoreBannerPagerAdapter, which reads bannerCollection straight from this layout, then turns
 * auto-slide on. Attach and detach register and unregister a local broadcast receiver that can
 * toggle auto-slide. Detach also stops the timer and remembers whether it was running, so attach
 * can restart it. The timer's SlidePagerTask posts page changes to the pager, and it shares
 * currentBannerPosition with onPageSelected.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnPageChangeListener;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBanner;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreBannerCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreCollection;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DiscoveryListStoreShortcutLinearLayout extends LinearLayout implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener, RectangularViewPager$OnClickItemListener{

    public ViewStub emptyStub;
    public RectangularViewPager bannerPager;
    public ECGridView gridView;
    public View placeholderView;
    public ECStoreShortcutAdapter shortcutAdapter;
    public ECStoreBannerCollection bannerCollection;
    public ECStoreBannerPagerAdapter bannerAdapter;
    /**
     * Index of the banner the auto-slide task shows next, and also the last page seen by
     * onPageSelected; both read and write it on the UI thread.
     */
    public int currentBannerPosition = 0;
    /**
     * Held weakly, so a listener set through setOnStoreShortcutClickListener is dropped once
     * nothing else references it, and the click handlers then do nothing.
     */
    WeakReference<OnStoreShortcutClickListener> shortcutClickListenerRef;
    private WeakReference<OnStoreBannerClickListener> bannerClickListenerRef;

    /**
     * Both are recreated on each enable, because a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    private Timer slideTimer;
    private TimerTask slideTask;

    /**
     * Current auto-slide state; setEnableBannerAutoSlide acts only when asked for a different
     * value.
     */
    private boolean bannerAutoSlideEnabled;

    /**
     * Captured in onDetachedFromWindow so that onAttachedToWindow restores auto-slide only if it
     * was running.
     */
    private boolean autoSlideEnabledBeforeDetach;

    /**
     * Lets other code switch auto-slide on or off by sending a local broadcast with this action
     * and a boolean extra; if the extra is missing, auto-slide is turned off.
     */
    private final BroadcastReceiver autoSlideReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "store_banner_auto_slide_enable_changed".equals(intent.getAction())) {

                boolean enable = intent.getBooleanExtra("enable_store_banner_auto_slide", false);
                setEnableBannerAutoSlide(enable);
            }
        }
    };

    /**
     * Handler for an explore control; it notifies the shortcut listener and logs an explore_stores
     * click only while that listener is still reachable.
     */
    public View.OnClickListener exploreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final OnStoreShortcutClickListener listener = shortcutClickListenerRef.get();
            if (listener != null) {
                listener.onExploreClick();

                // logging flurry event
                ECFlurryParams params = new ECFlurryParams();
                params.putIfNotEmpty("content_name", "explore_stores");
                FlurryTracker.logEvent("discover_item_click", params);
            }
        }

    };

    public DiscoveryListStoreShortcutLinearLayout(Context context) {
        this(context, null);
    }

    public DiscoveryListStoreShortcutLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoveryListStoreShortcutLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Child lookups happen here because the children exist only after inflation; auto-slide is
     * enabled before the view is attached, and onDetachedFromWindow stops it again.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        gridView = (ECGridView) findViewById(R.id.shortcut_tile_grid_view);
        gridView.setDispalyAllItems(true);
        shortcutAdapter = new ECStoreShortcutAdapter(getContext());
        gridView.setAdapter(shortcutAdapter);
        gridView.setOnItemClickListener(this);

        // The placeholder is visible only when BucketUtils.isXmasTest() returns true, and
        // otherwise takes no space.
        findViewById(R.id.placeholder_view_for_xmas).setVisibility(BucketUtils.isXmasTest() ? View.VISIBLE : View.GONE);

        emptyStub = (ViewStub) findViewById(R.id.shortcut_empty);
        bannerPager = (RectangularViewPager) findViewById(R.id.banner_view_pager);

        bannerPager.setupPager();
        bannerPager.setOnClickItemListener(this);
        bannerPager.addPageChangeListener(this);
        // The adapter keeps a reference to this layout and reads bannerCollection on every
        // getCount and instantiateItem call instead of holding its own list.
        bannerAdapter = new ECStoreBannerPagerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        setEnableBannerAutoSlide(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here pairs with unregistering in onDetachedFromWindow, so the receiver is
        // live only while the view is attached.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(autoSlideReceiver,
                        new IntentFilter("store_banner_auto_slide_enable_changed"));
        // Restarts the timer that onDetachedFromWindow stopped, but only if it was running at that
        // point.
        if (autoSlideEnabledBeforeDetach) {
            setEnableBannerAutoSlide(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(autoSlideReceiver);
        // The flag must be saved before auto-slide is disabled, since disabling clears
        // bannerAutoSlideEnabled.
        autoSlideEnabledBeforeDetach = bannerAutoSlideEnabled;
        setEnableBannerAutoSlide(false);
        super.onDetachedFromWindow();
    }

    /**
     * Starts or stops the banner timer. Enabling schedules SlidePagerTask on the timer's own
     * thread with no initial delay and a 2000 ms period. Disabling cancels and nulls both task and
     * timer, so the next enable builds fresh ones. A call that asks for the current state is
     * ignored, which keeps the task from being scheduled twice.
     */
    final void setEnableBannerAutoSlide(boolean enable) {
        if (bannerAutoSlideEnabled != enable) {
            if (enable) {
                if (slideTimer == null) {
                    slideTimer = new Timer();
                }
                if (slideTask == null) {
                    slideTask = new SlidePagerTask(this);
                }
                slideTimer.scheduleAtFixedRate(slideTask, 0 , 2000L);
            } else {
                if (slideTask != null) {
                    slideTask.cancel();
                    slideTask = null;
                }
                if (slideTimer != null) {
                    slideTimer.cancel();
                    slideTimer = null;
                }
            }
            bannerAutoSlideEnabled = enable;
        }
    }

    /**
     * Handles a tap on banner page position. The position must fall within both the adapter count
     * and the collection's field list; if it does not, or if no listener is live, nothing happens.
     * For a valid banner it notifies the listener and logs a promotion click. The link name in
     * that event is f_rules_uri, or f_rules_url when the URI is empty.
     */
    @Override
    public final void onClickItem(int position) {

        if (bannerClickListenerRef != null) {

            final OnStoreBannerClickListener listener = bannerClickListenerRef.get();

            if (listener != null && bannerAdapter != null && position >= 0 && position < bannerAdapter.getCount()) {

                final ECStoreBanner item;
                if (bannerCollection != null && bannerCollection.fields != null
                        && position >= 0 && position < bannerCollection.fields.size()) {
                    item = bannerCollection.fields.get(position);
                } else {
                    item = null;
                }
                if (item != null) {

                    listener.onBannerClick(item);
                    String linkName = !TextUtils.isEmpty(item.f_rules_uri) ?
                                            item.f_rules_uri : item.f_rules_url;
                    ECFlurryParams params = new ECFlurryParams();
                    params.putIfNotEmpty("target_name", item.f_activity_name);
                    params.putIfNotEmpty("link_name", linkName);
                    FlurryTracker.logEvent("discover_promotion_click", params);
                }
            }
        }
    }

    /**
     * Handles a grid tap. A tile whose storeId is explore_store is the explore entry: it goes to
     * onExploreClick and logs a fixed na/explore target. Any other tile goes to onStoreClick and
     * logs its storeId and store name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (shortcutClickListenerRef != null) {

            final OnStoreShortcutClickListener listener = shortcutClickListenerRef.get();

            if (listener != null) {

                final ECStoreCollection item = (ECStoreCollection) parent.getItemAtPosition(position);

                if ("explore_store".equals(item.storeId)) {
                    listener.onExploreClick();

                    ECFlurryParams params = new ECFlurryParams();
                    params.putIfNotEmpty("target_id", "na");
                    params.putIfNotEmpty("target_name", "explore");
                    FlurryTracker.logEvent("discover_store_click", params);

                } else {

                    listener.onStoreClick(item);

                    String storeName = item.store == null ? null : item.store.getStoreName();
                    ECFlurryParams params = new ECFlurryParams();
                    params.putIfNotEmpty("target_id", item.storeId);
                    params.putIfNotEmpty("target_name", storeName);
                    FlurryTracker.logEvent("discover_store_click", params);

                    // After a store is opened, the badge on the tapped tile is hidden at once by
                    // reaching into that tile's image view and redrawing it.
                    if (view != null && item.store != null) {
                        final BadgeCircledImageView imageView = (BadgeCircledImageView) view.findViewById(R.id.shortcut_tile_image);

                        if (imageView != null) {
                            if (imageView.isBadgeVisible) {
                                imageView.setBadgeVisible(false);
                                imageView.invalidate();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    /**
     * Forwards the selection, with the whole banner collection, to the page-change listener. It
     * then logs a swipe direction by comparing against the last position: 1 to 2 logs next, 2 to 1
     * logs previous. Reselecting the same position logs nothing.
     */
    @Override
    public void onPageSelected(int position) {

        if (pageChangeListenerRef != null) {

            final OnPageChangeListener listener = pageChangeListenerRef.get();
            if (listener != null) {
                listener.onPageSelected(bannerCollection, position);
            }
        }

        if (currentBannerPosition != position) {
            ECFlurryParams params = new ECFlurryParams();
            final String name = position > currentBannerPosition ? "next" : "previous";
            params.putIfNotEmpty("target_type", name);
            FlurryTracker.logEvent("discover_promotion_swipe", params);
            // Storing the new position also moves the auto-slide counter, so the timer's next tick
            // shows the page the user reached.
            currentBannerPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    public interface OnStoreBannerClickListener {

        public void onBannerClick(ECStoreBanner item);
    }

    public interface OnStoreShortcutClickListener {

        public void onExploreClick();

        public void onStoreClick(ECStoreCollection collection);
    }

    /**
     * Backs the shortcut grid with a list that starts empty; resource id 0 is passed because
     * getView inflates its own tile layout.
     */
    public static class ECStoreShortcutAdapter extends ArrayAdapter<ECStoreCollection> {

        private final LayoutInflater inflater;

        public ECStoreShortcutAdapter(Context context) {
            super(context, 0, new ArrayList<ECStoreCollection>());

            inflater = LayoutInflater.from(context);
        }

        /**
         * Recycled tiles are reused through ViewHolder, so each branch sets the image, badge,
         * title and text colour explicitly. Any field left unset would keep the value from the
         * item previously bound to that view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView ==  null) {

                convertView = inflater.inflate(R.layout.discovery_list_shortcut_tile, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            final ECStoreCollection item = getItem(position);

            // The explore entry gets a bundled icon, no badge and a lighter title colour than
            // store tiles.
            if ("explore_store".equals(item.storeId)) {

                holder.badgeImage.setImageResource(R.drawable.explore_all_stores_80x80);
                holder.badgeImage.setBadgeVisible(false);
                holder.titleView.setText(R.string.store_explore_action);
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.black40));

            } else {

                if (item.store != null && !TextUtils.isEmpty(item.store.iconUrl)) {
                    holder.badgeImage.setURL(item.store.iconUrl);
                } else {
                    // Called with null, rather than skipped, when the store or its icon URL is
                    // missing, so the recycled tile's URL is always replaced.
                    holder.badgeImage.setURL(null);
                }

                // Badge visibility comes from ViewUtils.hasUnseenPromotion with
                // ECStoreApplication.lastStartTime; with no store or no promotion list the badge
                // is hidden.
                if (item.store != null && item.store.promotions != null) {
                    holder.badgeImage.setBadgeVisible((ViewUtils.hasUnseenPromotion(
                            item.store, ECStoreApplication.lastStartTime)));
                } else {
                    holder.badgeImage.setBadgeVisible(false);
                }

                if (item.store != null) {
                    holder.titleView.setText(item.store.getStoreName());
                } else {
                    holder.titleView.setText(null);
                }
                holder.titleView.setTextColor(getContext().getResources().getColor(R.color.black80));
            }

            return convertView;
        }

        /**
         * Caches the two child lookups for each tile, so rebinding a recycled view does not repeat
         * findViewById.
         */
        static class ViewHolder {

            public final BadgeCircledImageView badgeImage;

            public final TextView titleView;

            public ViewHolder(View root) {
                badgeImage = (BadgeCircledImageView) root.findViewById(R.id.shortcut_tile_image);
                titleView = (TextView) root.findViewById(R.id.shortcut_tile_title);
            }
        }
    }

    /**
     * Builds one image page per banner, on demand, from the layout's bannerCollection.
     */
    public static class ECStoreBannerPagerAdapter extends PagerAdapter {

        private final DiscoveryListStoreShortcutLinearLayout layout;

        private final float bannerRatio;

        public ECStoreBannerPagerAdapter(DiscoveryListStoreShortcutLinearLayout layout) {
            this.layout = layout;

            // store_aspect_ratio is read as a raw float with references resolved, and the same
            // ratio is applied to every banner image.
            final TypedValue ratioHolder = new TypedValue();
            ECStoreApplication.getAppContext().getResources().
                    getValue(R.dimen.store_aspect_ratio, ratioHolder, true);
            bannerRatio = ratioHolder.getFloat();
        }

        /**
         * Returns zero when the collection or its field list is null; this keeps the pager empty
         * and makes onClickItem reject every position.
         */
        @Override
        public int getCount() {
            return layout.bannerCollection != null && layout.bannerCollection.fields != null ?
                        layout.bannerCollection.fields.size() : 0;
        }

        /**
         * Creates and adds an image view for one banner and returns the view itself as the page
         * key, which is why isViewFromObject compares by identity. A display event is logged each
         * time a page is built, so a page the pager destroys and rebuilds is logged again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ECStoreBanner info = layout.bannerCollection.fields.get(position);
            final RectangularImageView view = new RectangularImageView(container.getContext());
            view.setRatio(bannerRatio);
            view.setReadyAnimationEnabled(false);
            view.setURL(info.f_banner_img);
            container.addView(view);
            final String linkName = TextUtils.isEmpty(info.f_rules_uri) ?
                    info.f_rules_url : info.f_rules_uri;
            ECFlurryParams params = new ECFlurryParams();
            params.putIfNotEmpty("target_name", info.f_activity_name);
            params.putIfNotEmpty("link_name", linkName);
            FlurryTracker.logEvent("discover_promotion_display", params);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The object is the view returned by instantiateItem, so removing it undoes that call.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Held weakly like the other listener references; each setter below replaces the previous
     * listener.
     */
    private WeakReference<OnPageChangeListener> pageChangeListenerRef;

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListenerRef = new WeakReference<OnPageChangeListener>(listener);
    }

    public void setOnStoreBannerClickListener(OnStoreBannerClickListener listener) {
        bannerClickListenerRef = new WeakReference<OnStoreBannerClickListener>(listener);
    }

    public void setOnStoreShortcutClickListener(OnStoreShortcutClickListener listener) {
        shortcutClickListenerRef = new WeakReference<OnStoreShortcutClickListener>(listener);
    }

    /**
     * Runs on the Timer thread, so it only posts work; the pager is touched inside the posted
     * runnable on the UI thread. The layout is held weakly so that a pending timer does not keep a
     * discarded layout alive.
     */
    static class SlidePagerTask extends TimerTask {

        private WeakReference<DiscoveryListStoreShortcutLinearLayout> layoutRef;

        public SlidePagerTask(DiscoveryListStoreShortcutLinearLayout layout) {
            layoutRef = new WeakReference<DiscoveryListStoreShortcutLinearLayout>(layout);
        }

        @Override
        public void run() {

            DiscoveryListStoreShortcutLinearLayout layout = layoutRef.get();
            if (layout != null) {

                layout.bannerPager.post(new ECRunnable<DiscoveryListStoreShortcutLinearLayout>(layout) {

                    @Override
                    public final void runWith(DiscoveryListStoreShortcutLinearLayout target) {
                        if (target != null) {
                            int position = 0;
                            // When the counter is past the last index it wraps to page 0;
                            // otherwise the page at the counter is shown and the counter advances.
                            // Leaving onPageSelected aside, three banners make the counter go 0,
                            // 1, 2, and then 3 triggers the wrap. With no banners the last index
                            // is -1, so every tick resets the counter to 0.
                            if (target.currentBannerPosition > target.bannerAdapter.getCount() - 1) {
                                position = target.currentBannerPosition = 0;
                                target.bannerPager.setCurrentItem(position);
                            } else {
                                position = target.currentBannerPosition;
                                target.bannerPager.setCurrentItem(position);
                                target.currentBannerPosition++;
                            }
                        }
                    }
                });
            }
        }
    }
}
