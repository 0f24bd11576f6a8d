/*
 * Caches the views of a promotion row that shows product thumbnails: title, date range, a text
 * label and up to three product image slots. The slots are gathered in order into productImages,
 * which the adapter indexes by product position when binding.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.util.ArrayList;
import java.util.List;

class InnerStorePromotionListAdapter$GeneralPromotionWithProductsViewHolder extends RecyclerView.ViewHolder {
  public TextView title;
  public TextView dateRange;
  public TextView strikePrice;
  public List<URIImageView> productImages;
  
  public InnerStorePromotionListAdapter$GeneralPromotionWithProductsViewHolder(View itemView)
  {
    super(itemView);
    this.title = ((TextView)itemView.findViewById(R.id.item_promotion_title));
    this.dateRange = ((TextView)itemView.findViewById(R.id.item_promotion_daterange));
    this.strikePrice = ((TextView)itemView.findViewById(R.id.item_promotion_product_strike_price));
    // ORs bit 0x10 into the label's current paint flags, so every flag it already had is kept;
    // this is done once per holder here, not on each bind.
    this.strikePrice.setPaintFlags(0x10 | this.strikePrice.getPaintFlags());
    
    // Slots that the layout lacks are skipped rather than stored as null, so the list holds zero
    // to three images, and an index shifts down past any missing slot.
    this.productImages = new ArrayList();
    URIImageView productImage = (URIImageView)itemView.findViewById(R.id.item_promotion_product_image1);
    if (productImage != null) {
      this.productImages.add(productImage);
    }
    productImage = (URIImageView)itemView.findViewById(R.id.item_promotion_product_image2);
    if (productImage != null) {
      this.productImages.add(productImage);
    }
    productImage = (URIImageView)itemView.findViewById(R.id.item_promotion_product_image3);
    if (productImage != null) {
      this.productImages.add(productImage);
    }
  }
}
