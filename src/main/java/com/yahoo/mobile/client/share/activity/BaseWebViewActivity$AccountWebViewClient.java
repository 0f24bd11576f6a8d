package com.yahoo.mobile.client.share.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

/**
 * Watches the pages of a web flow: the hand-off page ends the flow with its parameters, the
 * dismiss page closes the screen, every other page loads in the web view.
 */
public class BaseWebViewActivity$AccountWebViewClient extends WebViewClient {
    /** where a screen that is done is sent, e.g. https://exchange.example/dismiss */
    static final String EXCHANGE_URL = "https://exchange.example/";

    final BaseWebViewActivity activity;
    final IAccountManager accountManager;

    public BaseWebViewActivity$AccountWebViewClient(BaseWebViewActivity activity, IAccountManager accountManager) {
        this.activity = activity;
        this.accountManager = accountManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Util.isEmpty(url)) {
            return false;
        }
        if (!Util.isEmpty(activity.returnUrl) && url.startsWith(activity.returnUrl)) {
            activity.handleResult(view, AccountUtils.getQueryParams(Uri.parse(url)));
            return true;
        }
        if (url.startsWith(EXCHANGE_URL)) {
            activity.handleDismiss(Uri.parse(url).getLastPathSegment());
            return true;
        }
        if (activity.isExitUrl(url)) {
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.hideProgress();
    }
}
