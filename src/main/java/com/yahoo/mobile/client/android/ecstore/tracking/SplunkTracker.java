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
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void trackAddToCart(ECProductDetails product, String str) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "addToCart");
            hashMap.put("action", str);
            if (str.equalsIgnoreCase("addtocart") && product != null) {
                hashMap.put("id", product.productId);
                hashMap.put("title", product.getName());
                hashMap.put("price", product.price);
                if (!(product.images == null || product.images.image == null || product.images.image.size() == 0)) {
                    hashMap.put("image", product.getSmallMainImage());
                }
                hashMap.put("isVoucher", product.getProductClassType() == ProductClass.VOUCHER);
                String storeId;
                if (product.category != null) {
                    hashMap.put("categoryid", product.category.getCategoryId());
                    hashMap.put("categoryname", product.category.getName());
                } else {
                    hashMap.put("categoryid", product.categoryId);
                }
                if (product.store != null) {
                    storeId = product.store.storeId;
                    hashMap.put("storeid", storeId);
                    hashMap.put("storename", product.store.getStoreName());
                } else {
                    storeId = product.storeId;
                    hashMap.put("storeid", storeId);
                }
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

    public static void trackPurchase(String storeId, String str, String lastFunction, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "addToCart");
            hashMap.put("action", str2);
            if (str2.equalsIgnoreCase("purchase") && !TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(lastFunction)) {
                hashMap.put("storeid", storeId);
                hashMap.put("id", str);
                hashMap.put("Last_main_function", lastFunction);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackWebviewSslError(String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "webview_ssl_error");
            hashMap.put("action", str);
            hashMap.put("weburl", str2);
            hashMap.put("error", str3);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            hashMap.put("device_datetime", simpleDateFormat.format(new Date()));
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackImageSearchResult(String str, String str2, String str3, String str4, String str5, int i) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str5)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "imageSearchResult");
            hashMap.put("imageURL", str);
            hashMap.put("roi", str2);
            if (!TextUtils.isEmpty(str3)) {
                hashMap.put("imageId", str3);
            }
            if (!TextUtils.isEmpty(str4)) {
                hashMap.put("categoryIds", str4);
            }
            hashMap.put("categoryName", str5);
            hashMap.put("totalCount", i);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackFavoriteStorePurchase(String str, boolean z) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "purchase");
            hashMap.put("storeid", str);
            hashMap.put("isFavoriteStore", z ? "true" : "false");
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackFavoriteStoreShortcut(ECStore eCStore, String str, String str2) {
        if (eCStore != null && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "favoriteStoreShortCut");
            hashMap.put("action", str);
            hashMap.put("from", str2);
            hashMap.put("storeid", eCStore.storeId);
            hashMap.put("storename", eCStore.getStoreName());
            hashMap.put("storerating", eCStore.getRatingAvg());
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackPromotionEffect(String str, String str2, String str3, int i, int i2, int i3, boolean z) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "promotion_effect");
            hashMap.put("action", str);
            hashMap.put("storeId", str2);
            hashMap.put("promotionId", str3);
            hashMap.put("total_items", i);
            hashMap.put("origin_price", i2);
            hashMap.put("promotion_price", i3);
            hashMap.put("is_reached_deals", z);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackUserFeedback(String str, String str2, String str3, String str4, String str5) {
        if (!TextUtils.isEmpty(str5)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "user_feedback");
            hashMap.put("action", str5);
            if (TextUtils.isEmpty(str)) {
                str = "na";
            }
            hashMap.put("name", str);
            if (TextUtils.isEmpty(str2)) {
                str2 = "na";
            }
            hashMap.put("phone", str2);
            if (TextUtils.isEmpty(str3)) {
                str3 = "na";
            }
            hashMap.put("email", str3);
            if (TextUtils.isEmpty(str4)) {
                str4 = "na";
            }
            hashMap.put("feedback", str4);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackSmartUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "smart_url");
            hashMap.put("action", str);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackSmartRating(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "smart_rating");
            hashMap.put("action", str);
            hashMap.put("from", str2);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackWebDeepLink(String str, String str2, boolean z, boolean z2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "webDeepLink");
            hashMap.put("weburl", str);
            hashMap.put("action", str2);
            if (z) {
                hashMap.put("result", "success");
            } else {
                hashMap.put("result", "failed");
            }
            hashMap.put("isDeepLink", z2 ? "true" : "false");
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackInstallReferrer(String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "install_referrer");
            hashMap.put("action", str2);
            if (TextUtils.isEmpty(str)) {
                str = "na";
            }
            hashMap.put("referrer", str);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackScreenCrash(String str, String str2) {
        if (!TextUtils.isEmpty(str2)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "crash");
            hashMap.put("action", str2);
            if (TextUtils.isEmpty(str)) {
                str = "na";
            }
            hashMap.put("screen", str);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackCrash(String str, ReportCrashIntentService$CrashProfile crashProfile) {
        if (!TextUtils.isEmpty(str) && crashProfile != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "crash");
            hashMap.put("action", str);
            hashMap.put("appLifeTime", crashProfile.elapsedTime);
            if (crashProfile.crash != null) {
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
                for (int i = 0; i < crashProfile.eventHistory.size(); i++) {
                    FlurryTracker$ECFlurryEventHistory eCFlurryEventHistory = crashProfile.eventHistory.get(i);
                    Object obj = "";
                    if (eCFlurryEventHistory.params != null) {
                        obj = eCFlurryEventHistory.params.toString();
                    }
                    hashMap.put("event" + i, eCFlurryEventHistory.eventName + " ### " + obj);
                }
            }
            addCommonParams(hashMap);
            // Sent synchronously: the process may be about to die after a crash
            ECStoreClient.getInstance().insertTrackEvent(hashMap);
        }
    }

    public static void trackNotificationAccount(String str, String str2, String str3) {
        if (!(TextUtils.isEmpty(str3) || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2))) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "notification");
            hashMap.put("account", str2);
            hashMap.put("action", str3);
            hashMap.put("data", str);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackNotificationPayload(ECNotification eCNotification, String str) {
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "notification");
            hashMap.put("action", str);
            if (!(eCNotification == null || eCNotification.data == null)) {
                hashMap.put("topic", eCNotification.data.topic);
                hashMap.put("type", eCNotification.data.type);
                hashMap.put("title", eCNotification.data.title);
                hashMap.put("alert", eCNotification.data.alert);
                hashMap.put("store_id", eCNotification.data.store_id);
                hashMap.put("product_id", eCNotification.data.product_id);
                hashMap.put("promotion_id", eCNotification.data.promotion_id);
                hashMap.put("module_id", eCNotification.data.module_id);
                hashMap.put("module_key", eCNotification.data.module_key);
                hashMap.put("search_keyword", eCNotification.data.search_keyword);
                hashMap.put("category_id", eCNotification.data.category_id);
                hashMap.put("order_id", eCNotification.data.order_id);
                hashMap.put("uri", eCNotification.data.uri);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackCoServerName(String str, String str2, String str3, String str4) {
        if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(str4))) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "co_servername");
            hashMap.put("url", str4);
            hashMap.put("co", str);
            if (!TextUtils.isEmpty(str2)) {
                hashMap.put("co2", str2);
            }
            if (!TextUtils.isEmpty(str3)) {
                hashMap.put("act", str3);
            }
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackStoreCollection(ECStoreIdCollections eCStoreIdCollections, String str) {
        if (eCStoreIdCollections != null && !TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("eventname", "store_collection");
            hashMap.put("total", eCStoreIdCollections.total);
            hashMap.put("account", str);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    public static void trackBackStackEntry(String str, int i, String str2) {
        HashMap hashMap = new HashMap();
        hashMap.put("eventname", "back_stack_entry");
        hashMap.put("tab", str);
        hashMap.put("count", i);
        hashMap.put("top", str2);
        addCommonParams(hashMap);
        sendEvent(hashMap);
    }

    public static void trackFavoriteProductStoreCount(int i, int i2) {
        String str = "";
        IAccount currentAccount = NetworkUtils.getCurrentAccount();
        if (currentAccount != null) {
            str = StringUtils.md5(currentAccount.getStoredYid());
        }
        if (!TextUtils.isEmpty(str)) {
            HashMap hashMap = new HashMap();
            hashMap.put("user_hash_id", str);
            hashMap.put("eventname", "favorite_product_store_count");
            hashMap.put("product_count", i);
            hashMap.put("store_count", i2);
            addCommonParams(hashMap);
            sendEvent(hashMap);
        }
    }

    private static void addCommonParams(HashMap<String, Object> hashMap) {
        hashMap.put("property", "ecstore");
        hashMap.put("debug", ECStoreApplication.isProduction() ? "0" : "1");
        hashMap.put("device_model", Build.MODEL);
        hashMap.put("os_version", Build.VERSION.RELEASE);
        Context appContext = ECStoreApplication.getAppContext();
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            hashMap.put("package_version", packageInfo.versionName);
            hashMap.put("version_code", packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }
        int i = 0;
        String str = null;
        IAccount currentAccount = NetworkUtils.getCurrentAccount();
        if (currentAccount != null) {
            str = currentAccount.getStoredYid();
        }
        // Bucket signed-in users into groups 1..100 that change daily (field 5 is the day of month)
        if (!TextUtils.isEmpty(str)) {
            i = Math.abs((str + Calendar.getInstance().get(5)).hashCode() % 100) + 1;
        }
        hashMap.put("usergroup", i);
    }

    private static void sendEvent(final HashMap<String, Object> eventMap) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return sendInBackground();
            }

            private Void sendInBackground() {
                ECStoreClient.getInstance().insertTrackEvent(eventMap);
                return null;
            }
        }.executeOnExecutor(executor, new Void[0]);
    }
}
