/*
 * Runs on the UI thread after a passing check. It reports listUrl as finished, then sends the
 * CSS-finished signal, then clears htmlChecking so later cssReady signals are forwarded again.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.webkit.WebView;

final class PageFinishedTask implements Runnable {
    final JIFace owner;
    final WebView webView;
    
    PageFinishedTask(JIFace face) {
        owner = face;
        this.webView = face.webView;
    }
    
    @Override
    public void run() {
        owner.owner.eventListener.onPageFinished(webView, owner.owner.listUrl);
        owner.owner.eventListener.onPageWithCSSFinished();
        
        owner.owner.htmlChecking = false;
    }
}
