package com.yahoo.mobile.client.android.ecstore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.ecstore.ECConstants;
import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.account.IAccount;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ECWebView extends WebView implements IScrollable,
        TabOverScrollGestureDetector$OverScrollGestureListener {

    /**
     * The shop's and the account's web pages: settings as ECConstants' servers are, system
     * properties {@code ecstore.web} and {@code ecstore.userWeb} ({@code ecstore.webTest} and
     * {@code ecstore.userWebTest} where the debug setting picks the test site).
     */
    public static final String baseUrl = System.getProperty(PreferenceUtils.isPpMobileWebEnabled() ? "ecstore.webTest" : "ecstore.web", ECConstants.serverUrl + "/");
    /**
     * The debug setting is read only once, when the class loads, so changing it later does not
     * move these URLs; without the system property, both fall back to ECConstants.serverUrl plus a
     * slash.
     */
    public static final String userBaseUrl = System.getProperty(PreferenceUtils.isPpMobileWebEnabled() ? "ecstore.userWebTest" : "ecstore.userWeb", ECConstants.serverUrl + "/");
    /**
     * Parsed once from the base URLs; isServiceHost compares request hosts against these two,
     * ignoring case.
     */
    public static String host = Uri.parse(baseUrl).getHost();
    public static String userHost = Uri.parse(userBaseUrl).getHost();
    /**
     * Set by onKeyDown just before goBack(); WebClient.onPageFinished re-injects scripts when it
     * sees it set and then clears it.
     */
    boolean goingBack = false;
    /**
     * True while a validity check of the /sc/view/list page is pending; WebClient holds back
     * onPageWithCSSFinished meanwhile, and PageFinishedTask or ReloadTask clear it.
     */
    boolean htmlChecking;
    OnECWebViewEventListener eventListener;
    /**
     * The last finished URL whose path is /sc/view/list; the check tasks report against it and
     * refresh its cookies.
     */
    String listUrl;
    String currentUrl;
    /**
     * When set, WebClient.onPageFinished clears it and swallows that one finished event, so
     * neither listUrl nor the listener sees it.
     */
    public boolean reloadPending;
    /**
     * Set true when the page calls window.droid.onPageLoadedSuccess().
     */
    public boolean pageLoaded = false;
    /**
     * Picks the stylesheet that injectScripts adds: PRODUCT_DETAILS gets its own, and every other
     * value, null included, gets compressed.css.
     */
    public PageType pageType;
    private IScrollable$OnScrollListener scrollListener;
    private WebViewClient webClient;
    private WebChromeClient chromeClient;
    /**
     * Counts failed validity checks in a row: JIFace reloads while it is below 3 and resets it to
     * 0 on a passing check, so one page is reloaded at most three times before being reported as
     * finished.
     */
    int reloadCount;

    public ECWebView(Context context) {
        super(context);
        initSettings();
    }

    public ECWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ECWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    /**
     * Shared by all three constructors. Web contents debugging is switched on only for
     * non-production builds on KitKat or later. JavaScript must be on because injectScripts and
     * the validity check run as javascript: URLs.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void initSettings() {

        if (!ECStoreApplication.isProduction() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings settings = getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("utf-8");
        // WebClient reaches checkhtmlValidity through this "droid" name as window.droid.
        addJavascriptInterface(new JIFace(this, this), "droid");
        webClient = new WebClient(this);
        setWebViewClient(webClient);
        chromeClient = new ChromeClient(this);
        setWebChromeClient(chromeClient);
        // Posted rather than run inline, so the scroll listener is installed after construction
        // returns.
        post(new ScrollListenerSetter(this, this));
    }

    /**
     * Runs compressed.js as a javascript: URL, then calls ECSWV.addCSS with the stylesheet text
     * inside a single-quoted literal. Both assets are read again on every call. Because readAsset
     * drops line breaks, the CSS stays inside the one-line literal; a missing asset leaves an
     * empty string in its place.
     */
    public final void injectScripts(WebView view) {
        if (pageType == PageType.PRODUCT_DETAILS) {
            view.loadUrl("javascript:"
                    + readAsset("compressed.js")
                    + "\n ECSWV.addCSS('"
                    + readAsset("compressed_for_product_details.css")
                    + "');");
        } else {
            view.loadUrl("javascript:"
                    + readAsset("compressed.js")
                    + "\n ECSWV.addCSS('"
                    + readAsset("compressed.css")
                    + "');");
        }
    }

    // Returns the asset's lines joined without separators, or "" if it can't be read.
    private String readAsset(String fileName) {

        InputStream is = null;
        BufferedReader reader = null;
        String result = "";
        try {
            is = getContext().getAssets().open(fileName);
            reader = new BufferedReader(
                    new InputStreamReader(is, Charset.defaultCharset()));
            String line = null;
            result = "";
            // Each line is appended without its terminator: a file holding the lines "a{" and "}"
            // yields "a{}". A read error midway returns the lines gathered so far.
            while ((line = reader.readLine()) != null) {
                result = result + line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the stream it wraps; is is closed on its own too,
            // which covers an open that succeeded before any reader was built.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    public void setOnECWebViewEventListener(OnECWebViewEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * When logged in, adds the Y and T cookies (the account holds them whole, "Y=..." and
     * "T=...") only for URLs on host or userHost. When logged out,
     * removes every cookie the WebView holds, for all sites. Either way the cookie store is
     * synced.
     */
    public final void syncCookies(String url) {
        if (NetworkUtils.isLoggedIn()) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext()
                    .getApplicationContext());
            IAccount account = NetworkUtils.getCurrentAccount();
            CookieManager cookieManager = CookieManager.getInstance();
            try {
                // Cookies are set under the full URL passed in, so they apply to that URL's host.
                // An exception here, including one from a null account, is printed, and sync still
                // runs.
                if (isServiceHost(url)) {
                    if (account.getYCookie() != null) {
                        cookieManager.setCookie(url, account.getYCookie());
                    }
                    if (account.getTCookie() != null) {
                        cookieManager.setCookie(url, account.getTCookie());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cookieSyncManager.sync();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext()
                    .getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        }
    }

    /**
     * Null URLs and URLs without a host, such as javascript: or about:blank ones, give false.
     */
    private static boolean isServiceHost(String url) {
        if (url == null) {
            return false;
        }
        String urlHost = Uri.parse(url).getHost();
        return urlHost != null
                && (urlHost.equalsIgnoreCase(host) || urlHost.equalsIgnoreCase(userHost));
    }

    @Override
    public void reload() {
        // Cookies for the current URL are refreshed first, so a reload reflects a login or logout
        // made since the page loaded.
        syncCookies(getUrl());
        super.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back with history is consumed here. goingBack is set and the listener told before
        // goBack(), so WebClient.onPageFinished can re-inject scripts on the page returned to.
        // Back with no history, and every other key, get WebView's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {

            goingBack = true;
            if (eventListener != null) {
                eventListener.onGoBack();
            }
            goBack();

        }

        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private boolean scrollListenerEnabled = true;

    public void setScrollListenerEnabled(boolean enabled) {
        scrollListenerEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new horizontal and vertical offsets; they reach the listener only while
        // the switch is enabled.
        if (scrollListenerEnabled && scrollListener != null) {
            scrollListener.onScroll(this, l, t);
        }
    }

    public IScrollable$OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public void setOnScrollListener(final IScrollable$OnScrollListener listener) {
        scrollListener = listener;
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (gestureDetector == null) {
            // Created on the first touch, with this view passed as its overscroll listener.
            gestureDetector = new TabOverScrollGestureDetector(
                    getContext(), this, this);
        }
        // The detector only observes: its result is ignored and every event still goes to WebView,
        // so scrolling and taps keep working.
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    @Override
    public final void onGestureOverScrolled(final boolean overScrollTop) {
        // Overscroll obeys the same enable switch as scrolling.
        if (scrollListenerEnabled && scrollListener != null) {
            scrollListener.onOverScrolled(overScrollTop);
        }
    }

    /**
     * Callbacks that WebClient, ChromeClient, JIFace and its tasks send to the host. Each caller
     * checks that a listener is set before calling or posting.
     */
    public interface OnECWebViewEventListener {
        /**
         * The handler passes to the listener to proceed or cancel; WebClient cancels it only when
         * no listener is set.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * Its result becomes WebClient's answer, where true keeps the WebView from loading the
         * URL.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url);

        /**
         * Called for each finished page that has a path, except one swallowed by reloadPending,
         * and by PageFinishedTask with listUrl after a passing check.
         */
        public void onPageFinished(WebView view, String url);

        public void onReceivedTitle(String title);

        public void onPageWithCSSFinished();

        public void onGoBack();

        /**
         * Called just before a failed check syncs cookies and reloads the page.
         */
        public void onReload();
    }

    /**
     * Every WebView has a type.
     */
    public enum PageType {
        /**
         * Product details page.
         */
        PRODUCT_DETAILS,
        /**
         * Only PRODUCT_DETAILS changes behaviour in this class; every other value gets the default
         * stylesheet.
         */
        ECOUPON,
        ORDERLIST,
        PROMOTION,
        SHOPPINGCART,
        BUYNEXT,
        ECOUPON_PROMOTION,
        PRICE_PROMOTION,
        MARKETING_ACTIVITY,
        POINT_ACTIVITY,
        STORE_EVALUATION,
        PRODUCT_QNA,
        ORDER_DETAIL,
        COMMON_WEBPAGE
    }

}
