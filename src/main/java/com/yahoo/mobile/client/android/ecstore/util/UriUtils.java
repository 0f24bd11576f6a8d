/*
 * Turns link strings into in-app navigation on an ECStoreActivity: custom yecstore links and web
 * links on the mall or partner domains become a product, store, category, search, promotion,
 * voucher, tab or web-page screen, or are handed to another app. handleDeepLink tries a fixed
 * sequence of matchers and stops at the first one that accepts the url, while handleStoreUri runs
 * a shorter sequence for links tapped inside a store page. The get* helpers parse a url with
 * android.net.Uri or a regex and return a fragment, bundle or id, or null when the url does not
 * match; several also report a match to SplunkTracker, so calling them has a side effect. Network
 * work runs in nested AsyncTask subclasses that hold the activity weakly and check it is alive
 * before touching the UI.
 */
package com.yahoo.mobile.client.android.ecstore.util;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.ECConstants$ECDiscoveryTab;
import com.yahoo.mobile.client.android.ecstore.ECConstants$ECMyVoucherTab;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECStore;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.search.TrackData;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tasks.UpdateCoServerNameCookieTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECAddFavoriteStoreDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECCommonWebPageFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECEcouponPromotionDetailsFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityNoteFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPointActivityDetailFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchResultClusterFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSubCategoryClusterFragment;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps no state of its own: every entry point is static and takes the activity as a parameter,
 * and the nested tasks and runnables carry their own references to it.
 */
