/*
 * Wraps one point activity as a PointActivity row; StorePromotionListAdapter adds one per entry in
 * its point activity list, right after the count row, once per load from the start.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECPointActivity;

public class StorePromotionListAdapter$PointActivityPromotionItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public ECPointActivity pointActivity;

  public StorePromotionListAdapter$PointActivityPromotionItem(ECPointActivity pointActivity)
  {
    this.pointActivity = pointActivity;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.PointActivity;
  }
}
