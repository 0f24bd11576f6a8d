/*
 * Holds a fixed table of named int constants, one per flag name, and nothing else: no methods, no
 * instance state. Each field is static final with a literal value, so the Java compiler copies the
 * number into every class that reads it. A changed value therefore reaches those classes only
 * after they are recompiled too.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * Turns off compiler warnings for the whole class, so naming-style or similar warnings about these
 * constants do not appear in builds.
 */
@SuppressWarnings("all")
public final class R$bool {
    /**
     * Fields follow case-insensitive name order, not value order. For example, this one is
     * 2131361796 while the next, abc_action_bar_embed_tabs_pre_jb, is 2131361793. Reordering lines
     * changes nothing, because callers reach each value by field name.
     */
    public static final int abc_action_bar_embed_tabs = 2131361796;
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131361793;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131361800;
    public static final int abc_config_actionMenuItemAllCaps = 2131361830;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131361794;
    public static final int abc_config_closeDialogWhenTouchOutside = 2131361831;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131361832;
    /**
     * Upper-case names sit among lower-case ones under the same ordering. Renaming any field
     * breaks every reference to it at compile time, and already-compiled users keep the old
     * inlined number.
     */
    public static final int ACCOUNT_ADD_DEFAULT_SIGNUP_PARAMS = 2131361801;
    public static final int account_config_autoProportionLoginPadding = 2131361833;
    public static final int account_config_require_portrait_orientation = 2131361795;
    public static final int account_config_showAccountLoginActivityActionBar = 2131361834;
    public static final int account_config_showAccountPasswordRecoverActivityActionBar = 2131361835;
    public static final int account_config_showAccountResetPasswordActivityActionBar = 2131361836;
    public static final int account_config_showAccountServiceSelectActivityActionBar = 2131361837;
    public static final int account_config_showAccountSetupActionBar = 2131361838;
    public static final int account_config_showAntiBotActionBar = 2131361839;
    public static final int account_config_showIdmanLoginActivityActionBar = 2131361840;
    public static final int account_config_showSignUpActionBar = 2131361841;
    public static final int ACCOUNT_DISMISS_SIGNUP_ON_PAUSE = 2131361802;
    public static final int ACCOUNT_HIDE_ON_PAUSE = 2131361803;
    public static final int ACCOUNT_HIDE_SIGNUP = 2131361804;
    public static final int ACCOUNT_SHOW_3PA_LINK = 2131361805;
    public static final int ACCOUNT_SINGLE_USER = 2131361806;
    public static final int config_useEncryptedDiskCache = 2131361798;
    public static final int ENABLE_CIPHER = 2131361807;
    /**
     * The values run from 2131361793 to 2131361841 but skip some numbers. For example, 2131361808
     * and 2131361810 fall between ENABLE_CIPHER and ENABLE_INSTRUMENTATION, and nothing here
     * depends on the run being contiguous.
     */
    public static final int ENABLE_FLICKR_RECOVER = 2131361809;
    public static final int ENABLE_INSTRUMENTATION = 2131361811;
    public static final int ENABLE_MANDATORY_SIGNIN = 2131361812;
    public static final int ENABLE_PROGRESSIVE_REGISTRATION = 2131361813;
    public static final int ENABLE_SEAMLESS_REGISTRATION = 2131361814;
    public static final int ENABLE_TELEMETRY = 2131361815;
    public static final int ENFORCE_DOMAIN_VALIDATION = 2131361816;
    public static final int ENFORCE_HTTPS_VALIDATION = 2131361817;
    public static final int FILE_LOGGING_ENABLED = 2131361818;
    public static final int FORCE_SIGNIN_PREFETCH = 2131361819;
    public static final int IGNORE_SSL_ERROR_FOR_WEBVIEW = 2131361820;
    public static final int ISSUE_SCRUMB_CRUMB = 2131361821;
    public static final int MESSAGING_SDK_ANALYTICS = 2131361822;
    public static final int OVERRIDE_ACTIVITY_ANIMATION_ANTIBOT = 2131361823;
    public static final int OVERRIDE_ACTIVITY_ANIMATION_LOGIN = 2131361824;
    public static final int OVERRIDE_ACTIVITY_ANIMATION_RECOVER = 2131361825;
    public static final int OVERRIDE_ACTIVITY_ANIMATION_SIGNUP = 2131361826;
    public static final int SAVE_MESSAGING_SDK_LOG = 2131361827;
    public static final int sb__is_phone = 2131361797;
    public static final int sb__is_swipeable = 2131361799;
    public static final int SB_PARTNER_MORE_APPS_ENABLED = 2131361828;
}
