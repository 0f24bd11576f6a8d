/*
 * Lists the kinds of rows in the discovery list. Each row's getViewType returns its constant's
 * ordinal, so the order of the constants fixes the view type numbers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

enum DiscoveryListAdapter$DiscoveryViewType {
    PRODUCT_ROW_TYPE,
    RECOMMEND_RRODUCT_ROW_TYPE,
    TOP_TEN_TOW_TYPE,
    DAILY_DEAL_ROW_TYPE,
    MARKET_PROMOTION_ROW_TYPE,
    ECOUPON_ACTIVATE_ROW_TYPE,
    ECOUPON_WAIT_FOR_ACTIVATE_ROW_TYPE,
    SURPRISE_DEAL_SCRATCH_ROW_TYPE,
    SURPRISE_DEAL_TIMER_ROW_TYPE,
    LOGIN_REMINDER_ROW_TYPE,
    PERSONALIZATION_REMINDER_ROW_TYPE,
    FAVORITE_STORE_PROMOTION_TYPE,
    DISCOVERY_TAB_PLACEHOLDER_ROW_TYPE,
    STORE_SHORTCUT_ROW_TYPE,
    TOPIC_ROW_TYPE;
}
