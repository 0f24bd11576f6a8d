/*
 * Single-method callback that receives one String value on a template click.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

public interface StorePromotionListAdapter$OnStoreTemplateClickListener
{
  void onStoreTemplateClick(String value);
}
