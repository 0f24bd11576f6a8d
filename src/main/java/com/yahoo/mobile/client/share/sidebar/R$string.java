/*
 * Lets sidebar code name its strings through this class while the ids come from the host app's
 * generated R, so the text, labels and accessibility descriptions live in the app's resources.
 * Each field is a resource id, not text: pass it to Context.getString or Resources to get the
 * words. Ids are assigned by the app's resource build and may differ between builds, so store
 * names rather than these numbers.
 */
package com.yahoo.mobile.client.share.sidebar;

/**
 * String resources of the sidebar, as the app's generated R numbers them.
 */
public final class R$string {
    /**
     * The display name sits beside SB_PARTNER_NAME, which PartnerAppsCustomization.create trims
     * and uses as the partner apps section's partner id.
     */
    public static final int SB_PARTNER_DISPLAY_NAME = com.yahoo.mobile.client.android.ecstore.R.string.SB_PARTNER_DISPLAY_NAME;
    public static final int SB_PARTNER_NAME = com.yahoo.mobile.client.android.ecstore.R.string.SB_PARTNER_NAME;
    /**
     * The wording lives in the app, so changing this toast means editing the app's strings, not
     * this class.
     */
    public static final int no_handling_application_toast = com.yahoo.mobile.client.android.ecstore.R.string.no_handling_application_toast;
    /**
     * Like every field here, these hold only an id; the text is read at run time from whatever
     * resources the context carries.
     */
    public static final int sb_pkg_att_live_app = com.yahoo.mobile.client.android.ecstore.R.string.sb_pkg_att_live_app;
    public static final int sb_pkg_att_mail_app = com.yahoo.mobile.client.android.ecstore.R.string.sb_pkg_att_mail_app;
    /**
     * Accessibility descriptions of the identity row and the section headers; a header has
     * separate texts for expand and collapse.
     */
    public static final int sidebar_accessibility_account_menu = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_account_menu;
    public static final int sidebar_accessibility_identity_picture = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_identity_picture;
    public static final int sidebar_accessibility_identity_picture_signed_out = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_identity_picture_signed_out;
    public static final int sidebar_accessibility_identity_sign_in = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_identity_sign_in;
    public static final int sidebar_accessibility_section_header = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_section_header;
    public static final int sidebar_accessibility_section_header_collapse = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_section_header_collapse;
    public static final int sidebar_accessibility_section_header_expand = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_accessibility_section_header_expand;
    public static final int sidebar_apps = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_apps;
    public static final int sidebar_edit_mode_add_item = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_edit_mode_add_item;
    public static final int sidebar_help = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_help;
    public static final int sidebar_more_sites = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_more_sites;
    public static final int sidebar_partner_apps = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_partner_apps;
    public static final int sidebar_partner_apps_default = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_partner_apps_default;
    public static final int sidebar_privacy = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_privacy;
    public static final int sidebar_rate_this_app = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_rate_this_app;
    public static final int sidebar_search = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_search;
    public static final int sidebar_send_feedback = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_send_feedback;
    public static final int sidebar_settings = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_settings;
    public static final int sidebar_share_this_app = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_share_this_app;
    /**
     * The share texts are several resources rather than one, so each can be translated on its own.
     */
    public static final int sidebar_share_this_app_body = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_share_this_app_body;
    public static final int sidebar_share_this_app_content = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_share_this_app_content;
    public static final int sidebar_share_this_app_subject = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_share_this_app_subject;
    public static final int sidebar_share_this_app_via = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_share_this_app_via;
    public static final int sidebar_sign_in = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_sign_in;
    public static final int sidebar_sites = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_sites;
    public static final int sidebar_system_status = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_system_status;
    /**
     * Kept as a string resource, so the app can change its value without touching the sidebar.
     */
    public static final int sidebar_system_status_url = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_system_status_url;
    public static final int sidebar_terms = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_terms;
    public static final int sidebar_terms_and_privacy = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_terms_and_privacy;
    public static final int sidebar_tools = com.yahoo.mobile.client.android.ecstore.R.string.sidebar_tools;
}
