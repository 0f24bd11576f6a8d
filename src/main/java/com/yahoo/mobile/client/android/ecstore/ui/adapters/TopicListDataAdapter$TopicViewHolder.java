/*
 * Holds the image and title views of one topic row, looked up once when the holder is created so
 * binding only has to set values.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class TopicListDataAdapter$TopicViewHolder extends RecyclerView.ViewHolder
{
  public final URIImageView imageView;

  final TopicListDataAdapter adapter;
  public final TextView titleView;

  public TopicListDataAdapter$TopicViewHolder(TopicListDataAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    this.imageView = ((URIImageView)view.findViewById(2131755825));
    this.imageView.setShareConstantState(false);
    // Tints the image with a color resource, drawn over the image content with the SRC_ATOP mode.
    this.imageView.setColorFilter(view.getResources().getColor(2131689649), PorterDuff.Mode.SRC_ATOP);
    this.titleView = ((TextView)view.findViewById(2131755826));
    // The unit is pixels, matching the pixel size read from resources.
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getResources().getDimensionPixelSize(2131427748));
  }
}
