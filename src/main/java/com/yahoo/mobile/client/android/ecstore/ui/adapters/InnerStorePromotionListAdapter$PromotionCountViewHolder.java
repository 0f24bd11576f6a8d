/*
 * Holds the single text view of the row that shows the promotion count, found by a numeric view id
 * rather than an R.id constant.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class InnerStorePromotionListAdapter$PromotionCountViewHolder extends RecyclerView.ViewHolder {
  public TextView countText;
  
  public InnerStorePromotionListAdapter$PromotionCountViewHolder(View itemView)
  {
    super(itemView);
    this.countText = ((TextView)itemView.findViewById(16908308));
  }
}
