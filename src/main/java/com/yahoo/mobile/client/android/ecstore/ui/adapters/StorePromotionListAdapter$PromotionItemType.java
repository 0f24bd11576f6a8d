/*
 * Kinds of promotion list rows; the eight StoreTemplateType values A to H are chosen from a
 * template module's layout letter, compared ignoring case.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public enum StorePromotionListAdapter$PromotionItemType
{
  StoreTemplateHeader,
  StoreTemplateTypeA,
  StoreTemplateTypeB,
  StoreTemplateTypeC,
  StoreTemplateTypeD,
  StoreTemplateTypeE,
  StoreTemplateTypeF,
  StoreTemplateTypeG,
  StoreTemplateTypeH,
  PromotionCount,
  PointActivity,
  Ecoupon,
  GeneralPromotion,
  GeneralPromotionHavingProducts
}
