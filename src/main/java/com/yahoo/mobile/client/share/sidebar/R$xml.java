/*
 * Declares four consecutive int identifiers for XML resources, 2131099648 through 2131099651, each
 * a compile-time constant copied into its callers.
 */
package com.yahoo.mobile.client.share.sidebar;

public final class R$xml {
    public static final int account_authenticator = 2131099648;
    public static final int account_preferences = 2131099649;
    public static final int account_service_preferences = 2131099650;
    public static final int account_sync_option_preferences = 2131099651;

    public R$xml() {
    }
}
