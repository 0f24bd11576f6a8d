/*
 * Declares raw resource identifiers as int constants, sorted by name with uppercase first rather
 * than by value.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$raw {
    public static final int IMAGE_CACHE_SIZE = 2131165190;
    public static final int cert = 2131165185;
    public static final int sharing_light = 2131165187;
    public static final int yahoo_search_app = 2131165189;

    public R$raw() {
    }
}
