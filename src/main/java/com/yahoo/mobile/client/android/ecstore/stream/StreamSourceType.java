/*
 * Lists the stream sources, each with a weight, a queue name and a label that toString returns.
 * RECOMMENDED_STORE_ITEMS and RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS share one queue name but
 * have different labels.
 */
package com.yahoo.mobile.client.android.ecstore.stream;

public enum StreamSourceType {
    FAVORITE_STORE_ITEMS(12.f, "f_favorite_stores_queue", "fav_store_latest_item"),
    COLLECTED_STORE_ITEMS(12.f, "f_collected_stores_queue", "collected_store_latest_item"),
    RECOMMENDED_ITEMS_BASED_ON_HISTORY(8.f, "f_recent_stores_queue", "recent_store_latest_item"),
    RECOMMENDED_STORE_ITEMS(8.f, "f_recommended_stores_queue", "recommended_store_latest_item"),
    RECOMMENDED_CATEGORY_TOP_FIVE_STORE_ITEMS(8.f, "f_recommended_stores_queue", "recommended_category_store_latest_item"),
    DAILY_DEAL(1.f, "f_daily_deals_queue", "daily_deals"),
    /**
     * SURPRISE_DEAL is the only source with a weight of 0.
     */
    SURPRISE_DEAL(0.f, "f_surprise_deals_queue", "surprise_deals"),
    MARKET_PROMOTION(15.f, "f_marketing_promos_queue", "marketing_promotion"),
    BEHAVIOR_RECOMMENDATION(15.f, "f_behavior_recommendations_queue", "history_recommendation"),
    TOP_TEN_POPULAR_FROM_FAVORITE_CATEGORY(10.f, "f_top10_category_queue", "top10_category"),
    TOP_TEN_POPULAR_FROM_FAVORITE_STORE(12.f, "f_top10_store_queue", "top10_store"),
    E_COUPON(5.f, "f_ecoupon_queue", "e_coupon"),
    LOGIN_REMINDER(3.f, "f_login_reminder_queue", "login_reminder"),
    PERSONALIZATION_REMINDER(3.f, "f_category_reminder_queue", "category_reminder"),
    SLINGSTONE_STREAM_ITEMS(8.f, "f_slingstone_stream_queue", "slingstone_stream_item"),
    FAVORITE_STORE_PROMOTIONS(12.f, "f_collected_stores_promotion_queue", "store_promo");

    /**
     * Per-source weight. It is package-private and not final, so code in this package can change
     * it at run time.
     */
    float weight;
    /**
     * Queue name, which is public and not final.
     */
    public String queue;
    private final String label;

    StreamSourceType(float weight, String queue, final String label) {
        this.weight = weight;
        this.queue = queue;
        this.label = label;
    }

    /**
     * Returns the label rather than the constant name, so string conversion gives values such as
     * "top10_store". Use name() to get the constant identifier.
     */
    @Override
    public final String toString() {
        return this.label;
    }

}
