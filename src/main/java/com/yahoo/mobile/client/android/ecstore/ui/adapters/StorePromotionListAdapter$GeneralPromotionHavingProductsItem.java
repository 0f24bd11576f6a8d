/*
 * Wraps one promotion as a list row of type GeneralPromotionHavingProducts;
 * StorePromotionListAdapter builds it only when the promotion's product list is non-null and has
 * at least one entry.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;

public class StorePromotionListAdapter$GeneralPromotionHavingProductsItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public ECPromotion promotion;

  public StorePromotionListAdapter$GeneralPromotionHavingProductsItem(ECPromotion promotion)
  {
    this.promotion = promotion;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.GeneralPromotionHavingProducts;
  }
}
