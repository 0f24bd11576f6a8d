/*
 * Shows a page in an in-app WebView and updates the screen from the web clients' callbacks.
 * onCreate stacks a horizontal progress bar over the web view in a FrameLayout, hands this
 * activity to both clients as their callback, then loads the URL from the launching intent. Page
 * start and finish show and hide the bar, progress values fill it, and titles become the activity
 * title. Full-screen views are laid over the page until they are hidden. Back first closes a
 * full-screen view, then steps back through web history, and only then closes the activity.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.share.ymobileminibrowser.utils.Analytics;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebChromeClient;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebClientCallback;
import com.yahoo.mobile.client.share.ymobileminibrowser.web.YMobileMiniBrowserWebViewClient;

/**
 * A small in-app browser: a web view with the mini-browser's web clients, the page's title as the
 * screen's title, a progress bar, and full-screen views over the page.
 */
public class YMobileMiniBrowserActivity extends Activity implements YMobileMiniBrowserWebClientCallback {

    /**
     * Intent extra holding the URL to load; createIntent writes it and onCreate reads it.
     */
    static final String EXTRA_URL = "ymmb_url";

    WebView webView;
    ProgressBar progress;
    private FrameLayout root;
    /**
     * Non-null only while a full-screen view is added to root; onBackPressed and onHideCustomView
     * test it to know whether one is showing.
     */
    private View customView;
    /**
     * Kept so the page can be told when its full-screen view is removed.
     */
    private CustomViewCallback customViewCallback;

    /** The intent that opens the URL in the mini-browser. */
    public static Intent createIntent(Context context, String url) {
        return new Intent(context, YMobileMiniBrowserActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new YMobileMiniBrowserWebViewClient(this));
        webView.setWebChromeClient(new YMobileMiniBrowserWebChromeClient(this));
        // The horizontal style draws onProgressChanged values as a filling bar against the
        // ProgressBar's default maximum of 100.
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The web view is added first, so the progress bar added next is drawn on top of the page.
        root.addView(webView);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: a full-screen view is closed before any history step, so back never
        // navigates the page underneath it.
        if (customView != null) {
            onHideCustomView();
        } else if (webView.canGoBack()) {
            Analytics.trackBackSelect();
            webView.goBack();
        } else {
            Analytics.trackComponentClose();
            super.onBackPressed();
        }
    }

    @Override
    public void onPageStarted(String url) {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadResource(String url) {
    }

    @Override
    public void updateTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progress.setProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Hiding first means a second full-screen view replaces the first, whose callback is told,
        // rather than stacking on it.
        onHideCustomView();
        customView = view;
        customViewCallback = callback;
        // Added last, so it covers both the web view and the progress bar.
        root.addView(view);
    }

    @Override
    public void onHideCustomView() {
        // Without a full-screen view this is a no-op, which lets onShowCustomView call it
        // unconditionally.
        if (customView != null) {
            root.removeView(customView);
            // Cleared before the callback runs, so a nested call to onHideCustomView from that
            // callback does nothing.
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }
}
