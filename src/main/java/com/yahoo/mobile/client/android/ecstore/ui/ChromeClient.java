/*
 * Chrome callbacks for an ECWebView. Each received title first re-injects the page scripts and CSS
 * into the view. A non-blank title is then forwarded to the owner's event listener, but only when
 * the owner's current URL is not the /sc/view/list page.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.util.ECLog;

class ChromeClient extends WebChromeClient {
    final ECWebView owner;

    ChromeClient(ECWebView host) {
        owner = host;
    }

    @Override
    public synchronized void onReceivedTitle(WebView view, String title) {
        ECLog.logWarning("ec_web", "receive onReceivedTitle() from web "
                + view.getUrl() + ", and title " + title);
        // Injection runs for every title, even blank ones or when no listener is set.
        owner.injectScripts(view);
        if (title != null && title.trim().length() != 0 && owner.currentUrl != null) {
            if (owner.eventListener != null) {
                Uri uri = Uri.parse(owner.currentUrl);
                // Titles for the /sc/view/list page are withheld, so the listener keeps the title
                // it already had; the path compare ignores case.
                if (!"/sc/view/list".equalsIgnoreCase(uri.getPath())) {
                    owner.eventListener.onReceivedTitle(title);
                }
            }
        }
        super.onReceivedTitle(view, title);
    }
}
