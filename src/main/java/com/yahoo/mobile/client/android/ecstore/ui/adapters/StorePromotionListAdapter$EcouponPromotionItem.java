/*
 * Wraps one e-coupon activity as a list row whose getType always returns Ecoupon, so the merge in
 * StorePromotionListAdapter can place it among promotion rows.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECEcouponActivity;

public class StorePromotionListAdapter$EcouponPromotionItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public ECEcouponActivity coupon;

  public StorePromotionListAdapter$EcouponPromotionItem(ECEcouponActivity coupon)
  {
    this.coupon = coupon;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.Ecoupon;
  }
}
