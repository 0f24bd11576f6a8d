/*
 * Receives the previous yid from LoginStateManager when one logged-in user is replaced by another.
 */
package com.yahoo.mobile.client.share.account;

interface LoginStateManager$Callback {
    public void onYidChanged(String yid);
}
