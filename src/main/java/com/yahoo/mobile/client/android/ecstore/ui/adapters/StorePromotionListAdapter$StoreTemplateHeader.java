/*
 * Stateless row that opens the first page, ahead of the template module rows, when the store
 * template has modules.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public class StorePromotionListAdapter$StoreTemplateHeader
  implements StorePromotionListAdapter$IPromotionItem
{
  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return StorePromotionListAdapter$PromotionItemType.StoreTemplateHeader;
  }
}
