/*
 * Installs TabMenuScrollManager's instance as the scroll listener of the ECWebView handed to
 * runWith; ECWebView posts it while it initializes.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

final class ScrollListenerSetter extends ECRunnable {
    final ECWebView owner;
    
    ScrollListenerSetter(ECWebView host, ECWebView view) {
        super(view);
        owner = host;
    }
    
    @Override
    public final void runWith(final Object node) {
        ((ECWebView) node).setOnScrollListener(TabMenuScrollManager.getInstance());
    }
}
