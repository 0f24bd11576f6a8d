/*
 * Common row contract: each promotion list entry reports its PromotionItemType.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface StorePromotionListAdapter$IPromotionItem
{
  StorePromotionListAdapter$PromotionItemType getType();
}
