/*
 * Wraps one promotion as a list row of type GeneralPromotion; StorePromotionListAdapter builds it
 * when the promotion's product list is null or empty.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECPromotion;

public class StorePromotionListAdapter$GeneralPromotionItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public ECPromotion promotion;

  public StorePromotionListAdapter$GeneralPromotionItem(ECPromotion promotion)
  {
    this.promotion = promotion;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.GeneralPromotion;
  }
}
