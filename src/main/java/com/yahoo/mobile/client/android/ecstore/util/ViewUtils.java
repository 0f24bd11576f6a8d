/*
 * Static UI helpers shared across the app: posting notifications, showing toasts only while in the
 * foreground, installing home-screen shortcuts, reading screen metrics, picking list or grid
 * column counts per view type, binding price and location text for product cells, and inflating
 * message views and stubs. Several helpers take their context from ECStoreApplication instead of a
 * parameter, so the application context must be set before they run. Process-wide static state
 * lives here: the last notification payload posted, used to drop repeats, a lazily created Random,
 * a cached screen diagonal and an in-memory set of seen store ids. Both view-type methods use the
 * same screen-size thresholds (above 8 inches, above 6, otherwise) to choose columns.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.ECConstants$IntentType;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.tasks.ForegroundCheckTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ProductListAdapterV2;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.platform.mobile.messaging.ywa.NotificationYwaHelper;
import com.yahoo.platform.mobile.messaging.ywa.YwaEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ViewUtils {

    /**
     * Raw payload of the most recent notification actually posted; a later call with an equal
     * string is dropped. Being a static field, it is empty again after the process restarts.
     */
    private static String lastNotificationContent;

    private static Random random;
    /**
     * Cached screen diagonal in inches; any value below 1, including the initial 0, counts as not
     * yet computed, so getScreenSizeInches measures again.
     */
    private static double screenSizeInches = 0;
    /**
     * Store ids marked as seen in this process; hasUnseenPromotion does not record a new promotion
     * for ids in this set.
     */
    private static Set<String> seenStoreIds = new HashSet<>();

    /**
     * Creates one shared Random on first use, seeded from the current time, and returns the same
     * instance afterwards.
     */
    public static Random getRandom() {
        if (random == null) {
            synchronized (ViewUtils.class) {
                // Second null check inside the lock stops two threads that both passed the outer
                // check from each creating a Random.
                if (random == null) {
                    random = new Random(System.currentTimeMillis());
                }
            }
        }
        return random;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(final View view, int id) {
        // The cast targets whatever type the caller assigns to, so a wrong type fails with
        // ClassCastException at the call site; an id not found gives null.
        return (T) view.findViewById(id);
    }

    public static int dpToPx(final Context context, int dp) {
        // Scales by the horizontal physical dpi over the 160 baseline density, then rounds: xdpi
        // 320 and 10 dp gives round(2.0 * 10) = 20 px.
        return Math.round((context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT) * dp);
    }

    /**
     * Show a toast only if the app is in the foreground.
     */
    public static void showToastInForeground(final String message) {

        // With no application context the call does nothing and no toast is shown.
        final Context context = ECStoreApplication.getAppContext();

        if (context != null) {
            final int duration = Toast.LENGTH_SHORT;
            // ForegroundCheckTask runs on the serial AsyncTask executor with the context and
            // reports through the listener; nothing is shown when the app is in the background.
            new ForegroundCheckTask(new ForegroundCheckTask.OnForegroundCheckListener() {
                @Override
                public final void onForegroundChecked(final boolean inForeground) {
                    if (inForeground) {
                        // Show toast on UI thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, message, duration).show();
                            }
                        });
                    }
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, context);
        }
    }

    /**
     * Show app notification (shows up in notification bar)
     *
     * @param content Notification payload
     */
    public static void showNotification(final Context context, final String content) {
        // Null for both labels means no delete intent, no big-text style and no action buttons.
        showNotificationWithActions(context, content, null, null);
    }

    /**
     * Show app notification with action (shows up in notification bar)
     *
     * @param content      Notification payload
     * @param openLabel    Open action label in notification bar
     * @param dismissLabel Ignore action label in notification bar
     */
    public static void showNotificationWithActions(final Context context, final String content,
                                                   final String openLabel, final String dismissLabel) {

        // Check notification content against duplicates
        if (content == null
                || (lastNotificationContent != null && lastNotificationContent.equals(content))) {
            // Only the single most recent payload is compared, so posting A, then B, then A again
            // shows all three.
            return;
        }

        // Check notification is enabled
        if (!PreferenceUtils.isNotificationEnabled()) {
            return;
        }

        // Parse notification
        ECNotification notificationData = ECNotification.parse(content);
        // Parse failures and payloads without a data section stop here, before any notification,
        // tracking call or preference change.
        if (notificationData == null || notificationData.data == null) {
            ECLog.logInfo("notification", "notificationData parse error");
            return;
        }

        // Construct AOSP notification object
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                2130837915);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // builder.hashCode() is used below as the notification id, as the request code of both
        // PendingIntents and as the notification_id extra, tying the displayed notification, its
        // tap and its dismissal to one id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(2130837918)
                .setLargeIcon(largeIcon)
                .setContentTitle(notificationData.data.title)
                .setContentText(notificationData.data.alert)
                .setTicker(notificationData.data.alert)
                .setSound(sound)
                .setAutoCancel(true);

        // Expand text for Big View
        if (!TextUtils.isEmpty(openLabel) || !TextUtils.isEmpty(dismissLabel)) {
            // Big-text style is set only when at least one action label is given, so the full
            // alert text shows in the expanded view next to the buttons.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.data.alert));
        }

        // Delete intent
        if (!TextUtils.isEmpty(dismissLabel)) {
            // Broadcast sent when the notification is dismissed or its dismiss action is tapped;
            // it carries the same type, payload and id extras as the launch intent.
            Intent deleteIntent = new Intent("com.yahoo.mobile.client.android.ecstore.ACTION_NOTIFICATION_DELETED");
            deleteIntent.putExtra("intent_type", ECConstants$IntentType.NOTIFICATION.name());
            deleteIntent.putExtra("intent_content", content);
            deleteIntent.putExtra("notification_id", String.valueOf(builder.hashCode()));
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // the same request code; FLAG_IMMUTABLE keeps the extras from being changed by whoever
            // fires it.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context,
                    builder.hashCode(), deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setDeleteIntent(deletePendingIntent);

            // Add action on notification
            builder.addAction(0, dismissLabel, deletePendingIntent);
        }

        // Pending intent from notification click
        Intent launchIntent = new Intent(context, ECStoreActivity.class);
        // SINGLE_TOP hands the tap to an existing ECStoreActivity on top instead of stacking a new
        // one; TASK_ON_HOME puts the home screen behind the task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        launchIntent.putExtra("intent_type", ECConstants$IntentType.NOTIFICATION.name());
        launchIntent.putExtra("intent_content", content);
        launchIntent.putExtra("notification_id", String.valueOf(builder.hashCode()));
        // the app logs the tap as read for the notifications whose receipt is logged below
        if (!notificationData.isInAppReminder()) {
            NotificationYwaHelper.putExtrasForReceiveNotification(launchIntent, notificationData.getNotificationYWAParams());
        }
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context,
                builder.hashCode(), launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentPendingIntent);

        // Add action on notification
        if (!TextUtils.isEmpty(openLabel)) {
            // The open action reuses the content intent, so it behaves the same as tapping the
            // notification body.
            builder.addAction(0, openLabel, contentPendingIntent);
        }

        NotificationManager notifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Past this point the notification counts as shown; lastNotificationContent is set only
        // further below, so every earlier return leaves a retry with the same payload possible.
        notifyMgr.notify(builder.hashCode(), builder.build());

        // Flurry
        FlurryTracker.logEvent("notificaion_display", new ECFlurryParams());

        // Set notification flag
        // Unless the notification is an in-app reminder or the flag is already set
        if (!notificationData.isInAppReminder()
                && !PreferenceUtils.hasNewNotification()) {
            PreferenceUtils.setHasNewNotification(true);
        }

        // O2O push notification
        if (notificationData.data.type == ECNotification.NOTIFICATION_TYPE.TYPE_O2O) {

            // Set O2O notification flag
            PreferenceUtils.setHasNewOfflineCoupon(true);

            // Set badge flag
            PreferenceUtils.saveNotificationCouponIds(true, notificationData.data.getCids());
        }

        // Store last notification content being shown by the app
        lastNotificationContent = content;

        // Receipt is logged for each posted notification that is not an in-app reminder, matching
        // the tracking extras put on the launch intent above.
        if (notificationData != null && !notificationData.isInAppReminder()) {
            YwaEvents.logReceiveNotification(notificationData.getNotificationYWAParams());
        }

        // Log notification receiving event (5%)
        if (ViewUtils.getRandom().nextInt(100) < 5) {
            // nextInt(100) yields 0 to 99 and only 0 to 4 pass, so the payload is tracked for
            // about 5 in 100 received notifications.
            SplunkTracker.trackNotificationPayload(notificationData, "receive");
        }
    }

    /**
     * Pixel height of the default display, from getSize on API 13 and later or the older getHeight
     * below it; any exception is printed and 0 returned, so callers get 0 on failure.
     */
    public static int getScreenHeight() {
        int screenHeight = 0;
        try {
            WindowManager wm = (WindowManager) ECStoreApplication.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = display.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * Pixel width counterpart of getScreenHeight, with the same version split and the same 0 on
     * failure.
     */
    public static int getScreenWidth() {
        int screenWidth = 0;
        try {
            WindowManager wm = (WindowManager) ECStoreApplication.getAppContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
            } else {
                screenWidth = display.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenWidth;
    }

    private static double getScreenSizeInches() {
        // Diagonal from pixel size over densityDpi by Pythagoras: 1080x1920 at 480 dpi gives 2.25
        // and 4.0 inches, sqrt(5.0625 + 16) ≈ 4.59. After the first call the cached value is
        // returned.
        if (screenSizeInches < 1) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) ECStoreApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            double x = Math.pow((double) w / dm.densityDpi, 2);
            double y = Math.pow((double) h / dm.densityDpi, 2);
            screenSizeInches = Math.sqrt(y + x);
            ECLog.logInfo("screensize", "" + screenSizeInches);
        }
        return screenSizeInches;
    }

    public static int getListPaddingPx() {
        // Uses the tab bar's default height dimension as list padding, truncated to whole pixels
        // by getDimensionPixelOffset.
        return ECStoreApplication.getAppContext().getResources()
                .getDimensionPixelOffset(R.dimen.tab_bar_default_height);
    }

    /**
     * Install a store shortcut on user's screen.
     */
    public static void addShortcut(final ECStore store) {

        // A null store installs nothing and shows no toast.
        if (store == null) {
            return;
        }

        final Context context = ECStoreApplication.getAppContext();

        // On home launcher, tapping an icon will launch this activity
        final Intent launchIntent = new Intent(context, ECStoreActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.putExtra("intent_type", ECConstants$IntentType.SHORTCUT.name());
        // The store travels as its toString text in intent_content, for ECStoreActivity to read
        // when launched from the shortcut.
        launchIntent.putExtra("intent_content", store.toString());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Specify shortcut properties
        final Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, store.getStoreName());
        // duplicate=false asks the launcher not to add a second icon for a shortcut it already
        // has.
        shortcutIntent.putExtra("duplicate", false);
        // Without an icon URL the fixed resource icon is used at once; otherwise installation
        // waits for the image loader and uses either the downloaded bitmap or, on failure, the
        // same fixed icon.
        if (store.iconUrl == null) {
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, 2130837854));
            // Every branch sets the launcher install action, broadcasts, then shows the same
            // confirmation string only if the app is in the foreground.
            shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.sendBroadcast(shortcutIntent);
            showToastInForeground(context.getString(2131231128));
        } else {
            // The listener captures shortcutIntent and context, so installation and toast happen
            // asynchronously after addShortcut has already returned.
            ImageLoader.getInstance().loadImage(store.iconUrl, (ImageSize) null, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(final String url, final View view, final Bitmap icon) {
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                    shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.sendBroadcast(shortcutIntent);
                    showToastInForeground(context.getString(2131231128));
                }

                @Override
                public void onLoadingFailed(final String url, final View view, final FailReason reason) {
                    // Fail to download image, show generic app icon
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                            Intent.ShortcutIconResource.fromContext(context, 2130837854));
                    shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                    context.sendBroadcast(shortcutIntent);
                    showToastInForeground(context.getString(2131231128));
                }
            });
        }
    }

    /**
     * @return All views found recursively
     */
    public static List<View> findViewsByTag(final ViewGroup root, final String tagName) {

        // Null root or empty tag returns null rather than an empty list; recursive calls never hit
        // this because child groups are non-null and the tag is unchanged.
        if (root == null || TextUtils.isEmpty(tagName)) {
            return null;
        }

        List<View> foundViews = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                // A child group's matching descendants are added before the child itself, so a
                // matching group appears after its own matching descendants.
                foundViews.addAll(findViewsByTag((ViewGroup) child, tagName));
            }
            final Object tag = child.getTag();
            // equals with the tag as argument means only tags equal to tagName match; a null tag
            // never matches.
            if (tagName.equals(tag)) {
                foundViews.add(child);
            }
        }

        return foundViews;
    }

    public static int getStatusBarHeight() {
        int result = 0;

        Resources resources = ECStoreApplication.getAppContext().getResources();
        // Looks up the platform status_bar_height dimension by name; an id of 0 means it was not
        // found and the height stays 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void addSeenStoreId(String storeId) {
        // Null or empty ids are ignored.
        if (!TextUtils.isEmpty(storeId)) {
            seenStoreIds.add(storeId);
        }
    }

    /**
     * A store is recorded in preferences only if its promotions are newer than lastModifiedTime
     * and it is not in seenStoreIds; the answer comes from the persisted list, so a store recorded
     * in an earlier call still reports true after addSeenStoreId, as nothing here removes entries.
     */
    public static boolean hasUnseenPromotion(ECStore store, long lastModifiedTime) {
        boolean hasUnseenPromotion = false;
        // A null store, promotions or storeId gives false without touching preferences.
        if (store != null && store.promotions != null && store.storeId != null) {
            if (store.promotions.hasNewPromotion(lastModifiedTime)) {
                if (!seenStoreIds.contains(store.storeId)) {
                    PreferenceUtils.addStoreWithNewPromotions(store.storeId);
                }
            }
            List<String> storeIdWithUnseenPromotion = PreferenceUtils.getStoresWithNewPromotions();
            hasUnseenPromotion = storeIdWithUnseenPromotion.contains(store.storeId);
        }
        return hasUnseenPromotion;
    }

    public static void applyStaggeredListViewType(final RecyclerView recyclerView,
                                                  final ProductListAdapterV2 adapter,
                                                  ECConstants$LIST_VIEW_TYPE listViewType) {

        // Does nothing unless the RecyclerView uses a StaggeredGridLayoutManager.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            return;
        }

        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        // The view type and same-height items are set before the column count is chosen, and the
        // single-column cases turn same-height items back off below.
        adapter.config.listViewType = listViewType;
        // Same-height items start on for every type; each single-column case below turns them off
        // again.
        adapter.setEnableSameItemHeight(true);

        int[] selectionPositions = null;
        // First visible positions are captured before the span change so the list can be scrolled
        // back; skipped when nothing is loaded, and a NullPointerException from the layout manager
        // counts as no saved position.
        if (adapter.getLoadedCount() > 0) {
            try {
                selectionPositions = layoutManager.findFirstVisibleItemPositions(null);
            } catch (NullPointerException e) {
                selectionPositions = null;
            }
        }
        // Starts from the current span count, which stays in effect for any view type not listed
        // in the switches below.
        int col = layoutManager.getSpanCount();

        // Columns by screen diagonal: above 8 inches grid 3, large and small 2; above 6 inches
        // grid 3, large 2, small 1; otherwise grid 2, large 1, small 1. A 4.59-inch phone showing
        // LIST_VIEW_TYPE_LARGE thus gets 1 column.
        if (getScreenSizeInches() > 8) {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    col = 3;
                    break;
                case LIST_VIEW_TYPE_LARGE:
                case LIST_VIEW_TYPE_SMALL:
                    col = 2;
                    break;
            }
        } else if (getScreenSizeInches() > 6) {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    col = 3;
                    break;
                case LIST_VIEW_TYPE_LARGE:
                    col = 2;
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    col = 1;
                    adapter.setEnableSameItemHeight(false);
                    break;
            }
        } else {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    col = 2;
                    break;
                case LIST_VIEW_TYPE_LARGE:
                    col = 1;
                    adapter.setEnableSameItemHeight(false);
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    col = 1;
                    adapter.setEnableSameItemHeight(false);
                    break;
            }
        }

        layoutManager.setSpanCount(col);
        // Decorations are recomputed so their offsets match the new span count.
        recyclerView.invalidateItemDecorations();

        if (selectionPositions != null && selectionPositions.length > 0) {
            // Scrolls back to the first visible position of the first span captured before the
            // change.
            recyclerView.scrollToPosition(selectionPositions[0]);
        }
    }

    /**
     * Same thresholds and column counts as applyStaggeredListViewType, applied to a GridView; the
     * single-column small type also drops left and right padding to 0, while every other case uses
     * the card padding on both sides.
     */
    public static void applyGridViewType(final GridView grid, final ProductListAdapter adapter,
                                         ECConstants$LIST_VIEW_TYPE listViewType) {

        if (grid == null) {
            return;
        }

        if (adapter == null) {
            return;
        }

        adapter.setViewType(listViewType);
        adapter.setEnableSameItemHeight(true);
        // First visible position is read before the layout changes and restored with setSelection
        // after the adapter is set again.
        int lastPos = grid.getFirstVisiblePosition();

        Context context = grid.getContext();
        int gridPadding = context.getResources().getDimensionPixelOffset(R.dimen.horizontal_card_padding);

        if (getScreenSizeInches() > 8) {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    grid.setNumColumns(3);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    break;
                case LIST_VIEW_TYPE_LARGE:
                case LIST_VIEW_TYPE_SMALL:
                    grid.setNumColumns(2);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    break;

            }
        } else if (getScreenSizeInches() > 6) {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    grid.setNumColumns(3);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    break;
                case LIST_VIEW_TYPE_LARGE:
                    grid.setNumColumns(2);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    grid.setNumColumns(1);
                    grid.setPadding(0, grid.getPaddingTop(), 0, grid.getPaddingBottom());
                    adapter.setEnableSameItemHeight(false);
                    break;
            }
        } else {
            switch (listViewType) {
                case LIST_VIEW_TYPE_GRID:
                    grid.setNumColumns(2);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    break;
                case LIST_VIEW_TYPE_LARGE:
                    grid.setNumColumns(1);
                    grid.setPadding(gridPadding, grid.getPaddingTop(), gridPadding, grid.getPaddingBottom());
                    adapter.setEnableSameItemHeight(false);
                    break;
                case LIST_VIEW_TYPE_SMALL:
                    grid.setNumColumns(1);
                    grid.setPadding(0, grid.getPaddingTop(), 0, grid.getPaddingBottom());
                    adapter.setEnableSameItemHeight(false);
                    break;
            }
        }
        // Setting the adapter again makes the grid rebuild its items with the new view type and
        // column count.
        grid.setAdapter(adapter);
        grid.setSelection(lastPos);
    }

    /**
     * Product and all three views must be non-null; every path sets the visibility of the
     * strike-price and badge views and the text of the price view.
     */
    public static void bindPriceViews(ECProduct product, TextView strikePriceView, TextView priceView, TextView badgeView) {

        // An out-of-stock product skips all price logic: strike price and badge are hidden, and
        // fixed text replaces the price.
        if (product.getProductStatusType() == ECProduct.PRODUCT_STATUS_ONLINE_NOSTOCK) {
            strikePriceView.setVisibility(View.INVISIBLE);
            badgeView.setVisibility(View.GONE);
            priceView.setText(2131231464);
            return;
        }

        // Vouchers compare against the list price, or the market price when that is null: a
        // non-empty discount text shows the struck-through list price and a discount badge,
        // otherwise only the price.
        if (product.getProductClassType() == ECProduct.ProductClass.VOUCHER) {

            String listPrice;
            if (product.listPrice == null) {
                // String.valueOf turns marketPrice into text so both sources go through the same
                // discount and price formatting.
                listPrice = String.valueOf(product.marketPrice);
            } else {
                listPrice = product.listPrice;
            }

            // An empty result from formatDiscountPercent selects the no-discount branch below.
            String discount = StringUtils.formatDiscountPercent(product.price, listPrice);

            if (!TextUtils.isEmpty(discount)) {
                strikePriceView.setVisibility(View.VISIBLE);
                strikePriceView.setText(
                        StringUtils.strikeThrough(
                                StringUtils.formatPrice(listPrice)));

                // Set price to plain text.
                strikePriceView.setTextColor(ECStoreApplication.getAppContext()
                        .getResources().getColor(R.color.font_dark_sub));

                // Show discount badge.
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(2130838066);
                badgeView.setTextColor(ECStoreApplication.getAppContext()
                        .getResources().getColor(R.color.discount_price_tag_color));
                badgeView.setText(discount);

                priceView.setText(StringUtils.formatPrice(product.price));

            } else {

                // If Original Price = Sale Price, not to show discount percentage and price.
                strikePriceView.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.GONE);
                priceView.setText(StringUtils.formatPrice(product.price));
            }

        } else {
            // With a promo the regular price goes into the strike-price view, a sale badge appears
            // and the promo price fills the main view with a colored suffix; without one only the
            // plain price shows.
            if (product.promo != null) {  // If exist promotion price.
                strikePriceView.setVisibility(View.VISIBLE);
                strikePriceView.setText(StringUtils.formatPrice(product.price));

                // Set price to plain text.
                strikePriceView.setTextColor(ECStoreApplication.getAppContext()
                        .getResources().getColor(R.color.font_dark));

                // Show Sale price.
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(2130838067);
                badgeView.setTextColor(ECStoreApplication.getAppContext()
                        .getResources().getColor(R.color.orange));
                badgeView.setText(2131231409);

                priceView.setText(
                        StringUtils.formatPriceWithColoredSuffix(product.promo.price));
            } else {
                // INVISIBLE keeps the strike-price view's space in the layout, while GONE removes
                // the badge entirely.
                strikePriceView.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.GONE);
                priceView.setText(StringUtils.formatPrice(product.price));
            }
        }
    }

    public static void bindVoucherLocation(TextView voucherLocationView,
                                           ECProduct product,
                                           ECCityDistrictCollection cityDistrictCollection) {

        if (voucherLocationView == null) {
            return;
        }

        // The view is hidden for a null or non-voucher product, missing zip codes or missing city
        // data.
        if (product == null || product.getProductClassType() != ECProduct.ProductClass.VOUCHER
                || product.zipCodes == null || cityDistrictCollection == null) {
            voucherLocationView.setVisibility(View.GONE);
            return;
        }

        String locationString = StringUtils.formatProductLocation(product, cityDistrictCollection);

        // An empty location string leaves the view's earlier text and visibility as they were.
        if (!TextUtils.isEmpty(locationString)) {

            voucherLocationView.setText(locationString);
            voucherLocationView.setVisibility(View.VISIBLE);
        }
    }

    public static View createMessageView(final int resId) {
        String message =
                ECStoreApplication.getAppContext().getString(resId);

        LayoutInflater mInflater =
                LayoutInflater.from(ECStoreApplication.getAppContext());
        // Inflated without a parent, so layout attributes on the XML root are not turned into
        // layout params until the caller adds the view.
        View v = mInflater.inflate(2130903096, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_message);
        tv.setText(message);
        return v;
    }

    public static View inflateHiddenStub(ViewStub stub) {
        return inflateStub(stub, View.GONE, true);
    }

    public static View inflateVisibleStub(ViewStub stub) {
        return inflateStub(stub, View.VISIBLE, true);
    }

    /**
     * The layout depends on the bucket test flag; a ViewStub can be inflated only once, since it
     * leaves its parent on inflate and a second call throws.
     */
    public static View inflateStub(ViewStub stub, int visibility, boolean adjustBackground) {
        Context context = ECStoreApplication.getAppContext();
        if (BucketUtils.isXmasTest()) {
            stub.setLayoutResource(2130903377);
        } else {
            stub.setLayoutResource(2130903376);
        }
        View view = stub.inflate();
        view.setVisibility(visibility);

        // A translucent background is applied only when adjustBackground is false; both wrappers
        // above pass true and keep the layout's own background.
        if (!adjustBackground) {
            if (BucketUtils.isXmasTest()) {
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent_white));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.transparent_black));
            }
        }
        return view;
    }

    /**
     * Like inflateHiddenStub but with its own test-bucket layout and no background handling; the
     * view always starts GONE.
     */
    public static View inflateHiddenOverlayStub(ViewStub overlayStub) {
        ECStoreApplication.getAppContext();
        if (BucketUtils.isXmasTest()) {
            overlayStub.setLayoutResource(2130903378);
        } else {
            overlayStub.setLayoutResource(2130903376);
        }
        View view = overlayStub.inflate();
        view.setVisibility(View.GONE);
        return view;
    }

    public static View createActivityMessageView(final Activity activity, String message) {

        View v = null;
        // A null activity gives null; otherwise the message layout is inflated with the activity's
        // inflater.
        if (activity != null) {
            v = activity.getLayoutInflater().inflate(2130903096, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_message);
            tv.setText(message);
        }

        return v;
    }

    public static View createActivityMessageViewFromResource(final Activity activity, int resId) {

        View v = null;
        if (activity != null) {
            v = activity.getLayoutInflater().inflate(2130903096, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_message);
            // Takes a string resource id, which TextView.setText resolves itself.
            tv.setText(resId);
        }

        return v;
    }
}
