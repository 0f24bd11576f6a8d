/*
 * Holds a category row's name and icon views, found once and stored as the row's tag by
 * MainCategoryAdapter.getView, along with the adapter that made it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

class MainCategoryAdapter$ViewHolder {
  final MainCategoryAdapter adapter;
  protected final TextView nameView;
  protected final ImageView iconView;
  
  public MainCategoryAdapter$ViewHolder(MainCategoryAdapter adapter, TextView nameView, ImageView iconView)
  {
    this.adapter = adapter;
    this.nameView = nameView;
    this.iconView = iconView;
  }
}
