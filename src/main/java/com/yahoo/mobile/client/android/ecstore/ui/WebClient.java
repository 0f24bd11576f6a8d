/*
 * Navigation callbacks for an ECWebView. ecstorewebview URLs are signals from the injected scripts
 * and never load: domReady is only logged, cssReady either starts the /sc/view/list validity check
 * or tells the listener the CSS is done, and updateCart starts a cart update. Other URLs go to the
 * event listener when one is set. Finished pages update listUrl and reach the listener, and after
 * a back navigation they also get the scripts again.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.ecstore.tasks.UpdateCartTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

class WebClient extends WebViewClient {
    final ECWebView owner;
    
    WebClient (ECWebView host) {
        owner = host;
    }
    /**
     * SSL errors are handed to the event listener, if there is one.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {

        if (owner.eventListener != null) {
            owner.eventListener.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        ECLog.logWarning("ec_web", "ECWebView url=" + url);
        boolean handled = true;
        if (url.equalsIgnoreCase("ecstorewebview://domReady")) {
            ECLog.logWarning("ec_web", "webpage loaded");
        } else if (url.equalsIgnoreCase("ecstorewebview://cssReady")) {
            ECLog.logWarning("ec_web", "css loaded");
            if (owner.currentUrl != null) {
                Uri uri = Uri.parse(owner.currentUrl);

                // The check starts at most once per load. htmlChecking stays true until a task
                // clears it, so a second cssReady in the meantime neither rechecks nor notifies
                // the listener.
                if (!owner.htmlChecking && uri.getPath() != null
                        && uri.getPath().equalsIgnoreCase("/sc/view/list")) {
                    owner.htmlChecking = true;
                    owner.loadUrl("javascript:window.droid.checkhtmlValidity(document.getElementsByTagName('html')[0].innerHTML);");
                    return true;
                }
            }
            if (owner.eventListener != null && !owner.htmlChecking) {
                owner.eventListener.onPageWithCSSFinished();
            }
        } else if (url.equalsIgnoreCase("ecstorewebview://updateCart")) {
            // update cart
            if (NetworkUtils.login((Activity) owner.getContext())) {
                new UpdateCartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                ECLog.logWarning("ec_web", "update cart");
            }
            if (owner.listUrl != null && Uri.parse(owner.listUrl).getPath()
                    .equalsIgnoreCase("/sc/view/list")) {
                owner.loadUrl("javascript:window.droid.checkhtmlValidity(document.getElementsByTagName('html')[0].innerHTML);");
            }
        } else if (owner.eventListener != null) {
            handled = owner.eventListener.shouldOverrideUrlLoading(view,
                    url);
        } else {
            // With no listener, the URL loads in this view and is recorded as currentUrl, which
            // ChromeClient reads.
            owner.currentUrl = url;
            handled = false;
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner.goingBack) {
            owner.injectScripts(view);
            owner.goingBack = false;
        }

        ECLog.logWarning("ec_web", "onPageFinished url=" + url);
        // A pending reload swallows exactly one finished page: the flag is cleared and nothing
        // else is updated.
        if (url != null && owner.reloadPending) {
            owner.reloadPending = false;
            return;
        }
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getPath() != null) {
                if (uri.getPath().equalsIgnoreCase("/sc/view/list")) {
                    owner.listUrl = url;
                }
                if (owner.eventListener != null) {
                    owner.eventListener.onPageFinished(view, url);
                }
            }
        }
    }

}
