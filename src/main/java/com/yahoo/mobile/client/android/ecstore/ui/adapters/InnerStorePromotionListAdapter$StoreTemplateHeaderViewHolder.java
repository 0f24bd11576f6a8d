/*
 * Holds the one text view of the store template section header, looked up by the same numeric id
 * that the promotion count row uses.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class InnerStorePromotionListAdapter$StoreTemplateHeaderViewHolder extends RecyclerView.ViewHolder {
  public TextView headerText;
  
  public InnerStorePromotionListAdapter$StoreTemplateHeaderViewHolder(View itemView)
  {
    super(itemView);
    this.headerText = ((TextView)itemView.findViewById(16908308));
  }
}
