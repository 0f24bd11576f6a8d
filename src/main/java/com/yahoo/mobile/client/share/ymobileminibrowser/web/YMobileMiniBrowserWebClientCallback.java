package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.view.View;
import android.webkit.WebChromeClient.CustomViewCallback;

/**
 * The browser screen that the web clients report a page's progress, title and full-screen views to.
 */
public interface YMobileMiniBrowserWebClientCallback {

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onLoadResource(String url);

    void updateTitle(String title);

    void onProgressChanged(int progress);

    void onShowCustomView(View view, CustomViewCallback callback);

    void onHideCustomView();
}
