/*
 * Hosts an ECWebView that loads a page picked from the PageType and the fragment arguments. It
 * then decides, for each link the page follows, whether to load it in place behind the progress
 * overlay, open a native screen, start login, or hand it to an outside app.
 * shouldOverrideUrlLoading, onGoBack and onReload show the progress bar; onReceivedTitle,
 * onPageWithCSSFinished and onPageFinished hide it again. The checkout and confirm links stamp
 * times that displaySmartRatingDialogIfRequired later reads. An account listener is registered in
 * onAttach and removed in onDetach, and it reloads or pops the page on sign-in and sign-out.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$IntentType;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tasks.UpdateCartTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECPromotionDetailActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.OnECWebViewEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;
import com.yahoo.mobile.client.android.ecstore.ui.TabMenuScrollManager;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils.IAccountStatusListener;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.UriUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;

/**
 * The fragment to display web page via ECWebView
 */
public class ECWebPageFragment extends ECFragment implements OnECWebViewEventListener {
    private static final String TAG = ECWebPageFragment.class.getSimpleName();

    /**
     * When true, onReceivedTitle copies each page title into the activity title; it is off until
     * enableAutoTitleSync turns it on.
     */
    private boolean mIsAutoTitleSync = false;
    /**
     * Returned by getTitle, which onCreateView passes to setTitle after the first load.
     */
    protected String mTitle;
    /**
     * Selects the URL in showWebPage, where null logs an error and loads nothing. It also sets the
     * cart id sent to tracking: "0" for SHOPPINGCART and "1" for any other type.
     */
    protected PageType mPageType;
    protected ECWebView mWebView;
    protected View mProgressBar;
    /**
     * Stamped each time a /checkout.php link is followed; it is the start point for
     * mTransactionTime.
     */
    private long mStartCheckoutTime; // when the checkout.php page is loaded.
    /**
     * Set when a /sc/confirm/ link is followed. The rating dialog is offered only while it stays
     * under 50000 ms; it starts at 0, so it passes until a confirm link sets it.
     */
    private long mTransactionTime; // the time between checkout.php and confirm page.

    // variables for check page.
    private static final int RELOAD_THRESHOLD = 3;
    /**
     * Only increments, in onPageFinished, so the cap of three applies across the fragment's whole
     * life, not per page.
     */
    private int mReloadCounter = 0;

    /**
     * Holds the most recent cart refresh, so that updateCart can cancel it before starting
     * another.
     */
    private UpdateCartTask mUpdateCartTask;

    /**
     * account status listener
     */
    private AccountStatusHandler mAccountStatusHandler = new AccountStatusHandler(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.ec_web_page_fragment, container, false);
        // The listener is set right after lookup so that title, load and link callbacks reach this
        // fragment from the first load.
        mWebView = (ECWebView) ViewUtils.findView(result, R.id.ec_web_page_webview);
        mWebView.setOnECWebViewEventListener(this);

