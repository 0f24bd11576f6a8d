/*
 * Bridges java.net cookie handling to the Android WebView cookie manager, so connections that use
 * this handler read and write the same cookies as web views. put copies Set-Cookie and Set-Cookie2
 * header values into the WebView store under the request URL. get reads them back as one Cookie
 * header. The superclass store and policy are never consulted by these overrides.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieManagerProxy extends CookieManager {
    private android.webkit.CookieManager cookieManager;

    /**
     * Passes a null store and null policy, which the superclass replaces with its defaults. The
     * overrides below never use them.
     */
    public CookieManagerProxy() {
        this(null, null);
    }

    public CookieManagerProxy(CookieStore store, CookiePolicy policy) {
        super(store, policy);
        // This is the process-wide WebView cookie manager, and every read and write below goes
        // through it.
        this.cookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        // A null URI or null header map is ignored and nothing is stored, whereas get throws in
        // the same case.
        if (uri != null) {
            if (responseHeaders != null) {
                String url = uri.toString();
                for (String headerKey : responseHeaders.keySet()) {
                    // Header names are matched ignoring case. A null key, such as the status-line
                    // entry in HttpURLConnection header maps, is skipped.
                    if (headerKey != null && (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie"))) {
                        for (String headerValue : responseHeaders.get(headerKey)) {
                            // Each header value is stored verbatim against the full URL string,
                            // and the WebView manager parses its attributes.
                            this.cookieManager.setCookie(url, headerValue);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        if (uri == null) {
            throw new IllegalArgumentException("Argument is null");
        } else if (requestHeaders != null) {
            String url = uri.toString();
            Map<String, List<String>> map = new HashMap<>();
            // Returns every cookie for the URL joined into one "name=value; ..." string, or null
            // when there are none.
            String cookie = this.cookieManager.getCookie(url);
            if (cookie != null) {
                map.put("Cookie", Arrays.asList(new String[]{cookie}));
            }
            // Returns an empty map when no cookie exists, so no Cookie header is added. The
            // incoming request headers are never merged in.
            return map;
        } else {
            throw new IllegalArgumentException("Argument is null");
        }
    }

    @Override
    public CookieStore getCookieStore() {
        // Cookies live only in the WebView store, so there is no CookieStore to return.
        throw new UnsupportedOperationException();
    }
}
