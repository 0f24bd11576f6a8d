/*
 * Declares two menu resource identifiers as adjacent int compile-time constants.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$menu {
    public static final int edit_mode_actions = 2131820544;
    public static final int edit_mode_contextual = 2131820545;

    public R$menu() {
    }
}
