/*
 * Caches the views of a recommended-store row whose look comes from the store's first template
 * module. The constructor maps the module's layout letter to one of eight merge layouts and
 * inflates it into the row's view stub. Only then does it look up the grid and product image
 * views, since those exist only after inflation. The adapter keeps the layout letter to decide
 * whether a recycled row can serve another store, because a stub inflates only once.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECStoreTemplate;
import com.yahoo.mobile.client.android.ecstore.ui.AddStoreCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.CircledImageView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.util.ArrayList;
import java.util.List;

class StoreWithProductAndTemplateViewHolder {
    final List<URIImageView> gridImageViews;
    final TextView storeNameView;
    final CircledImageView storeIconView;
    final AddStoreCollectionButton addButton;
    final URIImageView[] productImageViews;
    final InnerRecommendedStoreListAdapter adapter;
    /**
     * Layout letter this row was built for; the adapter compares it case-insensitively with the
     * next store's letter and inflates a new row when they differ.
     */
    final String layout;
    private final ViewStub layoutStub;

    public StoreWithProductAndTemplateViewHolder(final InnerRecommendedStoreListAdapter adapter,
                                       final View container,
                                       ECStoreTemplate.Module module) {
        this.adapter = adapter;
        gridImageViews = new ArrayList<>();

        layout = module.layout;
        storeNameView = (TextView) container.findViewById(R.id.title);
        storeIconView = (CircledImageView) container.findViewById(R.id.image);
        addButton = (AddStoreCollectionButton) container.findViewById(R.id.add_btn);

        // layouts view stub inflate
        layoutStub = (ViewStub) container.findViewById(R.id.layout_view_stub);
        // Stays 0 when the letter is not a to h; the adapter builds this holder only when the
        // letter is one of those eight, since any other letter gives it no required grid count.
        int layoutResource = 0;
        if (module != null && !TextUtils.isEmpty(module.layout)) {
            String layout = module.layout;
            if (layout.equalsIgnoreCase("a")) {
                layoutResource = R.layout.merge_recommended_layout_a;
            } else if (layout.equalsIgnoreCase("b")) {
                layoutResource = R.layout.merge_recommended_layout_b;
            } else if (layout.equalsIgnoreCase("c")) {
                layoutResource = R.layout.merge_recommended_layout_c;
            } else if (layout.equalsIgnoreCase("d")) {
                layoutResource = R.layout.merge_recommended_layout_d;
            } else if (layout.equalsIgnoreCase("e")) {
                layoutResource = R.layout.merge_recommended_layout_e;
            } else if (layout.equalsIgnoreCase("f")) {
                layoutResource = R.layout.merge_recommended_layout_f;
            } else if (layout.equalsIgnoreCase("g")) {
                layoutResource = R.layout.merge_recommended_layout_g;
            } else if (layout.equalsIgnoreCase("h")) {
                layoutResource = R.layout.merge_recommended_layout_h;
            }
        }
        layoutStub.setLayoutResource(layoutResource);
        layoutStub.inflate();

        // Each layout variant holds only some of grid_image_1 to grid_image_4, so missing ids are
        // skipped and the list keeps the present views in order; a layout with three grid views
        // yields a list of three.
        URIImageView imageView = (URIImageView) container.findViewById(R.id.grid_image_1);
        if (imageView != null) {
            gridImageViews.add(imageView);
        }
        imageView = (URIImageView) container.findViewById(R.id.grid_image_2);
        if (imageView != null) {
            gridImageViews.add(imageView);
        }
        imageView = (URIImageView) container.findViewById(R.id.grid_image_3);
        if (imageView != null) {
            gridImageViews.add(imageView);
        }
        imageView = (URIImageView) container.findViewById(R.id.grid_image_4);
        if (imageView != null) {
            gridImageViews.add(imageView);
        }

        // Only two product thumbnails exist in this row, against six in the plain row.
        productImageViews = new URIImageView[2];
        productImageViews[0] = (URIImageView) container.findViewById(R.id.product_image_1);
        productImageViews[1] = (URIImageView) container.findViewById(R.id.product_image_2);
    }
}
