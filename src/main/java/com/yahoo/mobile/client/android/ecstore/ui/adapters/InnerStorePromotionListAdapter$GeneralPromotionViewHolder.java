/*
 * Caches the title, date range, description and image views of one promotion row. They are looked
 * up once by resource id in the constructor, so that InnerStorePromotionListAdapter can fill them
 * on each bind without searching the view tree again. The adapter uses this holder for both
 * general promotions and e-coupons.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class InnerStorePromotionListAdapter$GeneralPromotionViewHolder extends RecyclerView.ViewHolder {
  public TextView title;
  public TextView dateRange;
  public TextView description;
  public URIImageView image;
  
  public InnerStorePromotionListAdapter$GeneralPromotionViewHolder(View itemView)
  {
    super(itemView);
    this.title = ((TextView)itemView.findViewById(R.id.item_promotion_title));
    this.dateRange = ((TextView)itemView.findViewById(R.id.item_promotion_daterange));
    this.description = ((TextView)itemView.findViewById(R.id.item_promotion_description));
    this.image = ((URIImageView)itemView.findViewById(R.id.item_promotion_image));
  }
}
