package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Manages the current login state of the user, represented by a YID or null for logged-out.
 */
public class LoginStateManager {

    private LoginStateManager$Callback callback;
    public String yid;
    private boolean enabled;

    public LoginStateManager(LoginStateManager$Callback callback, boolean enableCallback) {
        if (callback == null) {
            throw new IllegalArgumentException("SingleUserStateManager callback should not be null");
        }
        this.callback = callback;
        this.enabled = enableCallback;
        this.yid = null;
    }

    /**
     * Notifies the callback with the stored YID when a different user is logged in.
     * @param yid The current YID of the logged in user or null if logged out.
     */
    public final void updateYid(String yid) {

        boolean wasLoggedIn = !Util.isNullOrEmpty(this.yid);
        boolean loggedIn = !Util.isNullOrEmpty(yid);
        // A switch counts only when both the stored and the new yid are non-empty and differ.
        // Example: stored "a" and new "b" gives onYidChanged("a"). Stored "a" and new null or ""
        // gives no callback.
        boolean userSwitched = !wasLoggedIn || !loggedIn ? false : !this.yid.equals(yid);
        String previousYid = this.yid;
        this.yid = yid;

        // When disabled, no callback fires even for a real switch.
        if (!this.enabled) {
            return;
        }

        if (userSwitched) {
            callback.onYidChanged(previousYid);
        }
    }
}