public class UriUtils {
    /**
     * Handle deep link and when return true we can make sure the uri
     * now is handled successfully.
     *
     * @param url             url string which contains deep link information
     * @param activity        the base activity that we need to use to handle the deep
     *                        link action.
     * @param fromExternalApp whether the link comes from outside the app
     * @return false means the activity is not alive or the url could not be
     * handled. true means the initial url has been processed
     */
    public static boolean handleDeepLink(String url, ECStoreActivity activity,
                                         boolean fromExternalApp) {
        // Set only by the discovery-tab, store-tab and final web-page branches, where it becomes
        // the landing_screen analytics value.
        String screenInfo = null;
        // A missing url, or an activity that is finishing or destroyed, is rejected before any
        // parsing, so callers get false and no screen or task is started.
        if (url == null || activity == null || activity.isActivityDestroyed()
            || activity.isFinishing()) {
            return false;
        }
        if (url.contains("yecstore://url/")) {

            if (!TextUtils.isEmpty(url) && url.toLowerCase().trim().startsWith("yecstore://url/")) {
                url = url.replace("yecstore://url/", "https://");
                // Only targets that are neither mall hosts nor listed partner domains leave the
                // app. For those, an ACTION_VIEW intent is started and url is cleared, so the
                // check below returns false instead of parsing a link that was already handed off.
                if (!TextUtils.isEmpty(url) && !isMallHost(url) && !isSupportedDomain(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (activity != null && !TextUtils.isEmpty(url)) {
                        activity.startActivity(intent);
                        url = null;
                    }
                }
            }


            // An empty url here means the link went to another app, so handleDeepLink reports it
            // as not handled in-app.
            if (TextUtils.isEmpty(url)) {
                return false;
            }
        }
        // Matching runs in a fixed order: item id, then store id, category page, product search,
        // store search, and then the handled-flag chain below. The first match wins, so moving a
        // check changes which screen opens for a url that fits several patterns. getItemId runs
        // for every url and logs to SplunkTracker when it matches.
        String itemId = getItemId(url, fromExternalApp);
        // getCoParams returns null when the url has no _co text at all. Otherwise each of the
        // three values may be null, and the lines below turn those into empty strings.
        HashMap<String, String> coParams = getCoParams(url);
        String co = "";
        String co2 = "";
        String act = "";
        if (coParams != null) {
            co = coParams.get("_co") == null ? "" : coParams.get(
                "_co").toString();
            co2 = coParams.get("_co2") == null ? "" : coParams.get(
                "_co2").toString();
            act = coParams.get("act") == null ? "" : coParams.get(
                "act").toString();
            // the web server keeps the link's co-server name in its cookie
            new UpdateCoServerNameCookieTask(co, co2, act).executeOnExecutor(UpdateCoServerNameCookieTask.threadPool);
        }
        // Builds the analytics tag from the three values. For example, co=a with co2 empty and
        // act=b gives co=a,co2=,act=b; a url with no _co parameter gives co=,co2=,act=.
        String uriTag = String.format("co=%1$s,co2=%2$s,act=%3$s", co, co2,
            act);
        // Product pages open through showFragment, which pushes after a one-second delay. The
        // store page below is pushed at once instead.
        if (itemId != null) {
            showFragment(activity, ECProductItemFragment.newInstanceWithId(itemId, fromExternalApp));
            // Every branch logs the same way. A url containing yecstore logs app_uri_launch with
            // the tag as uri_tag. Otherwise a url containing http logs app_deeplink_launch with
            // the tag as referral, and any other url logs nothing. A yecstore url that also
            // contains http logs only the first event.
            if (url.contains("yecstore")) {
                FlurryTracker.logEvent(
                    "app_uri_launch",
                    new ECFlurryParams()
                        .putIfNotEmpty("landing_screen", YI13NTracker.itemMain.name)
                        .putIfNotEmpty("uri_tag",
                            uriTag).withLoginStatus().withBcookie());
            } else if (url.contains("http")
                || url.contains("https")) {
                FlurryTracker.logEvent(
                    "app_deeplink_launch",
                    new ECFlurryParams()
                        .putIfNotEmpty("landing_screen", YI13NTracker.itemMain.name)
                        .putIfNotEmpty(
                            "referral", uriTag)
                        .withLoginStatus().withBcookie());
            }
            return true;
        } else {
            // Reached only when no item id matched, so a url holding both an /item/ and a /store/
            // segment opens the product, not the store.
            String storeId = getStoreId(url, fromExternalApp);
            if (storeId != null) {
                // Pushed directly rather than through showFragment, so the store page appears
                // without the delay. No category is passed, and the final false is the same flag
                // getStoreListFragment sets to true only when a category is given.
                activity.pushFragment(
                    ECStoreMainPageFragment.newInstanceWithIds(storeId, null,
                        fromExternalApp, false),
                    R.anim.fade_in, R.anim.fade_out);

                // The shortcut prompt comes on top of the store page. The task fetches the store
                // in the background and then shows the add-favourite dialog, passing the whole url
                // as the source.
                if (url.contains("addshortcut=1")
                    || url.contains("addfav=1")) {
                    new AddStoreShortcutTask(activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{storeId, url});
                }

                if (url.contains("yecstore")) {
                    FlurryTracker.logEvent(
                        "app_uri_launch",
                        new ECFlurryParams()
                            .putIfNotEmpty("landing_screen", YI13NTracker.storeListings.name)
                            .putIfNotEmpty(
                                "uri_tag", uriTag).withLoginStatus().withBcookie());
                } else if (url.contains("http")
                    || url.contains("https")) {
                    FlurryTracker.logEvent(
                        "app_deeplink_launch",
                        new ECFlurryParams()
                            .putIfNotEmpty("landing_screen", YI13NTracker.storeListings.name)
                            .putIfNotEmpty(
                                "referral",
                                uriTag).withLoginStatus().withBcookie());
                }
                return true;
            } else {
                String categoryId = null;
                // Category links are recognised only by the -category.html text. The first regex
                // match becomes the id, and a blank match is reset to null so the search checks
                // below still get a chance.
                if (url.contains("-category.html")) {
                    Matcher matcherCategory = Pattern.compile(
                        "([0-9]+[^-category.html])").matcher(url);
                    if (matcherCategory.find()) {
                        categoryId = matcherCategory.group(1);
                        if (categoryId != null
                            && !TextUtils.isEmpty(categoryId.trim())) {
                            SplunkTracker.trackWebDeepLink(url, "linkCategoryPage",
                                true, fromExternalApp);
                        } else {
                            categoryId = null;
                        }
                    }
                }
                if (categoryId != null) {
                    // The category id is resolved to its level one ancestor in the background. The
                    // screen is pushed only when that succeeds, yet true is returned at once
                    // without waiting.
                    new HandleCategoryDeepLinkTask(activity).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new String[]{categoryId});
                    if (url.contains("yecstore")) {
                        FlurryTracker.logEvent(
                            "app_uri_launch",
                            new ECFlurryParams()
                                .putIfNotEmpty("landing_screen",
                                    YI13NTracker.categoryListings.name)
                                .putIfNotEmpty(
                                    "uri_tag",
                                    uriTag).withLoginStatus().withBcookie());
                    } else if (url.contains("http")
                        || url.contains("https")) {
                        FlurryTracker.logEvent(
                            "app_deeplink_launch",
                            new ECFlurryParams()
                                .putIfNotEmpty("landing_screen",
                                    YI13NTracker.categoryListings.name)
                                .putIfNotEmpty(
                                    "referral",
                                    uriTag).withLoginStatus().withBcookie());
                    }
                    return true;
                } else {
                    // Handle search result pattern : mall/product?p=%E9%8C%A6&tf=prd
                    String searchKeyword = null;
                    // The keyword is the text after the first p= up to the next ampersand. For
                    // search/mall/product?p=red%20shoes&tf=prd the raw capture is red%20shoes,
                    // which is then passed through StringUtils.urlDecode. A capture of only spaces
                    // is dropped.
                    if (url.contains("search/mall/product?")) {
                        Matcher pWordMatcher = Pattern.compile(
                            "search/mall/product\\?.*?p=([^&]+)&?").matcher(url);
                        if (pWordMatcher.find()) {
                            searchKeyword = pWordMatcher.group(1);
                            if (searchKeyword != null
                                && !TextUtils.isEmpty(searchKeyword.trim())) {
                                searchKeyword = StringUtils.urlDecode(
                                    searchKeyword);
                                SplunkTracker.trackWebDeepLink(url,
                                    "linkSearchResultPage",
                                    true, fromExternalApp);
                            } else {
                                searchKeyword = null;
                            }
                        }
                    }
                    // Product and store searches call the same activity method and differ only in
                    // the code passed: -2 here and -4 for the store search below. The TrackData
                    // marks the search as keyPad type and records external origin as 1 or 0.
                    if (searchKeyword != null) {
                        TrackData trackData = new TrackData();
                        trackData.type = "keyPad";
                        trackData.fromExternal = fromExternalApp ? 1 : 0;
                        activity.onSearchWithTrackData(searchKeyword,
                            -2, trackData);
                        if (url.contains("yecstore")) {
                            FlurryTracker.logEvent(
                                "app_uri_launch",
                                new ECFlurryParams()
                                    .putIfNotEmpty(
                                        "landing_screen",
                                        YI13NTracker.searchItemResults.name)
                                    .putIfNotEmpty(
                                        "uri_tag",
                                        uriTag)
                                    .withLoginStatus().withBcookie());
                        } else if (url.contains("http")
                            || url.contains("https")) {
                            FlurryTracker.logEvent(
                                "app_deeplink_launch",
                                new ECFlurryParams()
                                    .putIfNotEmpty(
                                        "landing_screen",
                                        YI13NTracker.searchItemResults.name)
                                    .putIfNotEmpty(
                                        "referral",
                                        uriTag)
                                    .withLoginStatus().withBcookie());
                        }
                        return true;
                    } else {
                        // Reached only when the product-search pattern gave no keyword. The
                        // store-search pattern is the same with store in place of product.
                        if (url.contains("search/mall/store?")) {
                            Matcher pWordMatcher = Pattern.compile(
                                "search/mall/store\\?.*?p=([^&]+)&?").matcher(url);
                            if (pWordMatcher.find()) {
                                searchKeyword = pWordMatcher.group(1);
                                if (searchKeyword != null
                                    && !TextUtils.isEmpty(searchKeyword.trim())) {

                                    searchKeyword = StringUtils
                                        .urlDecode(searchKeyword);
                                    SplunkTracker.trackWebDeepLink(url,
                                        "linkSearchResultPage",
                                        true, fromExternalApp);
                                } else {
                                    searchKeyword = null;
                                }
                            }
                        }

                        if (searchKeyword != null) {
                            TrackData trackData = new TrackData();
                            trackData.type = "keyPad";
                            trackData.fromExternal = fromExternalApp ? 1 : 0;
                            activity.onSearchWithTrackData(searchKeyword,
                                -4, trackData);
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.searchItemResults.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.searchItemResults.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }
                            return true;
                        }

                        // From here on, each candidate is tried only while handled is false. The
                        // flag is tested first in each condition, so once a branch succeeds the
                        // later getters, some of which log to SplunkTracker, are not called at
                        // all.
                        boolean handled = false;

                        Uri uri = Uri.parse(url);
                        Fragment fragment = null;
                        if ("askEcoupon".equals(uri.getLastPathSegment())) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("s"))) {
                                if ("https".equalsIgnoreCase(uri.getScheme()) ||
                                    "http".equalsIgnoreCase(uri.getScheme())) {
                                    if ("tw.rcv.mall.yahoo.com".equals(uri.getHost())) {
                                        fragment = ECMarketingActivityNoteFragment.newInstance(url, fromExternalApp);
                                    }
                                } else if ("yecstore".equalsIgnoreCase(uri.getScheme())) {
                                    fragment = ECMarketingActivityNoteFragment.newInstance(
                                        url.replace("yecstore://", "https://tw.rcv.mall.yahoo.com/"), fromExternalApp);
                                }
                            }
                        }
                        if (fragment != null) {
                            // Shown through showFragment, so the note screen appears after the
                            // one-second delay.
                            showFragment(activity, fragment);
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.ecouponsWeb.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.ecouponsWeb.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        // Store-scoped search links (m=search) and store list links (m=list) both
                        // contain /search?. The m value decides which of these two getters accepts
                        // the url.
                        if (!handled && (fragment = getSearchResultFragment(url, fromExternalApp)) != null) {
                            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.searchStoreResults.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.searchStoreResults.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        if (!handled && (fragment = getStoreListFragment(url, fromExternalApp)) != null) {
                            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storeListings.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storeListings.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        // This branch logs app_uri_launch without the yecstore/http text check the
                        // others make. getMarketingActivityFragment accepts only the yecstore
                        // scheme.
                        if (!handled && (fragment = getMarketingActivityFragment(url)) != null) {
                            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);

                            FlurryTracker.logEvent(
                                "app_uri_launch",
                                new ECFlurryParams()
                                    .putIfNotEmpty(
                                        "landing_screen",
                                        YI13NTracker.marketingActivity.name)
                                    .putIfNotEmpty(
                                        "uri_tag",
                                        uriTag).withLoginStatus().withBcookie());
                            handled = true;
                        }

                        // Both promotion bundles are built before their handled checks, so they
                        // are parsed even after an earlier branch succeeded. Building them has no
                        // side effect, and any non-null bundle from these helpers holds both keys.
                        Bundle promotionBundle = getAmountPromoBundle(url);
                        if (!handled && promotionBundle != null
                            && promotionBundle.containsKey("promotionId")
                            && promotionBundle.containsKey("storeId")) {
                            // Promotion details open as a separate activity rather than a pushed
                            // fragment, so nothing is added to this activity's fragment stack.
                            ECPromotionDetailActivity.start(activity,
                                promotionBundle.getString("promotionId"),
                                promotionBundle.getString("storeId")
                            );
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()

                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        // Price promotions follow the same rules as amount promotions and differ
                        // only in the web path and yecstore host that getPricePromoBundle checks.
                        Bundle pricePromoBundle = getPricePromoBundle(url);
                        if (!handled && pricePromoBundle != null
                            && pricePromoBundle.containsKey("promotionId")
                            && pricePromoBundle
                            .containsKey("storeId")) {
                            ECPromotionDetailActivity.start(activity,
                                pricePromoBundle
                                    .getString("promotionId"),
                                pricePromoBundle
                                    .getString("storeId")
                            );
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        // E-coupon promotions are pushed at once as a fragment. Their web form is
                        // accepted on one mall host only.
                        if (!handled
                            && (fragment = getEcouponPromoFragment(url)) != null) {
                            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "uri_tag", uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        // Activity-note links go through showFragment, so they appear after the
                        // one-second delay like product pages.
                        if (!handled && (fragment = getActivityNoteFragment(url, fromExternalApp)) != null) {
                            showFragment(activity, fragment);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "uri_tag", uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        ECPointActivityDetailFragment pointFragment = null;
                        uri = Uri.parse(url);
                        if (!handled && (
                            ("https".equalsIgnoreCase(uri.getScheme())
                                && "tw.user.mall.yahoo.com".equalsIgnoreCase(uri.getHost())
                                && "/store_admin/view/pointPromo".equalsIgnoreCase(uri.getPath()))
                                || ("yecstore".equalsIgnoreCase(uri.getScheme())
                                && "point_promo".equalsIgnoreCase(uri.getHost()))
                        )) {
                            String activityId = uri.getQueryParameter("act_id");
                            String pointStoreId = uri.getQueryParameter("sid");
                            if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(pointStoreId)) {
                                pointFragment = ECPointActivityDetailFragment.newInstance(activityId, pointStoreId);
                            }
                        }
                        if (pointFragment != null) {
                            showFragment(activity, pointFragment);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "uri_tag", uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            YI13NTracker.storePromotionsDetails.name)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                            handled = true;
                        }

                        ECConstants$ECDiscoveryTab discoveryTab = null;
                        uri = Uri.parse(url);
                        // The path is matched by substring, so any path containing
                        // discoverystream, voucherhome or nearbycoupon selects that sub-tab,
                        // tested in that order.
                        if (!handled &&
                            (("yecstore".equalsIgnoreCase(uri.getScheme())
                                || !"app".equalsIgnoreCase(uri.getHost())
                            )
                            )) {
                            String pathSegment = uri.getPath();
                            if (!TextUtils.isEmpty(pathSegment)) {
                                if (pathSegment.contains("discoverystream")) {
                                    discoveryTab = ECConstants$ECDiscoveryTab.STREAM;
                                } else if (pathSegment.contains("voucherhome")) {
                                    discoveryTab = ECConstants$ECDiscoveryTab.VOUCHER;
                                } else if (pathSegment.contains("nearbycoupon")) {
                                    discoveryTab = ECConstants$ECDiscoveryTab.COUPON;
                                }
                            }
                        }
                        if (discoveryTab != null) {
                            handled = true;
                            // The discovery tab is selected first. The sub-tab choice is posted to
                            // the main looper, so it runs on a later pass after the tab switch has
                            // been requested.
                            activity.selectTab(ECConstants$ECStoreTab.DISCOVERY_STREAM);
                            new Handler(Looper.getMainLooper()).post(activity.new SelectDiscoveryTypeRunnable(activity, discoveryTab));

                            // screenInfo follows the chosen sub-tab, so the analytics event names
                            // the screen actually landed on.
                            switch (discoveryTab) {
                                case STREAM:
                                    screenInfo = YI13NTracker.discoveryStream.name;
                                    break;
                                case COUPON:
                                    screenInfo = YI13NTracker.allCouponList.name;
                                    break;
                                case VOUCHER:
                                    screenInfo = YI13NTracker.voucherListMain.name;
                                    break;
                            }
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "uri_tag", uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                        }

                        ECConstants$ECStoreTab storeTab = null;
                        uri = Uri.parse(url);
                        if (!handled &&
                            (("yecstore".equalsIgnoreCase(uri.getScheme())
                                || !"app".equalsIgnoreCase(uri.getHost())
                            )
                            )) {
                            String pathSegment = uri.getPath();
                            if (!TextUtils.isEmpty(pathSegment)) {
                                // Tested in order, so a path containing both favoritestore and
                                // category selects the favourite-store tab. Any path with category
                                // in it, not only a -category.html page, selects the category tab
                                // here.
                                if (pathSegment.contains("favoritestore")) {
                                    storeTab = ECConstants$ECStoreTab.FAVORITE_STORE;
                                } else if (pathSegment.contains("category")) {
                                    storeTab = ECConstants$ECStoreTab.MAIN_CATEGORY;
                                } else if (pathSegment.contains("shoppingcart")) {
                                    storeTab = ECConstants$ECStoreTab.SHOPPING_CART;
                                } else if (pathSegment.contains("myaccount")) {
                                    storeTab = ECConstants$ECStoreTab.MY_ACCOUNT;
                                }
                            }
                        }
                        if (storeTab != null) {
                            handled = true;
                            // Unlike the discovery case, selectTab is not called here. The
                            // runnable handles the store tab and runs one second later on the main
                            // looper.
                            new Handler(Looper.getMainLooper()).postDelayed(activity.new SelectStoreTypeRunnable(activity, storeTab), 1000);

                            switch (storeTab) {
                                case FAVORITE_STORE:
                                    screenInfo = YI13NTracker.favoriteStores.name;
                                    break;
                                case MAIN_CATEGORY:
                                    screenInfo = YI13NTracker.categoriesHome.name;
                                    break;
                                case SHOPPING_CART:
                                    screenInfo = YI13NTracker.shoppingCartList.name;
                                    break;
                                case MY_ACCOUNT:
                                    screenInfo = YI13NTracker.myAccount.name;
                                    break;
                            }
                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "uri_tag", uriTag)
                                        .withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag)
                                        .withLoginStatus().withBcookie());
                            }
                        }

                        if (!handled) {
                            // handleMyVoucherUri returns true only when the voucher screen was
                            // pushed. When the user is not logged in, it starts a login and
                            // returns false, so the checks below still run for that url.
                            handled = handleMyVoucherUri(url, fromExternalApp, activity);
                        }

                        // The in-app web fragment is the last screen-producing candidate. This
                        // branch returns directly after logging linkWebPage to SplunkTracker.
                        if (!handled
                            && (fragment = getWebPageFragment(url, fromExternalApp)) != null) {
                            screenInfo = YI13NTracker.commonWeb.name;
                            showFragment(activity, fragment);

                            if (url.contains("yecstore")) {
                                FlurryTracker.logEvent(
                                    "app_uri_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "uri_tag",
                                            uriTag).withLoginStatus().withBcookie());
                            } else if (url.contains("http")
                                || url.contains("https")) {
                                FlurryTracker.logEvent(
                                    "app_deeplink_launch",
                                    new ECFlurryParams()
                                        .putIfNotEmpty(
                                            "landing_screen",
                                            screenInfo)
                                        .putIfNotEmpty(
                                            "referral",
                                            uriTag).withLoginStatus().withBcookie());
                            }

                            SplunkTracker.trackWebDeepLink(url, "linkWebPage",
                                true, fromExternalApp);
                            return true;
                        }

