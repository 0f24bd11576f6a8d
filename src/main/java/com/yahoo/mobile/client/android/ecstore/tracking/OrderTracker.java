/*
 * Keeps the last qualifying screen-view or launch event so later code can tie it to a purchase,
 * and sends purchase records for a cart. FlurryTracker.logEvent passes every logged event name to
 * recordViewEvent. logPurchase reads the stored product to last-main-function pairs from
 * PreferenceUtils, sends them through SplunkTracker, clears them, and then starts the
 * favourite-store check in the background. fromPurchase is a flag that only callers set and read.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.HashSet;
import java.util.Map;

public class OrderTracker {
    /**
     * Stays false until setFromPurchase is called; this class never reads it itself.
     */
    private static boolean fromPurchase = false;
    /**
     * Null until the first qualifying event is recorded.
     */
    private static String lastViewEvent;

    /**
     * Only these exact names replace lastViewEvent; the match is case-sensitive, unlike the
     * buy-now check.
     */
    private static final HashSet<String> validEvents = new HashSet<String>() {{
                                                      add("discover_view_classic");
                                                      add("promotions_view_classic");
                                                      add("voucherlist_view_classic");
                                                      add("storesearch_view_classic");
                                                      add("imageresult_view_classic");
                                                      add("searchlisting_view_classic");
                                                      add("categorylisting_view_classic");
                                                      add("storepromots_view_classic");
                                                      add("barcode_view_classic");
                                                      add("storelisting_view_classic");
                                                      add("app_uri_launch");
                                                      add("app_deeplink_launch");
                                                  }};

    public static String getLastViewEvent(){
        return lastViewEvent;
    }

    public static boolean getFromPurchase(){
        return fromPurchase;
    }

    public static void setFromPurchase(boolean purchase){
        OrderTracker.fromPurchase = purchase;
    }

    public static void recordViewEvent(String eventName) {
        // This check ignores case, and it maps a buy-now click to the promotions screen view. Any
        // name that is neither this nor in validEvents leaves lastViewEvent unchanged, so
        // "cart_view" after "discover_view_classic" keeps "discover_view_classic".
        if ("promotions_buynow_click".equalsIgnoreCase(eventName)) {
            lastViewEvent = "promotions_view_classic";
        } else if (validEvents.contains(eventName)) {
            lastViewEvent = eventName;
        }
    }

    /**
     * Log a purchase in splunk.
     *
     * @param cartId
     */
    public static void logPurchase(String cartId) {
        // A null or empty cartId sends nothing and starts no background task.
        if (!TextUtils.isEmpty(cartId)) {
            // Each stored product/last-main-function pair is sent as its own purchase record, and
            // the stored map for the cart is then removed.
            Map<String, String> lastMainFunctions = PreferenceUtils.getLastMainFunctions(cartId);
            if (lastMainFunctions != null && lastMainFunctions.size() > 0) {
                for (Map.Entry<String, String> entry : lastMainFunctions.entrySet()) {
                    String productId = entry.getKey().toString();
                    String lastMainFunction = entry.getValue().toString();
                    SplunkTracker.trackPurchase(cartId, productId, lastMainFunction, "purchase");
                }
                // Clearing after sending means a map {p1=discover, p2=search} yields two
                // trackPurchase calls once; a second logPurchase for the same cart finds nothing
                // stored and takes the else branch.
                PreferenceUtils.removeLastMainFunctions(cartId);
            } else {
                // With no stored pairs, one purchase record is still sent, without product or
                // last main function.
                SplunkTracker.trackPurchase(cartId, null, null, "purchase");
            }
            // Runs on YQLAsyncTask.threadPool with the cart id as its only argument, after the
            // purchase records have been sent from the calling thread.
            new OrderTracker$LogSplunkIsInFavoriteStoreTask().executeOnExecutor(YQLAsyncTask.threadPool, new String[]{cartId});
        }
    }
}
