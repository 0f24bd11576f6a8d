/*
 * Caches up to four grid image views of a store template row and makes them tappable. One
 * GridImageClickListener is built per holder and set on every grid image found. The adapter later
 * stores each grid's image URL and link on those views, with the link as the view's tag. A tap
 * reads that tag back and passes the link to the store template click listener, reached through a
 * weak reference.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class InnerStorePromotionListAdapter$StoreTemplateViewHolder extends RecyclerView.ViewHolder {
  public List<URIImageView> gridImages;
  
  public InnerStorePromotionListAdapter$StoreTemplateViewHolder(View itemView, WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener> weakListener)
  {
    super(itemView);
    
    // A single listener instance serves all grids, since it tells them apart by the tapped view's
    // tag, not by which view it was set on.
    GridImageClickListener listener = new GridImageClickListener(this, weakListener);
    this.gridImages = new ArrayList();
    
    // Grids absent from the layout are skipped, so gridImages holds only the grids this layout
    // has, in grid order; a layout with two grids gives a list of size two.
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

  // forwards the link stored in a tapped grid image's tag to the store template listener
  static class GridImageClickListener implements View.OnClickListener {
      final InnerStorePromotionListAdapter$StoreTemplateViewHolder holder;
      /**
       * Held weakly so this listener does not keep the click listener alive; get() returns null
       * once it has been collected.
       */
      final WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener> weakListener;

      GridImageClickListener(InnerStorePromotionListAdapter$StoreTemplateViewHolder holder, WeakReference<StorePromotionListAdapter$OnStoreTemplateClickListener> ref) {
          this.holder = holder;
          this.weakListener = ref;
      }

      @Override
      public void onClick(final View view) {
          // Only a non-empty String tag counts as a link. An untagged view, a non-string tag, a
          // null reference or an already collected listener makes the tap do nothing.
          if (view != null && view.getTag() instanceof String) {
              final String link = (String) view.getTag();
              if (!TextUtils.isEmpty(link) && this.weakListener != null) {
                  final StorePromotionListAdapter$OnStoreTemplateClickListener listener = this.weakListener.get();
                  if (listener != null) {
                      listener.onStoreTemplateClick(link);
                  }
              }
          }
      }
  }
}
