/*
 * Builds analytics events as key-value maps and uploads them through
 * ECStoreClient.insertTrackEvent. Most public track methods first check their required arguments
 * and return without sending anything when one is null or empty. They then fill a new HashMap that
 * includes an eventname key and call addCommonParams to append device, app-version and user-group
 * fields. sendEvent then queues the upload as an AsyncTask on one shared single-thread executor,
 * so uploads run off the caller's thread, one at a time, in the order they were submitted.
 * trackCrash bypasses that queue and calls the client directly on the calling thread.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECNotification;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct.ProductClass;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreIdCollections;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplunkTracker {
    /**
     * Shared by every sendEvent call. Its single worker thread runs queued uploads one after
     * another in the order sendEvent was called, never concurrently. Nothing in this class shuts
     * it down.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Sends an addToCart event whose action is str, and sends nothing when str is empty. Product
     * details are added only when the action equals "addtocart", ignoring case, and product is
     * non-null. Any other action, or a null product, yields an event holding just eventname,
     * action and the common parameters.
     */
    public static void trackAddToCart(ECProductDetails product, String str) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "addToCart");
            hashMap.put("action", str);
            if (str.equalsIgnoreCase("addtocart") && product != null) {
                hashMap.put("id", product.productId);
                hashMap.put("title", product.getName());
                hashMap.put("price", product.price);
                // The image key is written only when the product has at least one image entry; a
                // null holder, a null list or an empty list leaves it out.
                if (!(product.images == null || product.images.image == null || product.images.image.size() == 0)) {
                    hashMap.put("image", product.getSmallMainImage());
                }
                hashMap.put("isVoucher", product.getProductClassType() == ProductClass.VOUCHER);
                String storeId;
                // A full category object supplies both the id and the name; otherwise only the
                // bare categoryId field is sent and categoryname is absent.
                if (product.category != null) {
                    hashMap.put("categoryid", product.category.getCategoryId());
                    hashMap.put("categoryname", product.category.getName());
                } else {
                    hashMap.put("categoryid", product.categoryId);
                }
                // storeId is kept in a local because it is needed again below when saving the last
                // main function, and it must match whichever source was used here.
                if (product.store != null) {
                    storeId = product.store.storeId;
                    hashMap.put("storeid", storeId);
                    hashMap.put("storename", product.store.getStoreName());
                } else {
                    storeId = product.storeId;
                    hashMap.put("storeid", storeId);
                }
                // str is reused to hold the trimmed last view event, e.g. "search_classic" becomes
                // "search". The action was already stored in the map, so overwriting str does not
                // change it. The same value is sent as Last_main_function and passed to
                // PreferenceUtils.saveLastMainFunction with the store and product ids.
                if (!TextUtils.isEmpty(OrderTracker.getLastViewEvent())) {
                    str = OrderTracker.getLastViewEvent().replace("_classic", "");
                    hashMap.put("Last_main_function", str);
                    PreferenceUtils.saveLastMainFunction(storeId, product.productId, str);
                }
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Sends an event named addToCart with the given action, and sends nothing when action is
     * empty. The storeid, id and Last_main_function fields are added only when action equals
     * "purchase", ignoring case, and all three strings are non-empty. A purchase missing any one
     * of them is still sent, just without those fields.
     */
    public static void trackPurchase(String storeId, String productId, String lastFunction, String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "addToCart");
            hashMap.put("action", action);
            if (action.equalsIgnoreCase("purchase") && !TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(lastFunction)) {
                hashMap.put("storeid", storeId);
                hashMap.put("id", productId);
                hashMap.put("Last_main_function", lastFunction);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackWebviewSslError(String action, String webUrl, String error) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "webview_ssl_error");
            hashMap.put("action", action);
            hashMap.put("weburl", webUrl);
            hashMap.put("error", error);
            // The timestamp is formatted in the Asia/Taipei zone whatever the device's own zone
            // is, so a clock reading of 10:00 UTC is reported as 18:00. A new formatter is built
            // on each call.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            hashMap.put("device_datetime", simpleDateFormat.format(new Date()));
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Requires imageUrl, roi and categoryName. imageId and categoryIds are optional and are left
     * out of the map when empty. totalCount is stored as an Integer, so zero is sent too.
     */
    public static void trackImageSearchResult(String imageUrl, String roi, String imageId, String categoryIds, String categoryName, int totalCount) {
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(roi) && !TextUtils.isEmpty(categoryName)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "imageSearchResult");
            hashMap.put("imageURL", imageUrl);
            hashMap.put("roi", roi);
            if (!TextUtils.isEmpty(imageId)) {
                hashMap.put("imageId", imageId);
            }
            if (!TextUtils.isEmpty(categoryIds)) {
                hashMap.put("categoryIds", categoryIds);
            }
            hashMap.put("categoryName", categoryName);
            hashMap.put("totalCount", totalCount);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * isFavoriteStore is sent as the string "true" or "false", not as a Boolean, unlike
     * is_reached_deals in trackPromotionEffect.
     */
    public static void trackFavoriteStorePurchase(String storeId, boolean isFavoriteStore) {
        if (!TextUtils.isEmpty(storeId)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "purchase");
            hashMap.put("storeid", storeId);
            hashMap.put("isFavoriteStore", isFavoriteStore ? "true" : "false");
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Sent only with a non-null store and a non-empty action and from; the name and rating come
     * from the store object's getters.
     */
    public static void trackFavoriteStoreShortcut(ECStore store, String action, String from) {
        if (store != null && !TextUtils.isEmpty(action) && !TextUtils.isEmpty(from)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "favoriteStoreShortCut");
            hashMap.put("action", action);
            hashMap.put("from", from);
            hashMap.put("storeid", store.storeId);
            hashMap.put("storename", store.getStoreName());
            hashMap.put("storerating", store.getRatingAvg());
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Prices and the item count are stored as Integers and reachedDeals as a Boolean. This event
     * uses the key storeId, not the lowercase storeid used by the other events.
     */
    public static void trackPromotionEffect(String action, String storeId, String promotionId, int totalItems, int originPrice, int promotionPrice, boolean reachedDeals) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(promotionId)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "promotion_effect");
            hashMap.put("action", action);
            hashMap.put("storeId", storeId);
            hashMap.put("promotionId", promotionId);
            hashMap.put("total_items", totalItems);
            hashMap.put("origin_price", originPrice);
            hashMap.put("promotion_price", promotionPrice);
            hashMap.put("is_reached_deals", reachedDeals);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Only action is required. Each of the four user fields that is null or empty is replaced by
     * "na", so every feedback event carries all four keys.
     */
    public static void trackUserFeedback(String name, String phone, String email, String feedback, String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "user_feedback");
            hashMap.put("action", action);
            if (TextUtils.isEmpty(name)) {
                name = "na";
            }
            hashMap.put("name", name);
            if (TextUtils.isEmpty(phone)) {
                phone = "na";
            }
            hashMap.put("phone", phone);
            if (TextUtils.isEmpty(email)) {
                email = "na";
            }
            hashMap.put("email", email);
            if (TextUtils.isEmpty(feedback)) {
                feedback = "na";
            }
            hashMap.put("feedback", feedback);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackSmartUrl(String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "smart_url");
            hashMap.put("action", action);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Both action and from must be non-empty or the event is dropped.
     */
    public static void trackSmartRating(String action, String from) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(from)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "smart_rating");
            hashMap.put("action", action);
            hashMap.put("from", from);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * webUrl and action are both required. result is "success" or "failed" according to the
     * success flag, and isDeepLink is sent as a string flag.
     */
    public static void trackWebDeepLink(String webUrl, String action, boolean success, boolean isDeepLink) {
        if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "webDeepLink");
            hashMap.put("weburl", webUrl);
            hashMap.put("action", action);
            if (success) {
                hashMap.put("result", "success");
            } else {
                hashMap.put("result", "failed");
            }
            hashMap.put("isDeepLink", isDeepLink ? "true" : "false");
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * A missing referrer is still reported, as "na", as long as action is present.
     */
    public static void trackInstallReferrer(String referrer, String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "install_referrer");
            hashMap.put("action", action);
            if (TextUtils.isEmpty(referrer)) {
                referrer = "na";
            }
            hashMap.put("referrer", referrer);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Shares the eventname crash with trackCrash but carries only a screen name, which defaults to
     * "na", and no stack trace.
     */
    public static void trackScreenCrash(String screen, String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "crash");
            hashMap.put("action", action);
            if (TextUtils.isEmpty(screen)) {
                screen = "na";
            }
            hashMap.put("screen", screen);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Builds a crash report from the profile: app lifetime, the throwable's message and stack
     * trace, and one entry per recorded event. Requires a non-empty action and a non-null profile.
     */
    public static void trackCrash(String action, ReportCrashIntentService$CrashProfile crashProfile) {
        if (!TextUtils.isEmpty(action) && crashProfile != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "crash");
            hashMap.put("action", action);
            hashMap.put("appLifeTime", crashProfile.elapsedTime);
            if (crashProfile.crash != null) {
                // Frames are joined with a newline after each one, including the last, so two
                // frames give "frameA\nframeB\n". getMessage may return null, which the map stores
                // as a null value.
                StringBuilder stringBuilder = new StringBuilder();
                StackTraceElement[] stackTrace = crashProfile.crash.getStackTrace();
                if (stackTrace != null) {
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        stringBuilder.append(stackTraceElement.toString()).append("\n");
                    }
                }
                hashMap.put("message", crashProfile.crash.getMessage());
                hashMap.put("stackTrace", stringBuilder.toString());
            }
            if (crashProfile.eventHistory != null) {
                // History entry i becomes the key "event" + i (event0, event1, and so on). Its
                // value is the event name, the separator " ### ", then the params' toString, or an
                // empty string when params is null.
                for (int i = 0; i < crashProfile.eventHistory.size(); i++) {
                    FlurryTracker$ECFlurryEventHistory event = crashProfile.eventHistory.get(i);
                    Object paramsText = "";
                    if (event.params != null) {
                        paramsText = event.params.toString();
                    }
                    hashMap.put("event" + i, event.eventName + " ### " + paramsText);
                }
            }
            addCommonParams(hashMap);
            // Sent synchronously: the process may be about to die after a crash
            ECStoreClient.getInstance().insertTrackEvent(hashMap);
        }
    }

    /**
     * All three of action, data and account must be non-empty.
     */
    public static void trackNotificationAccount(String data, String account, String action) {
        if (!(TextUtils.isEmpty(action) || TextUtils.isEmpty(data) || TextUtils.isEmpty(account))) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "notification");
            hashMap.put("account", account);
            hashMap.put("action", action);
            hashMap.put("data", data);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Only action is required. With a null notification or null data, the event has just
     * eventname, action and the common fields; otherwise each payload field is copied even when it
     * is null.
     */
    public static void trackNotificationPayload(ECNotification notification, String action) {
        if (!TextUtils.isEmpty(action)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "notification");
            hashMap.put("action", action);
            if (!(notification == null || notification.data == null)) {
                hashMap.put("topic", notification.data.topic);
                hashMap.put("type", notification.data.type);
                hashMap.put("title", notification.data.title);
                hashMap.put("alert", notification.data.alert);
                hashMap.put("store_id", notification.data.store_id);
                hashMap.put("product_id", notification.data.product_id);
                hashMap.put("promotion_id", notification.data.promotion_id);
                hashMap.put("module_id", notification.data.module_id);
                hashMap.put("module_key", notification.data.module_key);
                hashMap.put("search_keyword", notification.data.search_keyword);
                hashMap.put("category_id", notification.data.category_id);
                hashMap.put("order_id", notification.data.order_id);
                hashMap.put("uri", notification.data.uri);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * co and url are required; co2 and act are added only when non-empty. act is stored under its
     * own key, not under the action key used by the other events.
     */
    public static void trackCoServerName(String co, String co2, String act, String url) {
        if (!(TextUtils.isEmpty(co) || TextUtils.isEmpty(url))) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "co_servername");
            hashMap.put("url", url);
            hashMap.put("co", co);
            if (!TextUtils.isEmpty(co2)) {
                hashMap.put("co2", co2);
            }
            if (!TextUtils.isEmpty(act)) {
                hashMap.put("act", act);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Sends only the collection's total count with the account, not the store ids themselves.
     */
    public static void trackStoreCollection(ECStoreIdCollections storeIdCollections, String account) {
        if (storeIdCollections != null && !TextUtils.isEmpty(account)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "store_collection");
            hashMap.put("total", storeIdCollections.total);
            hashMap.put("account", account);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * No argument is checked, so this event is always sent; a null tab or top is stored as a null
     * value.
     */
    public static void trackBackStackEntry(String tab, int count, String top) {
        HashMap hashMap = new HashMap();
        hashMap.put("eventname", "back_stack_entry");
        hashMap.put("tab", tab);
        hashMap.put("count", count);
        hashMap.put("top", top);
        addCommonParams(hashMap);
        sendEvent(hashMap);
    }

    /**
     * The user is identified by StringUtils.md5 of the stored account id. With no current account
     * the hash stays empty and the event is not sent.
     */
    public static void trackFavoriteProductStoreCount(int productCount, int storeCount) {
        String userHashId = "";
        IAccount currentAccount = NetworkUtils.getCurrentAccount();
        if (currentAccount != null) {
            userHashId = StringUtils.md5(currentAccount.getStoredYid());
        }
        if (!TextUtils.isEmpty(userHashId)) {
            HashMap hashMap = new HashMap();
            hashMap.put("user_hash_id", userHashId);
            hashMap.put("eventname", "favorite_product_store_count");
            hashMap.put("product_count", productCount);
            hashMap.put("store_count", storeCount);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    /**
     * Adds the fields shared by all events to the caller's map, overwriting any keys with the same
     * names. debug is "0" in production builds and "1" otherwise.
     */
    private static void addCommonParams(HashMap<String, Object> hashMap) {
        hashMap.put("property", "ecstore");
        hashMap.put("debug", ECStoreApplication.isProduction() ? "0" : "1");
        hashMap.put("device_model", Build.MODEL);
        hashMap.put("os_version", Build.VERSION.RELEASE);
        Context appContext = ECStoreApplication.getAppContext();
        // If the package lookup fails, or a NullPointerException occurs, for example from a null
        // app context, the stack trace is printed and package_version and version_code are left
        // out. The remaining common fields are still added.
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            hashMap.put("package_version", packageInfo.versionName);
            hashMap.put("version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        int userGroup = 0;
        String storedYid = null;
        IAccount currentAccount = NetworkUtils.getCurrentAccount();
        if (currentAccount != null) {
            storedYid = currentAccount.getStoredYid();
        }
        // Bucket signed-in users into groups 1..100 that change daily (with the day of month)
        if (!TextUtils.isEmpty(storedYid)) {
            // The day-of-month number is appended to the id before hashing. The remainder of the
            // hash by 100 lies in -99..99 and Math.abs folds it into 0..99; for example, a hash of
            // -257 gives -57, then 57, then group 58. A signed-out user or an empty id keeps group
            // 0.
            userGroup = Math.abs((storedYid + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).hashCode() % 100) + 1;
        }
        hashMap.put("usergroup", userGroup);
    }

    /**
     * Queues the upload on the shared executor instead of AsyncTask's default pool, so the caller
     * returns at once and the map is read later on the worker thread.
     */
    private static void sendEvent(final HashMap<String, Object> eventMap) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return sendInBackground();
            }

            private Void sendInBackground() {
                // Runs on the executor's worker thread; the upload's outcome is not reported back,
                // since the task returns null.
                ECStoreClient.getInstance().insertTrackEvent(eventMap);
                return null;
            }
        }.executeOnExecutor(executor, new Void[0]);
    }
}