        // mProgressBar must be assigned before any toggleLoadingUI call, because that method
        // dereferences it without a check.
        mProgressBar = ViewUtils.inflateVisibleStub((ViewStub) result.findViewById(R.id.ec_progress_bar));
        // When the preference asks to skip, neither a page nor the title is set here, and the web
        // view stays empty until showWebPage is called.
        if (!PreferenceUtils.shouldSkipInitialWebLoad()) {
            showWebPage(getArguments(), mPageType);
            setTitle(getTitle());
        }
        return result;
    }

    /**
     * Builds one URL from the fragment arguments for the given type and loads it. The switch
     * leaves the URL null when a required id is missing or the type has no case.
     */
    protected void showWebPage(final Bundle args, final PageType pageType) {
        if (pageType == null) {
            ECLog.logError(TAG, "no page type for showWebPage");
            return;
        } else {
            ECWebView webView = mWebView;
            Bundle arguments = getArguments();

            String url = null;
            // Recorded on the web view before the switch, so it is set even when no URL results.
            webView.pageType = pageType;
            switch (pageType) {
                // An explicit "link" argument wins here; only when it is absent is the amountPromo
                // URL built. For example, promotion_id "12" and store_id "s1" give baseUrl +
                // "store_admin/view/amountPromo?promotion_id=12&sid=s1", and a missing id is
                // formatted as the text "null".
                case PRICE_PROMOTION:
                    String promoId = arguments.getString("promotion_id", null);
                    String sid = arguments.getString("store_id", null);
                    url = arguments.getString("link");
                    if (url == null) {
                        url = String.format(ECWebView.baseUrl + "store_admin/view/amountPromo?promotion_id=%s&sid=%s",
                                promoId, sid);
                    }
                    break;
                // Unlike PRICE_PROMOTION, this case loads nothing unless both ids are present.
                case PROMOTION:
                    String promotionId = arguments.getString("promotion_id", null);
                    String promotionStoreId = arguments.getString("store_id", null);
                    if (promotionId != null && promotionStoreId != null) {
                        url = String.format(ECWebView.baseUrl + "store_admin/view/amountPromo?promotion_id=%s&sid=%s",
                                promotionId, promotionStoreId);
                    }
                    break;
                // Picks the URL in this order. Both ids build an ecouponPromo URL, which replaces
                // any link. A link plus a store id but no promotion id keeps the link. Anything
                // else, including a link without a store id, clears the URL to null.
                case ECOUPON_PROMOTION:
                    String ecouponPromoId = arguments.getString("promotion_id", null);
                    String ecouponSid = arguments.getString("store_id", null);
                    url = arguments.getString("link", null);
                    if (ecouponPromoId != null && ecouponSid != null) {
                        url = String.format(ECWebView.baseUrl + "store_admin/view/ecouponPromo?promotion_id=%s&sid=%s",
                                ecouponPromoId, ecouponSid);
                    } else if (url != null && ecouponSid != null) {
                        break;
                    } else {
                        url = null;
                    }
                    break;
                case PRODUCT_QNA:
                    String productId = arguments.getString("product_id", null);
                    if (productId != null) {
                        url = String.format(ECWebView.baseUrl + "item/qna/%s", productId);
                    }
                    break;
                case SHOPPINGCART:
                    String cartSid = arguments.getString("store_id", null);
                    if (cartSid != null) {
                        url = String.format(ECWebView.baseUrl + "sc/view/list?sid=%s", cartSid);
                    }
                    break;
                case BUYNEXT:
                    String nextBuySid = arguments.getString("store_id", null);
                    if (nextBuySid != null) {
                        url = String.format(ECWebView.baseUrl + "sc/view/list?sid=%s&nextbuy=1", nextBuySid);
                    }
                    break;
                case ECOUPON:
                    url = ECWebView.baseUrl + "my/ecoupon";
                    break;
                // ORDERLIST and ORDER_DETAIL build from userBaseUrl, and the other built URLs use
                // baseUrl.
                case ORDERLIST:
                    url = ECWebView.userBaseUrl + "my/order/orderList";
                    break;
                case PRODUCT_DETAILS:
                    String detailsProductId = arguments.getString("product_id", null);
                    if (detailsProductId != null) {
                        url = ECWebView.baseUrl + "productdetail/" + detailsProductId;
                    }
                    break;
                // MARKETING_ACTIVITY and COMMON_WEBPAGE load the argument as a full URL, without
                // change.
                case MARKETING_ACTIVITY:
                    url = arguments.getString("marketing_activity", null);
                    break;
                case POINT_ACTIVITY:
                    // The promotion id goes into the act_id query parameter, unlike the other
                    // promotion URLs, which use promotion_id.
                    String pointPromoId = arguments.getString("promotion_id", null);
                    String pointSid = arguments.getString("store_id", null);
                    if (pointPromoId != null && pointSid != null) {
                        url = String.format(ECWebView.baseUrl + "store_admin/view/pointPromo?act_id=%s&sid=%s",
                                pointPromoId, pointSid);
                    }
                    break;
                case STORE_EVALUATION:
                    String evaluationSid = arguments.getString("store_id", null);
                    if (evaluationSid != null) {
                        url = String.format(ECWebView.baseUrl + "rating/list?sid=%s", evaluationSid);
                    }
                    break;
                case ORDER_DETAIL:
                    String orderId = arguments.getString("order_id", null);
                    if (orderId != null) {
                        url = String.format(ECWebView.userBaseUrl + "my/order/orderDetail?ordrgrpid=%s", orderId);
                    }
                    break;
                case COMMON_WEBPAGE:
                    url = arguments.getString("common_webpage", null);
                    break;
                default:
                    break;
            }

            ECLog.logWarning("ec_web", "loadWebPage() url= " + url);

            // load the url
            if (url != null) {
                // Cookies for the URL are synced before the load starts.
                webView.syncCookies(url);
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment while it shows the payment-confirmation page counts as leaving it,
        // and that is when the rating dialog is offered.
        if (hidden && isShoppingCartPayOkPage()) {
            displaySmartRatingDialogIfRequired();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Both branches return false, so the back press is never consumed here; the only effect is
        // the rating check on the confirmation page.
        if (isShoppingCartPayOkPage()) {
            displaySmartRatingDialogIfRequired();
            return false;
        } else {
            return false;
        }
    }

    public void enableAutoTitleSync(final boolean isAutoSyncTitle) {
        mIsAutoTitleSync = isAutoSyncTitle;
    }

    protected void setTitle(final String title) {
        // Needs an attached activity, since getActivity() is used without a null check.
        getActivity().setTitle(title);
    }

    @Override
    public void onReceivedTitle(final String title) {
        // A received title counts as the end of loading, even if the title is not synced.
        toggleLoadingUI(false);
        if (mIsAutoTitleSync) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // When the preference allows it, the load continues despite the certificate error.
        // Otherwise the load is cancelled, and only for hosts containing the store's domain string
        // is the user offered to open the URL in another app.
        if (PreferenceUtils.isSslErrorIgnored()) {
            handler.proceed();
        } else {
            handler.cancel();

            String url = view.getUrl();
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host) && host.contains("shop.example")) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.msg_ssl_cert_invalid)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reuses the URI parsed before the dialog, so the same page
                                    // opens through ACTION_VIEW outside the web view.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    getActivity().startActivity(intent);
                                }
                            })
                            .show();
                }
            }

            // Reported on every cancelled load, whether or not the dialog was shown; a null error
            // gives null details.
            SplunkTracker.trackWebviewSslError("ssl_error", url, error != null ? error.toString() : null);
        }
    }

    @Override
    public void onPageWithCSSFinished() {
        toggleLoadingUI(false);
    }

    /**
     * Toggle the loading ui
     * 
     * @param isLoading Progress or content
     */
    protected void toggleLoadingUI(final boolean isLoading) {
        // The progress bar and the web view are shown one at a time. INVISIBLE keeps the web
        // view's layout while loading, and the hide path also ends the timed analytics events for
        // the current page.
        if (isLoading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.requestFocus();

            // endLogging Flurry event
            endLogFlurryTime();
        }
    }

    private void endLogFlurryTime() {
        // Ends the timed events that shouldOverrideUrlLoading began with logEventOnce, matched by
        // the current page's path. The checkout match is exact and ignores case; the confirm match
        // is a case-sensitive prefix without the trailing slash.
        String url = mWebView.getUrl();
        if (url != null) {
            Uri uri = Uri.parse(url);

            String path = (uri.getPath() == null) ? "" : uri.getPath();
            if (path.equalsIgnoreCase("/checkout.php")) {
                FlurryTracker.endEvent("paymentinfo_view_classic",
                        new ECFlurryParams().withScreen(YI13NTracker.paymentInfoWeb)
                        .withLoginStatus().withBcookie());
            }

            if (path.startsWith("/sc/confirm")) {
                FlurryTracker.endEvent("acknowledgement_view_classic",
                        new ECFlurryParams().withScreen(YI13NTracker.acknowledgementWeb)
                        .withLoginStatus().withBcookie());
            }
        }
    }

    /**
     * Restarts the task that updates the cart.
     */
    private void updateCart() {
        // Cancelling the previous task first means only the newest refresh runs to completion;
        // true lets a running task be interrupted.
        if (mUpdateCartTask != null) {
            mUpdateCartTask.cancel(true);
        }
        mUpdateCartTask = new UpdateCartTask();
        mUpdateCartTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returning true means the link was handled here and the web view does not load it. Returning
     * false lets the web view load it, usually after the progress bar is shown. The checks run in
     * order and the first match wins; an unmatched link falls through to an outside app.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        ECLog.logInfo("ec_web", TAG + " url:" + url);
        if (url == null) {
            ECLog.logError("ec_web", TAG + " url is null!");
            return false;
        }

        Uri uri = Uri.parse(url);
        // Missing parts become "" so that the comparisons below can run without null checks.
        String path = (uri.getPath() == null) ? "" : uri.getPath();
        String host = (uri.getHost() == null) ? "" : uri.getHost();

        // internal links
        if (host.equalsIgnoreCase(ECWebView.host) || host.equalsIgnoreCase("tw.shop.example")) {
            // the product detail
            if (path.startsWith("/item/")) {
                // substring(6) drops "/item/"; "/item/p123" gives "p123", and "/item/p1/x" gives
                // "p1/x".
                showProductItem(path.substring(6), url);
                return true;
            }

            // the store detail
            if (path.startsWith("/store/")
                    && !path.startsWith("/store/view/")) {
                showStore(path.substring(7), url);
                return true;
            }
        }

        // login page
        if (host.equalsIgnoreCase("mlogin.example") || host.equalsIgnoreCase("login.example")) {
            // Login pages are never shown in the web view; native login starts instead.
            NetworkUtils.login(getActivity());

            return true;
        }

        if (host.equalsIgnoreCase(ECWebView.host) && path.equalsIgnoreCase("/sc/view/list")) {
            // in the shoppingcart view, need to check if the update query
            // parameter larger than 0 and update cart.

            String updateStr = uri.getQueryParameter("update");
            // A missing "update" parameter counts as 0. For example, "?update=2" refreshes the
            // cart, and the page then loads in place either way.
            int count = (updateStr == null) ? 0 : Integer.parseInt(updateStr);

            if (count > 0) {
                // update cart
                updateCart();
            }
            toggleLoadingUI(true);
            return false;
        }

        // Checkout.php page, we need to show an progress bar.
        if (path.equalsIgnoreCase("/checkout.php")) {
            // need to show progress bar on checkout page now.
            toggleLoadingUI(true);
            // Marks the start of the payment flow that the /sc/confirm/ branch measures. The timed
            // event starts once, and toggleLoadingUI ends it when loading finishes.
            mStartCheckoutTime = System.currentTimeMillis();
            YI13NTracker.trackScreen(YI13NTracker.paymentInfoWeb, new ECScreenParams(),
                    new ECSellerParams().withPt("checkout").withAPt("checkout")
                    .withSeller(getArguments().getString("store_id", null))
                    .withCartId(mPageType == PageType.SHOPPINGCART ? "0" : "1"));

            FlurryTracker.logEventOnce("paymentinfo_view_classic", new ECFlurryParams().withScreen(YI13NTracker.paymentInfoWeb).withLoginStatus().withBcookie());
            return false;
        }

        // A link that carries both a promotion id and a store id opens the native promotion screen
        // instead of the page. Otherwise the page loads in place. The pricePromo branch below
        // follows the same rule.
        if (path.equalsIgnoreCase("/store_admin/view/amountPromo")) {
            Bundle bundle = UriUtils.getAmountPromoBundle(url);
            if (bundle != null && bundle.containsKey("promotionId")
                    && bundle.containsKey("storeId")) {
                ECPromotionDetailActivity.start(getActivity(),
                        bundle.getString("promotionId"),
                        bundle.getString("storeId"));
                return true;
            } else {
                toggleLoadingUI(true);
                return false;
            }

        }

        if (path.equalsIgnoreCase("/store_admin/view/ecouponPromo")) {
            // show the loading progressbar
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/store_admin/view/pricePromo")) {
            Bundle bundle = UriUtils.getPricePromoBundle(url);
            if (bundle != null && bundle.containsKey("promotionId")
                    && bundle.containsKey("storeId")) {
                ECPromotionDetailActivity.start(getActivity(),
                        bundle.getString("promotionId"),
                        bundle.getString("storeId"));
                return true;
            } else {
                toggleLoadingUI(true);
                return false;
            }
        }

        // The following paths and hosts load in place behind the progress bar, and they only
        // differ in what they match.
        if (path.equalsIgnoreCase("/my/ecoupon")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/my/order/orderList")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.startsWith("/productdetail/")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/rcv/askEcoupon")) {
            toggleLoadingUI(true);
            return false;
        }

        // confirm.php page
        if (path.equalsIgnoreCase("/confirm.php")) {
            // update cart first
            updateCart();
            // This path is tracked as the acknowledgement screen under "confirm". When it
            // finishes, logSplunkForPurchase records it as a failed checkout.
            toggleLoadingUI(true);
            YI13NTracker.trackScreen(YI13NTracker.acknowledgementWeb,
                    new ECScreenParams("confirm", null, null));
            return false;
        }

        if (host.equalsIgnoreCase("tw.help.example")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/rcv/askEcouponMobile")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/help/ccredeembank")) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.startsWith("/sc/confirm/")) {
            // update cart first
            updateCart();
            toggleLoadingUI(true);

            // trigger YI13N tracking
            mTransactionTime = System.currentTimeMillis() - mStartCheckoutTime;
            YI13NTracker.trackScreen(YI13NTracker.acknowledgementWeb,
                    new ECScreenParams("checkout", null, null),
                    new ECSellerParams().withPt("payok").withAPt("payok")
                    .withSeller(getArguments().getString("store_id", null))
                    .withCartId(mPageType == PageType.SHOPPINGCART ? "0" : "1")
                    .withItemCount(getArguments().getString("item_count", null)));

            FlurryTracker.logEventOnce("acknowledgement_view_classic", new ECFlurryParams().withScreen(YI13NTracker.acknowledgementWeb).withLoginStatus().withBcookie());

            return false;
        }

        if (path.startsWith("/my/order/orderDetail")) {
            toggleLoadingUI(true);
            return false;
        }

        if(host.equalsIgnoreCase("emap.shopping7.com.tw")) {
            toggleLoadingUI(true);
            return false;
        }
        
        if (host.equalsIgnoreCase("emap.pcsc.com.tw")) {
            toggleLoadingUI(true);
            return false;
        }
        
        if (host.equalsIgnoreCase("mfme.map.com.tw")) {
            toggleLoadingUI(true);
            return false;
        }
        
        if(host.equalsIgnoreCase("www.youtube.com")) {
            // On this host only embed paths load in place; other paths fall through to the later
            // checks.
            if(path.startsWith("/embed/")) {
                toggleLoadingUI(true);
                return false;
            }
        }
        
        // Compared against the whole URL, since about:blank has no host.
        if (url.equalsIgnoreCase("about:blank")) {
            toggleLoadingUI(true);
            return false;
        }

        // item rating
        if (host.equalsIgnoreCase("tw.user.shop.example")) {
            // A rating page always opens outside. The points page opens outside unless the click
            // counts as fast, and a fast click falls through to load in place like every other
            // path on this host.
            if (path.equalsIgnoreCase("/rating/leave")) {
                // for item rating, show an external View.
                launchExternalWebClient(url);
                return true;
            } else if (path.equalsIgnoreCase("/my/point") && !FastClickUtils.isFastClick()) {
                // launch the external
                launchExternalWebClient(url);
                return true;
            }

            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/store/view/promo")) {
            toggleLoadingUI(true);
            return false;
        }

        // The general domain check comes after the specific cases, so the native screens and
        // external handling above take priority over it.
        if (UriUtils.isSupportedDomain(url)) {
            toggleLoadingUI(true);
            return false;
        }

        if (path.equalsIgnoreCase("/buyer/usertool/OrdrList.aspx")) {
            launchExternalWebClient(url);
            return true;
        }

        // Any other link followed from a product-detail page opens outside. The check uses the
        // path of the view's original URL, not the link.
        if (view.getOriginalUrl() != null && Uri.parse(view.getOriginalUrl()).getPath() != null
                && Uri.parse(view.getOriginalUrl()).getPath().startsWith("/productdetail/")) {
            launchExternalWebClient(url);
            return true;
        }

        // shopping cart
        if (path.equalsIgnoreCase("/sc/view/list")) {
            launchExternalWebClient(url);
            return true;
        }

        // default behavior:
        launchExternalWebClient(url);
        return true;
    }

    private boolean isShoppingCartCheckoutPage(final String url) {
        // Matches the substrings anywhere in the URL. "/sc/view/list?" needs a query, so
        // ".../sc/view/list?sid=1" matches and ".../sc/view/list" does not.
        if (url == null) {
            return false;
        } else {
            if (url.contains("/checkout.php") || url.contains("/sc/view/list?")) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void logSplunkForPurchase(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With no arguments the store id is null, and it is still passed on to the trackers.
        String storeId = getArguments() != null ? getArguments().getString("store_id", null) : null;
        // These checks are independent, so a URL that contains both substrings logs both the
        // purchase and the failure.
        if (url.contains("/sc/confirm/")) {
            OrderTracker.logPurchase(storeId);
        }
        if (url.contains("/confirm.php")) {
            SplunkTracker.trackPurchase(storeId, null, null, "checkout_fail");
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        ECLog.logWarning("ec_web", "onPageFinished() from " + url);
        // Scroll listening is turned back on after each finished page. Only the store map page
        // below turns it off again and resets the tab menu scroll state.
        ECWebView mWebView = (view instanceof ECWebView) ? (ECWebView) view : null;
        if(null != mWebView) {
            mWebView.setScrollListenerEnabled(true);
        }       
        if (url != null) {
            if(url.equalsIgnoreCase("http://emap.pcsc.com.tw/mobilemap/Map.aspx")) { 
                if (getActivity() != null) {
                 // reset the TabMenuScrollManager
                    TabMenuScrollManager.getInstance().reset();
                }
                mWebView.setScrollListenerEnabled(false);
            } else if(url.equalsIgnoreCase("https://m.pay.tw.shop.example/confirm.php")) {
                YI13NTracker.trackScreen(YI13NTracker.payFailWeb, new ECScreenParams());
            }       
        }
        
        // A checkout or cart page that finished without the web view's loaded flag is reloaded,
        // and the progress bar stays up. For example, the fourth such finish skips the reload,
        // hides the progress bar and runs purchase logging.
        if (isShoppingCartCheckoutPage(url) && !mWebView.pageLoaded
                && mReloadCounter < RELOAD_THRESHOLD) {
            // call reload method to load the page again.
            mWebView.reload();
            mReloadCounter++;
        } else {
            // if url is not null, hide the progress bar.
            if (url != null) {
                toggleLoadingUI(false);
            }
            logSplunkForPurchase(url);
        }
    }

    @Override
    public void onGoBack() {
        // The confirm page is checked before the progress bar is shown for the page the web view
        // goes back to.
        if (isShoppingCartPayOkPage()) {
            displaySmartRatingDialogIfRequired();
        }
        toggleLoadingUI(true);
    }

    @Override
    public void onReload() {
        toggleLoadingUI(true);
    }

    /**
     * Show the store page
     * 
     * @param sid the store id.
     * @param url the store's link.
     */
    private void showStore(final String sid, final String url) {
        // sid comes from a substring, which is not null on that path, so an empty id such as the
        // one from "/store/" still reaches newInstance.
        if (sid != null) {
            ECStoreMainPageFragment fragment = ECStoreMainPageFragment.newInstance(sid, null, null);
            pushFragment(fragment, url);
        } else {
            ECLog.logError("ec_web", TAG + " No store id from webview");
        }
    }

    /**
     * launch the ProductItemFragment
     * 
     * @param productId the product id.
     * @param url the product's link.
     */
    private void showProductItem(final String productId, final String url) {
        ECProductItemFragment productItemFragment = ECProductItemFragment.newInstanceWithId(productId);
        pushFragment(productItemFragment, url);
    }

    /**
     * Pushes the page on the main screen. A page on another screen (the promotion's) hands the
     * main screen its link instead: that screen closes and the main screen opens the link.
     */
    private void pushFragment(final Fragment fragment, final String url) {
        // The activity might be null.
        Activity activity = getActivity();
        // Inside the store activity the fragment is pushed with slide animations. From any other
        // activity only the URL travels: the store activity starts with CLEAR_TOP and a LINK
        // intent, and the fragment object is dropped. A null activity does nothing.
        if (activity instanceof ECStoreActivity) {
            ((ECStoreActivity) activity).pushFragment(fragment, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else if (activity != null) {
            startActivity(new Intent(activity, ECStoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("intent_type", ECConstants$IntentType.LINK.name()).putExtra("intent_content", url));
        }
    }

    /*
     * launch the external browser to visit the url. @param url the url to visit.
     */
    private void launchExternalWebClient(final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A URL that no installed app can open is only logged, and the link stays consumed.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ECLog.logError("ec_web", TAG + " no activity to handle url: " + url);
        }
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Handler for sign in event
     */
    final void signInHandler() {
        // On sign-in only the mobile e-coupon request page reloads, and every other page stays as
        // it is.
        if (mWebView != null && mWebView.getUrl() != null) {
            Uri uri = Uri.parse(mWebView.getUrl());

            if (uri != null) {
                String path = uri.getPath();
                if (path != null &&
                        (path.equalsIgnoreCase("/rcv/askEcouponMobile"))) {
                    // reload the same page if the user signs in
                    mWebView.reload();
                }
            }
        }
    }

    /**
     * Handler for sign out event
     */
    final void signOutHandler() {
        // if signed out, then do below:
        if (isResumed() && mWebView != null && mWebView.getUrl() != null) {
            Uri uri = Uri.parse(mWebView.getUrl());

            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    if (!path.equalsIgnoreCase("/store_admin/view/amountPromo") && !path.startsWith("/productdetail/")) {
                        if (path.equalsIgnoreCase("/rcv/askEcouponMobile")) {
                            // reload the same page if the user signs out
                            mWebView.reload();
                        } else {
                            // pop up the backstack to go back to the last
                            // fragment.
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            }
        }
    }

    /**
     * account status handler
     */
    static class AccountStatusHandler implements IAccountStatusListener {
        /**
         * The callbacks below do nothing once the fragment has been collected or isValid() is
         * false. A login failure is ignored.
         */
        private final WeakReference<ECWebPageFragment> fragmentRef;

        /**
         * Constructor
         * 
         * @param fragment instance of ECWebPageFragment
         */
        public AccountStatusHandler(final ECWebPageFragment fragment) {
            this.fragmentRef = new WeakReference<ECWebPageFragment>(fragment);
        }

        @Override
        public void onAutoLoginSuccess(String userId) {
            ECWebPageFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.signInHandler();
            }
        }

        @Override
        public void onLoginSuccess(String userId) {
            ECWebPageFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.signInHandler();
            }
        }

        @Override
        public void onLoginFailure(int error, String reason) {
            // no-op
        }

        @Override
        public void onSignOut() {
            ECWebPageFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isValid()) {
                fragment.signOutHandler();
            }
        }
    }

    // lifecycle methods:
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Paired with the removal in onDetach, so the listener is registered only while the
        // fragment is attached.
        NetworkUtils.addAccountStatusListener(mAccountStatusHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // The web view is resumed after super and paused before super, so it pauses first and
        // resumes last.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The page is replaced with empty content, and then the listener is cleared, so later web
        // view callbacks no longer reach this fragment.
        mWebView.loadData("", "text/html", "utf-8");
        mWebView.setOnECWebViewEventListener(null);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        NetworkUtils.removeAccountStatusListener(mAccountStatusHandler);
        super.onDetach();
    }

    private boolean isShoppingCartPayOkPage() {
        boolean isPayOkPage = false;
        if (mWebView != null && mWebView.getUrl() != null) {
            Uri uri = Uri.parse(mWebView.getUrl());

            String path = (uri.getPath() == null) ? "" : uri.getPath();
            // The prefix is case-sensitive and must include the trailing slash, matching the
            // /sc/confirm/ link branch.
            isPayOkPage = path.startsWith("/sc/confirm/");
        }

        return isPayOkPage;
    }

    /**
     * display smart rating dialog if requirement is match
     * 
     * (1) the transaction took less than 50 seconds and (2) smart rating is enabled and (3) over 2 week remind interval and
     * (4) the installed version is newer than the stored one.
     */
    private void displaySmartRatingDialogIfRequired() {
        // Requires all of these: under 50000 ms from checkout to confirm, the feature enabled,
        // more than 1209600000 ms (14 days) since the dialog was last shown, and an installed
        // versionCode above the stored one. For example, installed 120 against stored 120 blocks
        // the dialog. A failed package lookup is reported and leaves the requirement matched, so
        // the dialog still shows.
        boolean isRequirementMatched = false;

        if (mTransactionTime < 50000L) {
            if (PreferenceUtils.isSmartRatingEnabled()) {
                if (System.currentTimeMillis() - PreferenceUtils.getSmartRatingLastShownTime() > 1209600000L) {
                    isRequirementMatched = true;
                    try {
                        PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        if (info.versionCode <= PreferenceUtils.getSmartRatingVersionCode()) {
                            isRequirementMatched = false;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        YCrashManager.handleSilentException(e);
                    }
                }
            }
        }

        if (isRequirementMatched) {
            ECInviteRatingDialogFragment f = ECInviteRatingDialogFragment.newInstance(true);
            // Shown through the child fragment manager; this method does not record the time it
            // was shown.
            f.show(getChildFragmentManager(), null);
        }
    }
}
