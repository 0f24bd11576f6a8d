package com.yahoo.mobile.client.share.ymobileminibrowser.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.yahoo.mobile.client.share.util.Toaster;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.ymobileminibrowser.utils.Analytics;

import java.util.List;

public class YMobileMiniBrowserWebViewClient extends WebViewClient {

    private final YMobileMiniBrowserWebClientCallback callback;
    /**
     * Public and true by default; setting it to false stops the cookie sync in onPageStarted.
     */
    public boolean syncCookies = true;

    public YMobileMiniBrowserWebViewClient(YMobileMiniBrowserWebClientCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (syncCookies) {
            CookieSyncManager.getInstance().sync();
        }

        callback.onPageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        callback.onPageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        callback.onLoadResource(url);
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
        // A null URL returns true, so the WebView loads nothing.
        if (url != null) {
            if (url.startsWith("market://") || url.startsWith("amzn://")) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
                // The link is tracked and launched only when some installed activity resolves it,
                // otherwise a short toast is shown; either way, returning true keeps the WebView
                // from loading the market or amzn URL.
                if (activities.size()>0){
                    Analytics.trackUrlSelect(url);
                    context.startActivity(intent);
                } else {
                    Toaster.showToast(context,
                            context.getResources().getString(R.string.ymmb_link_not_supported),
                            Toast.LENGTH_SHORT);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                Context context = view.getContext();
                dial(context, url);
                return true;
            }
            if (callback != null) {
                callback.updateTitle(url);
            }
            GoldenGateCookie.setGoldenGateCookie(url);
            // Returning false lets the WebView load the URL normally.
            return false;
        }
        return true;
    }

    /**
     * Opens the dialer with the tel: URI and returns true once the activity has started.
     */
    private static boolean dial(Context context, String url) {
        boolean rv = false;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(uri);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it
            // is added only in that case.
            if(!(context instanceof Activity)) {
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            rv = true;
        } catch (ActivityNotFoundException e) {
            Toaster.showToast(context,
                    context.getResources().getString(R.string.ymmb_link_not_supported),
                    Toast.LENGTH_SHORT);
        } catch (RuntimeException ex) {
            rv = false;
        }
        return rv;
    }
}
