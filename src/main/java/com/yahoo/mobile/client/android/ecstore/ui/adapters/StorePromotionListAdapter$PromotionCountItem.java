/*
 * Row carrying the combined count of visible e-coupons, promotions and point activities;
 * StorePromotionListAdapter adds it only when that count is above zero.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public class StorePromotionListAdapter$PromotionCountItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public int count;

  public StorePromotionListAdapter$PromotionCountItem(int count)
  {
    this.count = count;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.PromotionCount;
  }
}
