/*
 * Caches the title, date range, description and image views of a point activity row. It shares the
 * title and date range ids with the general promotion row but reads description and image from
 * point-activity ids, so it needs its own layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class InnerStorePromotionListAdapter$PointActivityViewHolder extends RecyclerView.ViewHolder {
  public TextView title;
  public TextView dateRange;
  public TextView description;
  public URIImageView image;
  
  public InnerStorePromotionListAdapter$PointActivityViewHolder(View itemView)
  {
    super(itemView);
    this.title = ((TextView)itemView.findViewById(R.id.item_promotion_title));
    this.dateRange = ((TextView)itemView.findViewById(R.id.item_promotion_daterange));
    this.description = ((TextView)itemView.findViewById(R.id.item_point_activity_description));
    this.image = ((URIImageView)itemView.findViewById(R.id.item_point_activity_image));
  }
}
