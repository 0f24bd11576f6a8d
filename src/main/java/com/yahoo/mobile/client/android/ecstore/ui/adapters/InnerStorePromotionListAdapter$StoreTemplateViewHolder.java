package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for store template rows A to H. All grid images share one click listener.
 */
class InnerStorePromotionListAdapter$StoreTemplateViewHolder extends RecyclerView.ViewHolder {
  /**
   * Contains only the grid views the layout has, in order 1 to 4. A missing grid moves later ones
   * down an index, which changes which module grid each one shows.
   */
  public List<URIImageView> gridImages;
  
  public InnerStorePromotionListAdapter$StoreTemplateViewHolder(View itemView, WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener> weakListener)
  {
    super(itemView);
    
    // The weak reference is captured here. A later change to the adapter's field does not reach
    // this holder.
    InnerStorePromotionListAdapter$StoreTemplateViewHolder$1 listener = new InnerStorePromotionListAdapter$StoreTemplateViewHolder$1(this, weakListener);
    this.gridImages = new ArrayList();
    
    URIImageView grid1Image = (URIImageView)itemView.findViewById(R.id.ec_item_store_template_grid_1_image);
    if (grid1Image != null)
    {
      grid1Image.setOnClickListener(listener);
      this.gridImages.add(grid1Image);
    }
    URIImageView grid2Image = (URIImageView)itemView.findViewById(R.id.ec_item_store_template_grid_2_image);
    if (grid2Image != null)
    {
      grid2Image.setOnClickListener(listener);
      this.gridImages.add(grid2Image);
    }
    URIImageView grid3Image = (URIImageView)itemView.findViewById(R.id.ec_item_store_template_grid_3_image);
    if (grid3Image != null)
    {
      grid3Image.setOnClickListener(listener);
      this.gridImages.add(grid3Image);
    }
    URIImageView grid4Image = (URIImageView)itemView.findViewById(R.id.ec_item_store_template_grid_4_image);
    if (grid4Image != null)
    {
      grid4Image.setOnClickListener(listener);
      this.gridImages.add(grid4Image);
    }
  }
}
