/*
 * Holds int constants, some initialized inline and some in a static block.
 */
package com.yahoo.platform.mobile.crt.service.push;

/** Boolean resource ids. */
public final class ResourceIds {
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131361793;

    public static final int abc_action_bar_embed_tabs = 2131361796;

    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131361794;

    public static final int abc_action_bar_expanded_action_views_exclusive = 2131361800;

    public static final int ENABLE_CIPHER = 2131361807;

    public static final int FILE_LOGGING_ENABLED = 2131361818;

    /**
     * Set in the static block, so unlike the inline constants it is not copied into callers at
     * compile time and is read from this class at runtime.
     */
    public static final int MESSAGING_SDK_ANALYTICS;

    public static final int SAVE_MESSAGING_SDK_LOG;
    
    public static final int abc_config_closeDialogWhenTouchOutside = 2131361831;
    
    public static final int abc_config_actionMenuItemAllCaps = 2131361830;
    
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131361832;

    static {
        MESSAGING_SDK_ANALYTICS = 2131361822;
        SAVE_MESSAGING_SDK_LOG = 2131361827;
    }
}
