/*
 * Holds the image and title views of one discovery topic row, looked up once per inflated row. The
 * image is tinted with a colour from the resources, drawn source-atop over it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

class ECDiscoveryListTopicAdapter$ViewHolder {
	public final URIImageView image;
	public final TextView title;

	public ECDiscoveryListTopicAdapter$ViewHolder(View v) {
		image = (URIImageView) v.findViewById(R.id.discovery_topic_image);
		image.setShareConstantState(false);
		image.setColorFilter(v.getResources().getColor(R.color.ec_product_detail_image_filter), PorterDuff.Mode.SRC_ATOP);
		title = (TextView) v.findViewById(R.id.discovery_topic_title);
	}
}