                        if (handled) {
                            return true;
                        }

                        // Any still-unhandled url that contains a slash matches this pattern. It
                        // is logged as a home-page link and true is returned with no new screen,
                        // so only slash-free urls fall through to the failure log below.
                        Matcher storeOrMemeberHomeMatcher = Pattern.compile(
                            "/\\??.*").matcher(url);
                        if (storeOrMemeberHomeMatcher.find()) {
                            SplunkTracker.trackWebDeepLink(url, "linkHomePage", true,
                                fromExternalApp);
                            return true;
                        }
                    }
                }
            }
        }

        // Reached only when no matcher accepted the url and it has no slash. The link is logged as
        // an unmatched home-page link.
        SplunkTracker.trackWebDeepLink(url, "linkHomePage", false,
            fromExternalApp);
        return false;
    }
    
    /**
     * Pushes the fragment one second later on the main looper. The activity is checked both when
     * posting and when the runnable fires, because it may finish during the delay. A null fragment
     * is ignored.
     */
    private static void showFragment(final ECStoreActivity activity, final Fragment fragment) {
        if (!activity.isFinishing() && !activity.isActivityDestroyed()) {
            if (fragment != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new ECRunnable(activity) {
                    @Override
                    public void runWith(Object activityContext) {
                        // runWith receives the object handed to ECRunnable, cast back to the
                        // activity, and this local shadows the outer parameter.
                        ECStoreActivity activity = (ECStoreActivity) activityContext;
                        if (activity.isFinishing() || activity.isActivityDestroyed()) {
                            return;
                        }
                        activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Handle a link inside a store page and when return true we can make sure
     * the uri now is handled successfully.
     *
     * @param url            url string which contains deep link information
     * @param activity       the base activity that we need to use to handle the deep
     *                       link action.
     * @param currentStoreId id of the store currently shown
     * @return false means the activity is not alive or the url could not be
     * handled. true means the initial url has been processed
     */
    public static boolean handleStoreUri(String url, ECStoreActivity activity,
                                         String currentStoreId) {
        // Uses the same liveness guard as handleDeepLink, so a dead activity or null url gives
        // false with no logging.
        if (url == null || activity == null || activity.isActivityDestroyed()
            || activity.isFinishing()) {
            return false;
        }

        // Every helper here is called with fromExternal false, because these links come from a
        // page already inside the app.
        String itemId = getItemId(url, false);
        if (itemId != null) {
            showFragment(activity, ECProductItemFragment.newInstanceWithId(itemId, false));

            return true;
        } else {
            String storeId = getStoreId(url, false);
            if (storeId != null) {
                // A link to the store already on screen is consumed: nothing is pushed, but true
                // is still returned, so it counts as handled.
                if (!storeId.equals(currentStoreId)) {
                    activity.pushFragment(ECStoreMainPageFragment.newInstanceWithIds(storeId, null, false, false), R.anim.fade_in, R.anim.fade_out);
                }
                return true;
            }

            // The order is item, store, store search, store list, amount promotion, price
            // promotion, then web page. Unlike handleDeepLink, there are no category,
            // keyword-search, tab, voucher, note or point-promotion checks here.
            Fragment fragment = getSearchResultFragment(url, false);
            if (fragment != null) {
                activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
                return true;
            }

            fragment = getStoreListFragment(url, false);
            if (fragment != null) {
                activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
                return true;
            }

            Bundle promotionBundle = getAmountPromoBundle(url);

            if (promotionBundle != null
                && promotionBundle
                .containsKey("promotionId")
                && promotionBundle
                .containsKey("storeId")) {
                ECPromotionDetailActivity.start(activity,
                    promotionBundle
                        .getString("promotionId"),
                    promotionBundle
                        .getString("storeId"));
                return true;
            }

            Bundle pricePromoBundle = getPricePromoBundle(url);

            if (pricePromoBundle != null
                && pricePromoBundle
                .containsKey("promotionId")
                && pricePromoBundle
                .containsKey("storeId")) {
                ECPromotionDetailActivity.start(activity,
                    pricePromoBundle
                        .getString("promotionId"),
                    pricePromoBundle
                        .getString("storeId"));
                return true;
            }

            fragment = getWebPageFragment(url, false);
            if (fragment != null) {
                showFragment(activity, fragment);
                return true;
            }

            // Only links that matched nothing reach this failure log, tagged as coming from a
            // store template.
            SplunkTracker.trackWebDeepLink(url, "linkStoreTemplate",
                false, false);
        }
        return false;
    }

    /**
     * Accepts http or https links on any mall host, or any link whose address, after an optional
     * http or https prefix is dropped, starts with a listed partner domain; anything else gives
     * null. isMallHost also accepts the yecstore scheme, so the scheme test here keeps yecstore
     * links out of the first branch.
     */
    private static Fragment getWebPageFragment(String url, boolean fromExternal) {
        Fragment fragment = null;

        Uri uri = Uri.parse(url);
        String schema = uri.getScheme();
        if (("http".equalsIgnoreCase(schema) || "https".equalsIgnoreCase(schema))
            && isMallHost(url)) {
            fragment = ECCommonWebPageFragment.newInstance(url, fromExternal);
        } else if (isSupportedDomain(url)) {
            fragment = ECCommonWebPageFragment.newInstance(url, fromExternal);
        } else {
            fragment = null;
        }
        return fragment;
    }

    /**
     * Holds back the voucher screen until the user logs in. It starts a login and, on success,
     * calls handleMyVoucherUri again, which then finds the user logged in and pushes the screen.
     */
    static class MyVoucherLoginRunnable extends ECRunnable {
        /**
         * Weak so that a pending post does not keep the activity alive. The activity must still be
         * alive for the login to start, and this same activity receives the retried link.
         */
        private final WeakReference<ECStoreActivity> activityRef;
        boolean fromExternalLink;
        String url;

        public MyVoucherLoginRunnable(String url, boolean fromExternalLink, ECStoreActivity activity) {
            super(activity);
            this.url = url;
            this.fromExternalLink = fromExternalLink;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void runWith(Object activityContext) {
            // The object ECRunnable hands back is used to start the login. The weakly held
            // activity is used for the liveness check and for the later retry.
            final ECStoreActivity activity = (ECStoreActivity) activityContext;
            final ECStoreActivity heldActivity = activityRef.get();

            if (heldActivity == null || heldActivity.isFinishing() || heldActivity.isActivityDestroyed()) {
                return;
            }
            // Login runs through NetworkUtils with a listener. Only the success callbacks do
            // anything.
            NetworkUtils.loginWithListener(activity, new IAccountLoginListener() {
                @Override
                public void onLoginSuccess(String s) {
                    // The retry is posted to the main looper one second after login succeeds.
                    new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                handleMyVoucherUri(url, fromExternalLink, heldActivity);
                            }
                        }, 1000);
                }

                // A failed login leaves the link unhandled and takes no further action.
                @Override
                public void onLoginFailure(int i, String s) {

                }

                @Override
                public void onAutoLoginSuccess(String s) {
                    // An automatic login is handled exactly like an interactive one.
                    onLoginSuccess(s);
                }
            });
        }

    }

    public static boolean handleMyVoucherUri(String url, boolean fromExternal, ECStoreActivity activity) {
        boolean handled = false;
        Fragment fragment = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if ("yecstore".equalsIgnoreCase(uri.getScheme())
                && "app".equalsIgnoreCase(uri.getHost())
                && uri.getPath().contains("/myvoucher/")) {
                if (NetworkUtils.isLoggedIn()) {
                    fragment = ECMyVoucherFragment.newInstance();
                } else {
                    // Handler() binds to the looper of the calling thread, so this must be called
                    // on a thread that has one, such as the main thread.
                    new Handler().post(new MyVoucherLoginRunnable(url, fromExternal, activity));
                }
            }
        }

        // Parsed again outside the emptiness check. The segment is used only when a fragment was
        // made, which happens only when the url matched above.
        Uri uri = Uri.parse(url);
        String segment = uri.getLastPathSegment();
        if (fragment != null) {
            handled = true;
            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
            // The last path segment, compared ignoring case, picks the tab: .../myvoucher/used
            // selects USED, invalid selects INVALID and unused selects UNUSED. Any other segment
            // leaves the fragment on its default tab.
            if (segment.equalsIgnoreCase("unused")
                || segment.equalsIgnoreCase("used")
                || segment.equalsIgnoreCase("invalid")) {
                if (fragment instanceof ECMyVoucherFragment) {
                    ECMyVoucherFragment voucherFragment = (ECMyVoucherFragment) fragment;
                    final ECConstants$ECMyVoucherTab voucherTab;
                    if (segment.equalsIgnoreCase("used")) {
                        voucherTab = ECConstants$ECMyVoucherTab.USED;
                    } else if (segment.equalsIgnoreCase("invalid")) {
                        voucherTab = ECConstants$ECMyVoucherTab.INVALID;
                    } else {
                        voucherTab = ECConstants$ECMyVoucherTab.UNUSED;
                    }
                    // The tab switch is posted rather than made at once, so it runs after the
                    // push. It takes effect only if the fragment reports itself valid by then.
                    new Handler(Looper.getMainLooper()).post(new ECRunnable(voucherFragment) {
                        @Override
                        public void runWith(Object fragmentContext) {
                            ECMyVoucherFragment fragment = (ECMyVoucherFragment) fragmentContext;
                            if (fragment.isValid()) {
                                fragment.bringTo(voucherTab);
                            }
                        }
                    });
                }
            }
        }
        return handled;
    }

    public static Fragment getMarketingActivityFragment(String url) {
        Fragment fragment = null;
        Uri uri = Uri.parse(url);
        if ("yecstore".equalsIgnoreCase(uri.getScheme())
            && "marketing_activity".equalsIgnoreCase(uri.getHost())) {
            String moduleId = uri.getQueryParameter("module_id");
            String dataKey = uri.getQueryParameter("data_key");
            if (!TextUtils.isEmpty(moduleId) && !TextUtils.isEmpty(dataKey)) {
                fragment = ECMarketingActivityFragment.newInstance(moduleId, dataKey);
            }
        }
        return fragment;
    }

    /**
     * Accepts a url on the two main mall hosts or with the yecstore scheme that contains /search?
     * and has m=search. The q and sid values go into the arguments as given, possibly null, with
     * the category fixed to 0, and the match is logged as a store search page.
     */
    public static Fragment getSearchResultFragment(String url,
                                                   boolean fromExternal) {
        Fragment fragment = null;
        String searchKeyword = "";
        String searchStoreId = "";

        Uri uri = Uri.parse(url);
        if (("tw.mall.yahoo.com".equals(uri.getHost())
            || "m.tw.mall.yahoo.com".equals(uri.getHost())
            || "yecstore".equalsIgnoreCase(uri.getScheme()))
            && url.contains("/search?")
            && "search".equals(uri.getQueryParameter("m"))) {
            searchKeyword = uri.getQueryParameter("q");
            searchStoreId = uri.getQueryParameter("sid");
            fragment = new ECSearchResultClusterFragment();
            Bundle args = new Bundle();
            args.putString("searchKeyword", searchKeyword);
            args.putString("searchStoreId", searchStoreId);
            args.putString("seachCategory", "0");
            args.putBoolean("isFromExternalLink", fromExternal);
            fragment.setArguments(args);

            SplunkTracker.trackWebDeepLink(url, "linkStoreSRPPage", true,
                fromExternal);
        }
        return fragment;
    }


    public static Bundle getAmountPromoBundle(String url) {
        Bundle bundle = null;
        Uri uri = Uri.parse(url);
        if (("https".equalsIgnoreCase(uri.getScheme())
            && ("tw.user.mall.yahoo.com".equalsIgnoreCase(uri.getHost())
            || "m.tw.mall.yahoo.com".equalsIgnoreCase(uri.getHost()))
            && "/store_admin/view/amountPromo".equalsIgnoreCase(uri.getPath()))
            || ("yecstore".equalsIgnoreCase(uri.getScheme())
            && "amount_promo".equalsIgnoreCase(uri.getHost()))) {
            String promotionId = uri.getQueryParameter("promotion_id");
            String storeId = uri.getQueryParameter("sid");
            if (!TextUtils.isEmpty(promotionId) && !TextUtils.isEmpty(storeId)) {
                bundle = new Bundle();
                bundle.putString("promotionId", promotionId);
                bundle.putString("storeId", storeId);
            }
        }
        return bundle;
    }

    public static Bundle getPricePromoBundle(String url) {
        Bundle bundle = null;
        Uri uri = Uri.parse(url);
        if (("https".equalsIgnoreCase(uri.getScheme())
            && ("tw.user.mall.yahoo.com".equalsIgnoreCase(uri.getHost())
            || "m.tw.mall.yahoo.com".equalsIgnoreCase(uri.getHost()))
            && "/store_admin/view/pricePromo".equalsIgnoreCase(uri.getPath()))
            || ("yecstore"
            .equalsIgnoreCase(uri.getScheme())
            && "price_promo".equalsIgnoreCase(uri.getHost()))) {
            String promotionId = uri.getQueryParameter("promotion_id");
            String storeId = uri.getQueryParameter("sid");
            if (!TextUtils.isEmpty(promotionId) && !TextUtils.isEmpty(storeId)) {
                bundle = new Bundle();
                bundle.putString("promotionId", promotionId);
                bundle.putString("storeId", storeId);
            }
        }
        return bundle;
    }

    /**
     * Works like the promotion bundles, but for https it accepts only one mall host. It builds the
     * detail fragment directly, with null as the third argument.
     */
    public static Fragment getEcouponPromoFragment(String url) {
        Fragment fragment = null;
        Uri uri = Uri.parse(url);
        if (("https".equalsIgnoreCase(uri.getScheme())
            && ("tw.user.mall.yahoo.com".equalsIgnoreCase(uri.getHost()))
            && "/store_admin/view/ecouponPromo".equalsIgnoreCase(uri.getPath()))
            || ("yecstore"
            .equalsIgnoreCase(uri.getScheme())
            && "ecoupon_promo".equalsIgnoreCase(uri.getHost()))) {

            String promotionId = uri
                .getQueryParameter("promotion_id");
            String storeId = uri.getQueryParameter("sid");
            if (!TextUtils.isEmpty(promotionId)
                && !TextUtils.isEmpty(storeId)) {
                fragment = ECEcouponPromotionDetailsFragment.newInstance(
                    promotionId, storeId, null);
            }
        }
        return fragment;
    }

    public static Fragment getActivityNoteFragment(String url,
                                                   boolean fromExternal) {
        ECMarketingActivityNoteFragment fragment = null;
        Uri uri = Uri.parse(url);
        if (("https".equalsIgnoreCase(uri.getScheme())
            && ("tw.mall.yahoo.com".equalsIgnoreCase(uri.getHost()))
            && "/activity".equalsIgnoreCase(uri.getPath()))
            || ("yecstore".equalsIgnoreCase(uri.getScheme())
            && "activity".equalsIgnoreCase(uri.getHost()))) {
            if ("yecstore".equalsIgnoreCase(uri.getScheme())) {
                url = url.replace("yecstore://",
                    "https://tw.mall.yahoo.com/");
            }
            fragment = ECMarketingActivityNoteFragment.newInstance(url, fromExternal);
        }
        return fragment;
    }

    /**
     * Accepts the same hosts and /search? text as getSearchResultFragment, but needs m=list.
     * Without sid it logs a failed match and returns null. With sid and no ccatid it opens the
     * store main page; with both, it opens that store on the given category with the last argument
     * true.
     */
    public static Fragment getStoreListFragment(String url,
                                                boolean fromExternal) {
        Uri uri = Uri.parse(url);
        ECStoreMainPageFragment fragment = null;
        if (("tw.mall.yahoo.com".equals(uri.getHost())
            || "m.tw.mall.yahoo.com".equals(uri.getHost()) || "yecstore"
            .equalsIgnoreCase(uri.getScheme()))
            && url.contains("/search?")
            && "list".equals(uri.getQueryParameter("m"))) {
            String categoryID = uri
                .getQueryParameter("ccatid");
            String sid = uri.getQueryParameter("sid");
            if (TextUtils.isEmpty(sid)) {
                SplunkTracker.trackWebDeepLink(url,
                    "linkStoreSRPPage", false, fromExternal);
            } else if (TextUtils.isEmpty(categoryID)) {
                SplunkTracker.trackWebDeepLink(url,
                    "linkStoreSRPPage", true, fromExternal);
                fragment = ECStoreMainPageFragment.newInstanceWithIds(sid,
                    null, fromExternal, false);
            } else {
                SplunkTracker.trackWebDeepLink(url,
                    "linkStoreCategoryPage", true, fromExternal);
                fragment = ECStoreMainPageFragment.newInstanceWithIds(
                    sid, categoryID, fromExternal, true);
            }
        }
        return fragment;
    }

    /**
     * Finds the first p followed by digits anywhere after item/, so .../item/Shoes-p0987654321
     * gives p0987654321, keeping the p. A url with /item/ but no such run gives null. A match is
     * logged as an item page.
     */
    public static String getItemId(String url, boolean fromExternal) {
        String itemId = null;
        Matcher matcher = null;
        if (url.contains("/item/")) {
            matcher = Pattern.compile("item/.*?(p\\d{1,}).*")
                .matcher(url);
            if (matcher.find()) {
                String matchedStr = matcher.group(1);
                if (matchedStr != null
                    && !TextUtils.isEmpty(matchedStr.trim())) {
                    itemId = matchedStr;
                    SplunkTracker.trackWebDeepLink(url, "linkItemPage",
                        true, fromExternal);
                }
            }
        }
        return itemId;
    }

    public static String getStoreId(String url, boolean fromExternal) {
        String storeId = null;
        Matcher matcher = null;
        if (url.contains("/store/")) {
            // The negative lookahead rejects store/view/ at that position. The id runs over
            // letters, digits, underscore, comma, hyphen and dot, so .../store/shop_01?x=1 gives
            // shop_01, stopping at the question mark.
            matcher = Pattern.compile("store/(?!view/)([\\w,-.]+)").matcher(url);
            if (matcher.find()) {
                String matchedStr = matcher.group(1);
                if (matchedStr != null
                    && !TextUtils.isEmpty(matchedStr.trim())) {
                    storeId = matchedStr;
                    SplunkTracker.trackWebDeepLink(url, "linkStorePage",
                        true, fromExternal);
                }
            }
        }
        return storeId;
    }

    /**
     * Any url containing the text _co, wherever it appears, gets a map with all three keys, whose
     * values are null when the parameter is absent. With no _co text, the result is null.
     */
    public static HashMap<String, String> getCoParams(String url) {
        HashMap<String, String> map = null;
        if (url.contains("_co")) {
            Uri uri = null;
            map = new HashMap<String, String>();
            uri = Uri.parse(url);
            if (uri != null) {
                map.put("_co",
                    uri.getQueryParameter("_co"));
                map.put("_co2",
                    uri.getQueryParameter("_co2"));
                map.put("act",
                    uri.getQueryParameter("act"));
            }

        }
        return map;
    }

    /**
     * Returns true for any url whose scheme is exactly the lower-case yecstore, or whose host is
     * one of five mall hosts compared ignoring case. A null or empty url, or any other host, gives
     * false.
     */
    public static boolean isMallHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("yecstore".equals(uri.getScheme())
                || "tw.mall.yahoo.com".equalsIgnoreCase(host)
                || "m.tw.mall.yahoo.com".equalsIgnoreCase(host)
                || "tw.user.mall.yahoo.com".equalsIgnoreCase(host)
                || "tw.rcv.mall.yahoo.com".equalsIgnoreCase(host)
                || "tw.search.mall.yahoo.com".equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedDomain(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://")) {
                url = url.substring("https://".length());
            } else if (url.startsWith("http://")) {
                url = url.substring("http://".length());
            }
            // The list is read from app resources on every call, through the application context
            // rather than the caller's activity.
            String[] domains = ECStoreApplication.getAppContext().getResources().getStringArray(R.array.webview_partner_white_list);
            if (domains != null && domains.length > 0) {
                for (String domain : domains) {
                    if (matchesDomainPrefix(url, domain)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The entry must be a prefix of the address and end at a boundary. With entry abc, the
     * addresses abc, abc/x, abc?q and abc#f match but abcd does not. An entry ending in a slash
     * matches any address it prefixes. Empty entries never match, so a blank resource item cannot
     * accept every url.
     */
    private static boolean matchesDomainPrefix(String url, String domain) {
        if (TextUtils.isEmpty(domain) || !url.startsWith(domain)) {
            return false;
        }
        if (url.length() == domain.length() || domain.endsWith("/")) {
            return true;
        }
        // Safe to index here because the lengths differ and the entry is a prefix, so the address
        // is longer than the entry.
        char next = url.charAt(domain.length());
        return next == '/' || next == '?' || next == '#';
    }

    /**
     * Fetches one store in the background and, if it is found, offers to add it as a favourite
     * through a dialog tagged from_smarturl.
     */
    static class AddStoreShortcutTask extends YQLAsyncTask {
        private WeakReference<ECStoreActivity> activityRef;
        private String sourceUrl;

        public AddStoreShortcutTask(ECStoreActivity activity) {
            super();
            activityRef = new WeakReference<ECStoreActivity>(activity);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The String[] passed to executeOnExecutor arrives as the varargs array itself,
            // because a String[] is an Object[], so this cast holds. Element 0 is the store id and
            // element 1 is the source url.
            String[] storeIdAndSourceUrl = (String[]) params;
            // Fewer than two elements yields null, which onPostExecute treats as no store found.
            if (storeIdAndSourceUrl.length < 2) {
                return null;
            }
            String storeId = storeIdAndSourceUrl[0];
            sourceUrl = storeIdAndSourceUrl[1];
            // client is inherited from YQLAsyncTask. A null store here means no dialog is shown.
            return client.getStore(storeId);
        }

        @Override
        protected void onPostExecute(Object result) {
            ECStore store = (ECStore) result;
            final ECStoreActivity activity = activityRef.get();
            // The activity may have gone while the request ran, so it is read from the weak
            // reference and checked before anything is shown.
            if (activity == null || activity.isFinishing()
                || activity.isActivityDestroyed()) {
                return;
            }
            // sourceUrl was written in doInBackground. AsyncTask makes that write visible here on
            // the main thread.
            if (store == null || TextUtils.isEmpty(sourceUrl)) {
                return;
            }
            // The store travels to the dialog as its string form, together with the full source
            // url.
            ECAddFavoriteStoreDialogFragment fragment = ECAddFavoriteStoreDialogFragment.newInstance(
                store.toString(), sourceUrl, "from_smarturl");
            fragment.show(activity.getSupportFragmentManager(), "ECAddFavoriteStoreDialogFragment");
        }
    }

    /**
     * This resolves the top-level (level "1") category for a category deep link before opening it.
     * A null levelOneCategoryId after the background work means none was found, and nothing is shown.
     */
    static class HandleCategoryDeepLinkTask extends YQLAsyncTask {
        private WeakReference<ECStoreActivity> activityRef;
        /**
         * Written during doInBackground and read in onPostExecute. It stays null when no level one
         * category was found.
         */
        private String levelOneCategoryId;

        public HandleCategoryDeepLinkTask(ECStoreActivity activity) {
            super();
            activityRef = new WeakReference<ECStoreActivity>(activity);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Only the first element is read; it is the id captured from the category link.
            String requestedCategoryId = ((String[]) params)[0];
            // Use the cached category if present, otherwise query it and cache the response
            ECCategory category = PreferenceUtils.getCachedCategory(requestedCategoryId);
            if (category == null) {
                // The request is the client's category query with the id and a percent-encoded
                // closing quote appended. Only a non-null response is cached, and it is parsed
                // either way.
                String response = client.queryBase(ECStoreClient.categoryQuery + requestedCategoryId + "%22");
                if (response != null) {
                    PreferenceUtils.putCachedCategory(requestedCategoryId, response);
                }
                category = ECCategory.parseCategory(response);
            }
            if (category != null) {
                // A category at level one is its own top level. Any other level looks up its
                // parent path to find its level one ancestor.
                if (category.getLevel().equals("1")) {
                    levelOneCategoryId = requestedCategoryId;
                } else {
                    resolveParentCategory(requestedCategoryId);
                }
            }
            // The requested category, not its level one ancestor, is returned and later passed to
            // the fragment as its string form.
            return category;
        }

        @Override
        protected void onPostExecute(Object result) {
            ECCategory category = (ECCategory) result;
            final ECStoreActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()
                || activity.isActivityDestroyed()) {
                return;
            }

            // Both the category and its level one id are needed. Without either, nothing is
            // pushed, even though handleDeepLink already returned true.
            if (category == null || levelOneCategoryId == null) {
                return;
            }
            // The fragment gets the requested category and its top-level id, so a deeper category
            // opens inside its level one cluster.
            ECSubCategoryClusterFragment fragment = ECSubCategoryClusterFragment
                .newInstance(category.toString(), levelOneCategoryId, true, true, null);
            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
        }

        private void resolveParentCategory(String categoryId) {
            // Uses the cached parent path when present; otherwise it queries and caches the path
            // the same way as the category itself.
            List<ECCategory> categoryPath = PreferenceUtils.getCachedParentCategories(categoryId);
            if (categoryPath == null) {
                String response = client.queryBase(ECStoreClient.parentCategoriesQuery + categoryId + "%22");
                if (response != null) {
                    PreferenceUtils.putCachedParentCategories(categoryId, response);
                }
                categoryPath = ECCategory.parseParentCategoryList(response);
            }
            if (categoryPath != null) {
                // Every entry is checked and none breaks the loop, so if several report level one,
                // the last one in the list wins.
                for (ECCategory category : categoryPath) {
                    if (category.getLevel().equals("1")) {
                        this.levelOneCategoryId = category.getCategoryId();
                    }
                }
            }
        }
    }

    // Reads the redirect target of a url without following the redirect
    static final class RedirectUrlResolveTask extends AsyncTask<String, Void, String> {
        protected final void onPostExecute(String resolvedUrl) {
        }

        protected final String doInBackground(String[] params) {
            String url = params[0];
            HttpURLConnection conn = null;
            String resolvedUrl = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are not followed, so the Location header of this first response is the
                // result. A response without that header gives null.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0...");
                conn.connect();
                resolvedUrl = conn.getHeaderField("Location");
            } catch (Exception e) {
                // Any failure, including a malformed url or a connection error, is reported
                // silently and gives null. The finally block disconnects whenever a connection was
                // opened.
                e.printStackTrace();
                YCrashManager.handleSilentException(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return resolvedUrl;
        }
    }

    public interface OnRedirectSmartUrlListener {

    }

    /**
     * Applies the same check as handleDeepLink: if the url contains addshortcut=1 or addfav=1, the
     * store sid is fetched and the add-favourite dialog offered. The substring test also matches
     * these texts inside longer names or values, such as addfav=10.
     */
    public static void addStoreShortcutIfRequested(String url, String sid, ECStoreActivity activity) {
        if (url.contains("addshortcut=1")
            || url.contains("addfav=1")) {
            new AddStoreShortcutTask(activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{sid, url});
        }
    }
}
