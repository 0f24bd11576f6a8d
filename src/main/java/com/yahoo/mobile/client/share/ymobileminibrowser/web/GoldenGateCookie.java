/*
 * Adds a fixed GG cookie to the WebView cookie store for a given URL, with an expiry formatted
 * from the constant YEAR_2033_MILLIS, then syncs the cookie to storage.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for setting a GoldenGate cookie
 */
public class GoldenGateCookie {

    private static final String COOKIE = "GG=ggts=2000000000&mail_ggts=2000000000; path=/; expires=";
    private static final long YEAR_2033_MILLIS = 2000000000000L;

    public static void setGoldenGateCookie(String url) {
        // Create the expiry date of the cookie
        Date dateTime = new Date(YEAR_2033_MILLIS);
        // Locale.US and GMT keep the month name and zone independent of device settings in the "dd
        // MMM yyyy kk:mm:ss z" text appended after "expires=".
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String goldenGateCookieDateTimeString = dateFormat.format(dateTime);

        // Build the golden gate cookie string
        String cookieString = COOKIE + goldenGateCookieDateTimeString;
        // sync the cookies between WebView instances.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookieString);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            // Any failure from the cookie managers is swallowed after a warning, so callers carry
            // on whether or not the cookie was stored.
            Log.w("GG", "GG cookie not set");
        }
    }
}
