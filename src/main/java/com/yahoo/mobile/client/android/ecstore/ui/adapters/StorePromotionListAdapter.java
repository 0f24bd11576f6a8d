/*
 * Builds the store promotion list in pages for endless scrolling: loadMoreItems collects one batch
 * of rows in items, then onMoreItemsLoaded appends that batch to the inner adapter, replacing its
 * rows on refresh. When the store template has modules, the first page is its header and module
 * rows only. The first load without them adds a total-count row and the point activities, and each
 * such load then adds up to five rows merged from buffered e-coupons and promotions by expiry.
 * Queues, offsets and exhaustion flags persist between loads and are reset together on refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;

import com.yahoo.mobile.client.android.ecstore.models.ECEcouponActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECEcouponActivity$ECEcouponActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivities;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion$ECPromotions;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreTemplate;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StorePromotionListAdapter extends EndlessAdapter {

    // CONSTANTS

    private static final int LOAD_LIMIT = 5;

    /**
     * Queues of fetched rows not yet shown; the merge takes from their heads with peek and pop,
     * and a queue is refetched only once it is drained.
     */
    private LinkedList<ECEcouponActivity> ecoupons = new LinkedList<ECEcouponActivity>();
    private LinkedList<ECPromotion> promotions = new LinkedList<ECPromotion>();
    /**
     * Set when a fetch returns null or a null list; that source is not fetched again until a
     * refresh.
     */
    private boolean activitiesExhausted;
    private boolean promotionsExhausted;
    /**
     * 1-based fetch offsets, advanced after every fetch whatever it returned: by 100 for e-coupons
     * and by 10 for promotions, matching the page sizes requested.
     */
    private int activityOffset = 1;
    private int promotionOffset = 1;
    /**
     * -1 means the count row and point activities have not been added yet. A refresh resets it
     * to -1, so they are added once per load from the start.
     */
    private int totalCount = -1;
    /**
     * Batch built by loadMoreItems and consumed by onMoreItemsLoaded, which then sets it to null.
     */
    private List<StorePromotionListAdapter$IPromotionItem> items;
    private final ECStoreClient client = ECStoreClient.getInstance();

    private String storeId;
    private ECPointActivities pointActivities;
    private ECStoreTemplate template;
    /**
     * True once a non-template load produced no rows; hasMoreItems then reports no more.
     */
    private boolean empty;

    /**
     * Typed handle on the inner adapter: its item count decides the offset and its items list
     * receives each batch.
     */
    public InnerStorePromotionListAdapter adapter;

    public StorePromotionListAdapter(Context context, String storeId, ECPointActivities pointActivities, ECStoreTemplate template) {
        super(new InnerStorePromotionListAdapter(context));
        this.adapter = (InnerStorePromotionListAdapter) dataAdapter;
        this.storeId = storeId;
        this.pointActivities = pointActivities;
        this.template = template;
    }

    @Override
    protected final boolean loadMoreItems() {
        // Only whether offset equals 1 matters: a refresh, or an inner adapter with no rows,
        // selects the template path, e.g. 0 rows gives 1 and 7 rows gives 8.
        int offset = refreshRequested ? 1 : adapter.getItemCount() + 1;
        // Reset every paging field so fetches restart from offset 1 and the count row and point
        // activities are added again.
        if (refreshRequested) {
            empty = false;
            activitiesExhausted = false;
            promotionsExhausted = false;
            activityOffset = 1;
            promotionOffset = 1;
            totalCount = -1;
            ecoupons.clear();
            promotions.clear();
        }

        items = new ArrayList<StorePromotionListAdapter$IPromotionItem>();

        // first page shows the store template
        if (offset == 1 && template != null && template.module != null && !template.module.isEmpty()) {
            // This path fetches nothing and returns true without touching empty, so the promotion
            // rows arrive on the following load.
            items.add(new StorePromotionListAdapter$StoreTemplateHeader());

            for (ECStoreTemplate.Module module : template.module) {
                StorePromotionListAdapter$PromotionItemType type = null;
                // Modules that are null, have no layout, or have a layout outside a to h are
                // skipped, e.g. "B" gives TypeB while "x" adds no row.
                if (module != null && module.layout != null) {
                    if (module.layout.equalsIgnoreCase("a")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeA;
                    } else if (module.layout.equalsIgnoreCase("b")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeB;
                    } else if (module.layout.equalsIgnoreCase("c")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeC;
                    } else if (module.layout.equalsIgnoreCase("d")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeD;
                    } else if (module.layout.equalsIgnoreCase("e")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeE;
                    } else if (module.layout.equalsIgnoreCase("f")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeF;
                    } else if (module.layout.equalsIgnoreCase("g")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeG;
                    } else if (module.layout.equalsIgnoreCase("h")) {
                        type = StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeH;
                    }
                    if (type != null) {
                        items.add(new StorePromotionListAdapter$StoreTemplateModuleItem(module, type));
                    }
                }
            }

        } else {

            int activityTotal = 0;
            // activityTotal stays 0 unless this call fetched, so it counts toward totalCount only
            // on the load that sets it.
            if (ecoupons.isEmpty() && !activitiesExhausted) {
                ECEcouponActivity$ECEcouponActivities activities = client.getEcouponActivities(storeId, activityOffset, 100);
                activityOffset += 100;
                // Only a null result or a null list marks the source exhausted; an empty list
                // leaves it open, so a later drained load asks for the next page.
                if (activities != null && activities.activity != null) {
                    // Hidden activities are excluded and the result is clamped at 0, e.g. total 12
                    // with 2 hidden gives 10, and total 1 with 3 hidden gives 0.
                    activityTotal = Math.max(activities.total - activities.hiddenCount, 0);
                    ecoupons.addAll(activities.activity);
                } else {
                    activitiesExhausted = true;
                }
            }

            int promotionTotal = 0;
            if (promotions.isEmpty() && !promotionsExhausted) {
                ECPromotion$ECPromotions promotionResult = client.getPromotions(storeId, promotionOffset, 10, 3, "end_time");
                promotionOffset += 10;
                if (promotionResult != null && promotionResult.promotion != null) {
                    promotionTotal = promotionResult.total;
                    promotions.addAll(promotionResult.promotion);
                } else {
                    promotionsExhausted = true;
                }
            }

            // Runs on the first non-template load after construction or refresh, when both queues
            // were empty and both sources were just fetched. Example: 10 visible e-coupons, 4
            // promotions and 3 point activities give a count row of 17 followed by 3 point
            // activity rows.
            if (totalCount == -1) {
                totalCount = activityTotal + promotionTotal;
                if (pointActivities != null && pointActivities.pointActivity != null) {
                    totalCount += pointActivities.pointActivity.size();
                }
                if (totalCount > 0) {
                    items.add(new StorePromotionListAdapter$PromotionCountItem(totalCount));
                }
                if (pointActivities != null && pointActivities.pointActivity != null) {
                    for (ECPointActivity activity : pointActivities.pointActivity) {
                        items.add(new StorePromotionListAdapter$PointActivityPromotionItem(activity));
                    }
                }

            }

            // merge both lists, the one expiring first goes first
            int count = 0;
            // Each pass moves one row; LOAD_LIMIT caps merged rows at five per load, not counting
            // the count row or point activity rows.
            while (count < LOAD_LIMIT && (!promotions.isEmpty() || !ecoupons.isEmpty())) {
                count++;

                // When one queue is empty the other supplies the row; otherwise the earlier
                // getExpireTimeForCompare wins, and a tie goes to the e-coupon because the
                // comparison is strict, e.g. promotion 100 against e-coupon 200 takes the
                // promotion. Order is decided only between buffered heads; a queue that empties
                // mid-load is refilled on the next load.
                if (promotions.isEmpty() && !ecoupons.isEmpty()) {
                    items.add(new StorePromotionListAdapter$EcouponPromotionItem(ecoupons.pop()));
                } else if (!promotions.isEmpty() && ecoupons.isEmpty()) {
                    ECPromotion promotion = promotions.pop();
                    if (promotion.product != null && !promotion.product.isEmpty()) {
                        items.add(new StorePromotionListAdapter$GeneralPromotionHavingProductsItem(promotion));
                    } else {
                        items.add(new StorePromotionListAdapter$GeneralPromotionItem(promotion));
                    }
                } else if (promotions.peek().getExpireTimeForCompare() < ecoupons.peek().getExpireTimeForCompare()) {
                    ECPromotion promotion = promotions.pop();
                    if (promotion.product != null && !promotion.product.isEmpty()) {
                        items.add(new StorePromotionListAdapter$GeneralPromotionHavingProductsItem(promotion));
                    } else {
                        items.add(new StorePromotionListAdapter$GeneralPromotionItem(promotion));
                    }
                } else {
                    items.add(new StorePromotionListAdapter$EcouponPromotionItem(ecoupons.pop()));
                }
            }
            // The count and point activity rows are included, so a load with only those still
            // counts as non-empty.
            empty = items.isEmpty();
            return !empty;
        }

        return true;
    }

    @Override
    protected final boolean hasMoreItems() {
        return !empty;
    }

    @Override
    protected final void onMoreItemsLoaded() {
        // A refresh replaces the inner rows while other loads append to them; both the inner and
        // this outer adapter are then notified.
        if (refreshRequested) {
            adapter.items.clear();
        }
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
        notifyDataSetChanged();
        // Drops the delivered batch so the next load starts a fresh list.
        items = null;
    }

}
