package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreTemplate;

/**
 * Pairs one template module with the row type picked from its layout letter; unlike the other
 * rows, getType returns the stored type, so one class covers all eight template kinds.
 */
public class StorePromotionListAdapter$StoreTemplateModuleItem
  implements StorePromotionListAdapter$IPromotionItem
{
  public final ECStoreTemplate.Module module;
  public final StorePromotionListAdapter$PromotionItemType type;

  public StorePromotionListAdapter$StoreTemplateModuleItem(ECStoreTemplate.Module module, StorePromotionListAdapter$PromotionItemType type)
  {
    this.module = module;
    this.type = type;
  }

  @Override
  public final StorePromotionListAdapter$PromotionItemType getType()
  {
    return this.type;
  }
}
