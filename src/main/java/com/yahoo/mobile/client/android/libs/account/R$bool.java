/*
 * Integer ids of boolean resources; each constant only names an entry, and its value must equal
 * the id the app's resource table gives that entry.
 */
package com.yahoo.mobile.client.android.libs.account;

public final class R$bool {
    public static final int ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS = 2131361801;
    public static final int ACCOUNT_DISMISS_SIGNUP_ON_PAUSE = 2131361802;
    public static final int ACCOUNT_HIDE_ON_PAUSE = 2131361803;
    public static final int ACCOUNT_SINGLE_USER = 2131361806;
    public static final int ENABLE_MANDATORY_SIGNIN = 2131361812;
    public static final int ENABLE_SEAMLESS_REGISTRATION = 2131361814;
    public static final int FORCE_SIGNIN_PREFETCH = 2131361819;
    public static final int account_config_showAccountServiceSelectActivityActionBar = 2131361837;
}
