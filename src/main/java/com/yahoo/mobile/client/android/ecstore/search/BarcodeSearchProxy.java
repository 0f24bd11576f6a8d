/*
 * Turns a scanned QR code string into a screen. It tries UriUtils matchers in a fixed order: item,
 * store, e-coupon promo, amount promo, price promo, marketing activity, store list, search result
 * and activity note. The first match logs a "scan" tracking event (except for search results) and
 * passes a fragment or an activity to the listener. Codes containing "/yho.com/" are resolved by a
 * background smart URL lookup. A mall store target opens that store, other mall targets go back
 * through the same matching, and any other target makes the scanned URL open as a view intent.
 * Codes that match nothing get a no-result fragment.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECSmartUrlRedirect;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.NoResultFragment;
import com.yahoo.mobile.client.android.ecstore.util.UriUtils;

public class BarcodeSearchProxy {
    /**
     * Backslashes are doubled before quotes are escaped, so the value can sit inside the
     * double-quoted url="..." clause without its added backslashes being doubled again.
     */
    private static String escapeQuotedValue(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * A BarCode or null type returns without calling the listener, so callers get no callback at
     * all for those.
     */
    public static void search(BarcodeSearchProxy$CodeType type, String code, BarcodeSearchProxy$OnPerformCodeSearchListener listener) {
        if(type == BarcodeSearchProxy$CodeType.QRCode) {
            searchQrCode(code, listener);
        } else if(type == BarcodeSearchProxy$CodeType.BarCode) {
            // bar code search is not handled
            ;
        }
    }

    static void searchQrCode(final String code, final BarcodeSearchProxy$OnPerformCodeSearchListener listener) {
        // A null listener makes the whole search do nothing, including tracking.
        if (listener != null) {
            // The matchers are ordered. A code that yields both an item id and a store id opens
            // the item, because the item check returns first.
            String itemId = UriUtils.getItemId(code, false);
            if (!TextUtils.isEmpty(itemId)) {
                YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "item", itemId, null, 0, 0, "item", null));
                listener.onFragmentFound(code, ECProductItemFragment.newInstanceWithId(itemId));
                return;
            }

            String storeId = UriUtils.getStoreId(code, false);
            if (!TextUtils.isEmpty(storeId)) {
                YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "store", storeId, null, 0, 0, "item", null));
                listener.onFragmentFound(code, ECStoreMainPageFragment.newInstance(storeId, null, null));
                return;
            }

            // From here on, the tracking label is the whole scanned code instead of an extracted
            // id.
            Fragment ecouponPromoFragment = UriUtils.getEcouponPromoFragment(code);
            if (ecouponPromoFragment != null) {
                YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "e_promo", code, null, 0, 0, "item", null));
                listener.onFragmentFound(code, ecouponPromoFragment);
                return;
            } else {
                Bundle amountPromoBundle = UriUtils.getAmountPromoBundle(code);
                // An amount promo needs both promotionId and storeId in the bundle; if either is
                // missing, the code falls through to the price promo check. Both promo kinds start
                // ECPromotionDetailActivity with their bundle through onActivityFound.
                if (amountPromoBundle != null && amountPromoBundle.containsKey("promotionId") && amountPromoBundle.containsKey("storeId")) {
                    YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "a_promo", code, null, 0, 0, "item", null));
                    listener.onActivityFound(code, ECPromotionDetailActivity.class, amountPromoBundle);
                    return;
                } else {
                    Bundle pricePromoBundle = UriUtils.getPricePromoBundle(code);
                    if (pricePromoBundle != null) {
                        YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "p_promo", code, null, 0, 0, "item", null));
                        listener.onActivityFound(code, ECPromotionDetailActivity.class, pricePromoBundle);
                        return;
                    }

                    Fragment marketingActivityFragment = UriUtils.getMarketingActivityFragment(code);
                    if (marketingActivityFragment != null) {
                        YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "activity", code, null, 0, 0, "list", null));
                        listener.onFragmentFound(code, marketingActivityFragment);
                        return;
                    }

                    Fragment storeListFragment = UriUtils.getStoreListFragment(code, false);
                    if (storeListFragment != null) {
                        YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "store_cat", code, null, 0, 0, "item", null));
                        listener.onFragmentFound(code, storeListFragment);
                        return;
                    }

                    // A search result match is the only match that sends no tracking event.
                    Fragment searchResultFragment = UriUtils.getSearchResultFragment(code, false);
                    if (searchResultFragment != null) {
                        listener.onFragmentFound(code, searchResultFragment);
                        return;
                    }

                    Fragment activityNoteFragment = UriUtils.getActivityNoteFragment(code, false);
                    if (activityNoteFragment != null) {
                        YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "p_promo", code, null, 0, 0, "item", null));
                        listener.onFragmentFound(code, activityNoteFragment);
                        return;
                    }
                    // TextUtils.isEmpty also covers a null code. Short links are resolved on
                    // AsyncTask.THREAD_POOL_EXECUTOR, so search returns before the lookup ends.
                    // The listener is called later from onPostExecute on the main thread, or not
                    // at all.
                    if ((!TextUtils.isEmpty(code) && code.contains("/yho.com/"))) {
                        // short URL: resolve the redirect target first
                        new YQLAsyncTask() {
                            // The scanned URL is kept so that onPostExecute can open it when the
                            // redirect leaves the mall host.
                            private String scannedUrl;

                            @Override
                            protected Object doInBackground(Object[] params) {
                                ECSmartUrlRedirect responseModel = null;
                                // params is the one-element String[] passed to executeOnExecutor,
                                // so index 0 is the scanned code.
                                scannedUrl = ((String[]) params)[0];
                                if (!TextUtils.isEmpty(scannedUrl)) {
                                    // The URL is escaped into where url="..." and then
                                    // URL-encoded. A null response leaves the model null.
                                    String response = client.queryBase(ECStoreClient.smartUrlQuery + Uri.encode(" where url=\"" + escapeQuotedValue(scannedUrl) + "\""));
                                    if (response != null) {
                                        responseModel = ECSmartUrlRedirect.parse(response);
                                    }
                                }

                                return responseModel;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                ECSmartUrlRedirect content = (ECSmartUrlRedirect) o;
                                // A missing result or an empty redirect url ends here silently:
                                // there is no listener call and no no-result fragment.
                                if (content != null && !TextUtils.isEmpty(content.url)) {
                                    String url = content.url;

                                    // A mall URL with a store id opens the store main page and
                                    // logs a smart URL event. Mall URLs without a store id rerun
                                    // searchQrCode on the resolved URL, so they pass through the
                                    // same matcher chain.
                                    if (UriUtils.isMallHost(url)) {
                                        String id = UriUtils.getStoreId(url, false);
                                        ECStoreMainPageFragment storeMainPageFragment;
                                        if (!TextUtils.isEmpty(id)) {
                                            storeMainPageFragment = ECStoreMainPageFragment.newInstanceWithIds(id, null, false, false);
                                            listener.onFragmentFound(url, storeMainPageFragment);
                                            SplunkTracker.trackSmartUrl("scan");
                                        } else {
                                            searchQrCode(url, listener);
                                        }
                                    } else {
                                        // For a non-mall target, the scanned URL, not the resolved
                                        // one, is sent as an ACTION_VIEW intent from the
                                        // application context. The listener is not called, and a
                                        // null context does nothing.
                                        Context appContext = ECStoreApplication.getAppContext();

                                        if (appContext != null && !TextUtils.isEmpty(scannedUrl)) {
                                            // FLAG_ACTIVITY_NEW_TASK is required when
                                            // starting an activity from the application context
                                            // instead of an Activity.
                                            appContext.startActivity((new Intent(Intent.ACTION_VIEW, Uri.parse(scannedUrl))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }
                                    }
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{code});
                        return;
                    } else {
                        // The no-result event carries no label, and the fragment receives the raw
                        // code.
                        YI13NTracker.trackEvent("scan", new ECEventParams("scanner", "qr_code", "no_result", null, null, 0, 0, null, null));
                        listener.onFragmentFound(code, NoResultFragment.newInstance(code));
                        return;
                    }
                }
            }
        }
    }
}
