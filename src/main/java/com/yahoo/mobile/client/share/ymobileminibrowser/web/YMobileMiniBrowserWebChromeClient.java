/*
 * Bridges WebView chrome events to a YMobileMiniBrowserWebClientCallback. Page progress, received
 * titles and full-screen custom views are forwarded, while JavaScript alerts and console messages
 * are only written to the debug log. Geolocation requests are refused.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.annotation.TargetApi;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

@TargetApi(8)
public class YMobileMiniBrowserWebChromeClient extends WebChromeClient {

    private final YMobileMiniBrowserWebClientCallback callback;

    public YMobileMiniBrowserWebChromeClient(YMobileMiniBrowserWebClientCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("SearchWebChromeClient", "Javascript alert " + url + " message: " + message + " View URL: " + view.getUrl());
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
        callback.updateTitle(title);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        callback.invoke(origin, false, false);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        if (cm != null) {
            String msg = cm.message() + " -- From line "
                + cm.lineNumber() + " of "
                + cm.sourceId();
            Log.d("SearchWebChromeClient", msg);
        }
        // Returning false leaves the message unhandled, so the WebView's default console handling
        // still runs after the log line.
        return false;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback cb) {
        callback.onShowCustomView(view, cb);
    }
    @Override
    public void onShowCustomView(View view, int rotation, CustomViewCallback cb) {
        // The rotation hint is dropped; both overloads reach the same callback method.
        callback.onShowCustomView(view, cb);
    }

    @Override
    public void onHideCustomView() {
        callback.onHideCustomView();
    }
}
