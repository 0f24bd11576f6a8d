/*
 * Methods that page JavaScript calls as window.droid. onPageLoadedSuccess marks the owning view as
 * loaded. checkhtmlValidity inspects the page HTML, then posts either a ReloadTask or a
 * PageFinishedTask to the WebView, because JavaScript interface calls arrive off the UI thread.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

class JIFace {
    final ECWebView owner;
    final WebView webView;
    public JIFace(ECWebView host, WebView webView) {
        owner = host;
        this.webView = webView;
    }

    @JavascriptInterface
    public void onPageLoadedSuccess() {
        ECLog.logWarning("ec_web", "receive onPageLoadedSuccess() from web");
        owner.pageLoaded = true;

    }
    
    // Reloads a broken cart page up to three times, otherwise reports it as finished.
    @JavascriptInterface
    public void checkhtmlValidity(String html) {
        // A page fails when it has an empty href without a productError marker, or an empty
        // pspec_num select. With reloadCount already at 3, even a failing page takes the finish
        // branch and resets the count.
        if (((html.contains("href=\"\"") && !html.contains("productError")) || html.contains("pspec_num\"></select>"))
                && owner.reloadCount < 3) {
            ECLog.logDebug("ec_web", "checkhtmlValidity failed, reload");
            if (owner.eventListener != null) {
                webView.post(new ReloadTask(this));
            }
            owner.reloadCount++;
            
        } else {
            
            owner.reloadCount = 0;
            if (owner.eventListener != null) {
                webView.post(new PageFinishedTask(this));
            }
        }
    }
}
