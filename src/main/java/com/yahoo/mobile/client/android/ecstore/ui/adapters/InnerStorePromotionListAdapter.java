/*
 * Adapts a list of promotion items of several kinds for a RecyclerView. Each item's kind, a
 * StorePromotionListAdapter$PromotionItemType constant, becomes its view type through the enum
 * ordinal. onCreateViewHolder maps that ordinal to a layout and holder class, and onBindViewHolder
 * casts the item and the holder back by the same ordinal and fills the views. The items list is
 * the state read by position in every method. The template click listener must be assigned before
 * template holders are created, since each holder captures it at construction.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InnerStorePromotionListAdapter extends BaseDataAdapter {
    /**
     * Read by position in getItemCount, getItem, getItemViewType and onBindViewHolder; it is this
     * adapter's only data source.
     */
    final List<StorePromotionListAdapter$IPromotionItem> items = new ArrayList<>();
    private final LayoutInflater inflater;

    /**
     * Captured by each store template holder when that holder is created, so a value set later
     * only reaches holders created afterwards; a null reference makes grid taps do nothing.
     */
    public WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener> templateClickListener;

    public InnerStorePromotionListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final long getItemId(final int position) {
        // The id is the position itself, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public final int getItemViewType(final int position) {
        // The enum ordinal doubles as the view type, so reordering PromotionItemType changes every
        // view type number, and the range check in onBindViewHolder depends on that order.
        return ((StorePromotionListAdapter$IPromotionItem) getItem(position)).getType().ordinal();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Each branch pairs one item kind with a layout resource and a holder class; the checks
        // are plain equality tests on ordinals, so their order does not matter.
        if (viewType == StorePromotionListAdapter$PromotionItemType.GeneralPromotion.ordinal()) {
            return new InnerStorePromotionListAdapter$GeneralPromotionViewHolder(inflater.inflate(2130903231, parent, false));
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.GeneralPromotionHavingProducts.ordinal()) {
            return new InnerStorePromotionListAdapter$GeneralPromotionWithProductsViewHolder(inflater.inflate(2130903232, parent, false));
        }

        // An e-coupon uses the same layout and holder as a general promotion; only the binding
        // differs.
        if (viewType == StorePromotionListAdapter$PromotionItemType.Ecoupon.ordinal()) {
            return new InnerStorePromotionListAdapter$GeneralPromotionViewHolder(inflater.inflate(2130903231, parent, false));
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.PointActivity.ordinal()) {
            return new InnerStorePromotionListAdapter$PointActivityViewHolder(inflater.inflate(2130903234, parent, false));
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.PromotionCount.ordinal()) {
            return new InnerStorePromotionListAdapter$PromotionCountViewHolder(inflater.inflate(2130903251, parent, false));
        }

        // The header reuses the promotion count layout but gets its own holder type.
        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateHeader.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateHeaderViewHolder(inflater.inflate(2130903251, parent, false));
        }

        // Each of the eight template kinds A to H inflates its own layout, but all share one
        // holder class, which finds whichever grid images that layout holds.
        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeA.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903340, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeB.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903341, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeC.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903342, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeD.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903343, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeE.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903344, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeF.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903345, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeG.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903346, parent, false), templateClickListener);
        }

        if (viewType == StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeH.ordinal()) {
            return new InnerStorePromotionListAdapter$StoreTemplateViewHolder(inflater.inflate(2130903347, parent, false), templateClickListener);
        }

        return null;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The context for resource lookups comes from the bound row's view, not from the
        // constructor.
        Context context = holder.itemView.getContext();
        // The branch is picked by the holder's view type, which RecyclerView fixed when the holder
        // was created for the ordinal from getItemViewType. The item and holder casts in each
        // branch therefore agree as long as the item at this position still has the same kind.
        if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.Ecoupon.ordinal()) {
            StorePromotionListAdapter$EcouponPromotionItem promotionItem = (StorePromotionListAdapter$EcouponPromotionItem) getItem(position);
            InnerStorePromotionListAdapter$GeneralPromotionViewHolder promotionHolder = (InnerStorePromotionListAdapter$GeneralPromotionViewHolder) holder;
            promotionHolder.title.setText(promotionItem.coupon.title);
            // The same drawable resource is prepended to the description in the e-coupon, general
            // promotion and point activity rows.
            promotionHolder.description.setText(StringUtils.prependDrawable(context.getResources().getDrawable(2130837929), promotionItem.coupon.description));
            promotionHolder.image.setURL(promotionItem.coupon.imageUrl);
            // Coupon times go through formatTimestampString, while promotion and point activity
            // times use formatTimestamp; both use the pattern yyyy/MM/dd and are joined by a
            // spaced hyphen.
            String dateRange = StringUtils.formatTimestampString(promotionItem.coupon.activityStartTime, "yyyy/MM/dd") +
                    " - " + StringUtils.formatTimestampString(promotionItem.coupon.activityEndTime, "yyyy/MM/dd");
            promotionHolder.dateRange.setText(dateRange);
        } else if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.GeneralPromotionHavingProducts.ordinal()) {
            StorePromotionListAdapter$GeneralPromotionHavingProductsItem promotionItem = (StorePromotionListAdapter$GeneralPromotionHavingProductsItem) getItem(position);
            InnerStorePromotionListAdapter$GeneralPromotionWithProductsViewHolder promotionHolder = (InnerStorePromotionListAdapter$GeneralPromotionWithProductsViewHolder) holder;
            promotionHolder.title.setText(promotionItem.promotion.getTitle());
            // Reset to GONE on every bind because holders are recycled; it is shown again below
            // only when there are fewer products than image slots.
            promotionHolder.strikePrice.setVisibility(View.GONE);

            // one image slot per product; with fewer products than slots the text label is shown,
            // the slot right after the last product is removed and the remaining slots are hidden
            int promotionProductCount = promotionItem.promotion.product.size();
            // Products beyond the number of slots are not shown. A slot whose product has no first
            // image gets a null URL, so a recycled slot does not keep an older picture. Every slot
            // used is made VISIBLE to undo hiding left from an earlier bind.
            for (int i = 0; i < promotionProductCount; i++) {
                ECProduct product = promotionItem.promotion.product.get(i);
                URIImageView image = null;
                if (i < promotionHolder.productImages.size()) {
                    image = promotionHolder.productImages.get(i);
                }
                if (product != null && product.images != null && product.images.image != null && product.images.image.size() > 0 && product.images.image.get(0) != null && image != null) {
                    image.setURL(product.images.image.get(0).smallImageUrl);
                    image.setVisibility(View.VISIBLE);
                } else if (image != null) {
                    image.setURL(null);
                    image.setVisibility(View.VISIBLE);
                }
            }
            // Example with three slots and one product: slot 0 shows the product, slot 1 is GONE
            // and takes no space, and slot 2 is INVISIBLE, keeping its space, and is brought to
            // the front. With zero products, slot 0 is GONE and slots 1 and 2 are INVISIBLE. With
            // three or more products, this block does not run.
            if (promotionProductCount < promotionHolder.productImages.size()) {
                promotionHolder.strikePrice.setVisibility(View.VISIBLE);
                for (int i = promotionProductCount; i < promotionHolder.productImages.size(); i++) {
                    URIImageView image = promotionHolder.productImages.get(i);
                    if (image != null) {
                        if (i == promotionProductCount) {
                            image.setVisibility(View.GONE);
                        } else {
                            image.setVisibility(View.INVISIBLE);
                            image.bringToFront();
                        }
                    }
                }
            }

            String dateRange = StringUtils.formatTimestamp(promotionItem.promotion.startTime, "yyyy/MM/dd") +
                    " - " + StringUtils.formatTimestamp(promotionItem.promotion.endTime, "yyyy/MM/dd");
            promotionHolder.dateRange.setText(dateRange);
        } else if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.GeneralPromotion.ordinal()) {
            StorePromotionListAdapter$GeneralPromotionItem promotionItem = (StorePromotionListAdapter$GeneralPromotionItem) getItem(position);
            InnerStorePromotionListAdapter$GeneralPromotionViewHolder promotionHolder = (InnerStorePromotionListAdapter$GeneralPromotionViewHolder) holder;
            promotionHolder.title.setText(promotionItem.promotion.getTitle());
            promotionHolder.description.setText(StringUtils.prependDrawable(context.getResources().getDrawable(2130837929), promotionItem.promotion.getDescription()));
            // General promotions load their picture from promotionPic, whereas e-coupons use the
            // coupon's imageUrl.
            promotionHolder.image.setURL(promotionItem.promotion.promotionPic);
            String dateRange = StringUtils.formatTimestamp(promotionItem.promotion.startTime, "yyyy/MM/dd") +
                    " - " + StringUtils.formatTimestamp(promotionItem.promotion.endTime, "yyyy/MM/dd");
            promotionHolder.dateRange.setText(dateRange);
        } else if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.PointActivity.ordinal()) {
            StorePromotionListAdapter$PointActivityPromotionItem promotionItem = (StorePromotionListAdapter$PointActivityPromotionItem) getItem(position);
            InnerStorePromotionListAdapter$PointActivityViewHolder promotionHolder = (InnerStorePromotionListAdapter$PointActivityViewHolder) holder;
            promotionHolder.title.setText(promotionItem.pointActivity.title);
            String dateRange = StringUtils.formatTimestamp(promotionItem.pointActivity.activityStartTime, "yyyy/MM/dd") +
                    " - " + StringUtils.formatTimestamp(promotionItem.pointActivity.activityEndTime, "yyyy/MM/dd");
            promotionHolder.dateRange.setText(dateRange);

            // the rule text depends on the activity's sub type and store
            ECPointActivity pointActivity = promotionItem.pointActivity;
            String ruleText;
            // Example with a rule of 5: a RAISE_MONEY activity, or an activity of another sub type
            // whose store is not yahoo, passes 5 to its string, while a non-RAISE_MONEY activity
            // whose storeId equals yahoo ignoring case passes 4. storeId is dereferenced for every
            // sub type other than RAISE_MONEY, so it must not be null there.
            if (pointActivity.subType == ECPointActivity.SubType.RAISE_MONEY) {
                ruleText = ECStoreApplication.getInstance().getString(2131231614, pointActivity.rule);
            } else if (pointActivity.storeId.equalsIgnoreCase("yahoo")) {
                ruleText = ECStoreApplication.getInstance().getString(2131231132, pointActivity.rule - 1);
            } else {
                ruleText = ECStoreApplication.getInstance().getString(2131231615, pointActivity.rule);
            }
            promotionHolder.description.setText(StringUtils.prependDrawable(context.getResources().getDrawable(2130837929), ruleText));
            promotionHolder.image.setURL(promotionItem.pointActivity.imageUrl);
        } else if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.PromotionCount.ordinal()) {
            // The count is formatted into a string resource through the row's context.
            StorePromotionListAdapter$PromotionCountItem promotionItem = (StorePromotionListAdapter$PromotionCountItem) getItem(position);
            ((InnerStorePromotionListAdapter$PromotionCountViewHolder) holder).countText.setText(context.getString(2131231613, promotionItem.count));
        } else if (holder.getItemViewType() == StorePromotionListAdapter$PromotionItemType.StoreTemplateHeader.ordinal()) {
            ((InnerStorePromotionListAdapter$StoreTemplateHeaderViewHolder) holder).headerText.setText(2131231616);
        } else if (holder.getItemViewType() >= StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeA.ordinal() && holder.getItemViewType() <= StorePromotionListAdapter$PromotionItemType.StoreTemplateTypeH.ordinal()) {
            // Reached for any view type whose ordinal lies between TypeA and TypeH inclusive, so
            // every constant declared between them in the enum must be a template kind whose item
            // is a StorePromotionListAdapter$StoreTemplateModuleItem.
            StorePromotionListAdapter$StoreTemplateModuleItem promotionItem = (StorePromotionListAdapter$StoreTemplateModuleItem) getItem(position);
            InnerStorePromotionListAdapter$StoreTemplateViewHolder promotionHolder = (InnerStorePromotionListAdapter$StoreTemplateViewHolder) holder;
            // A null item, module or grid list leaves the grid images as they were.
            if (promotionItem != null && promotionItem.module != null && promotionItem.module.grids != null) {
                int count = promotionItem.module.grids.size();
                // Grids are matched to images by index, and the loop stops at the smaller of the
                // two counts; with five grids and four images, the fifth grid is dropped. The link
                // stored as the image's tag is what GridImageClickListener reads on a tap.
                for (int i = 0; i < count; i++) {
                    if (i >= promotionHolder.gridImages.size()) {
                        break;
                    }
                    if (promotionHolder.gridImages.get(i) == null) {
                        continue;
                    }
                    if (promotionItem.module.grids.get(i) != null) {
                        URIImageView uriImageView = promotionHolder.gridImages.get(i);
                        uriImageView.setURL(promotionItem.module.grids.get(i).imageUrl);
                        uriImageView.setTag(promotionItem.module.grids.get(i).link);
                    }
                }
            }
        }
    }
}
