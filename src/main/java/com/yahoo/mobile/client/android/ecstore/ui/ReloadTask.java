/*
 * Runs after a failed check: it tells the listener, refreshes cookies for listUrl, clears
 * htmlChecking so the reloaded page is checked again, and then reloads.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

final class ReloadTask implements Runnable {
    final JIFace owner;
    
    ReloadTask(JIFace face) {
        owner = face;
    }
    
    @Override
    public void run() {
        owner.owner.eventListener.onReload();
        owner.owner.syncCookies(owner.owner.listUrl);
        owner.owner.htmlChecking = false;
        owner.webView.reload();
    }
}
