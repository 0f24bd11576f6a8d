/*
 * Shows a grid of similar products, where each item wraps an optional ECProduct, and passes item
 * taps and collection button presses to outside listeners. The inflated layout must supply the
 * grid. onFinishInflate links the grid to this frame for clicks and to a new, empty adapter that
 * callers fill. A tap hands the whole ECRecommendedProduct to the item click listener. A
 * collection press carries only the inner ECProduct from the cell's button, through the adapter
 * and its collectionListener, to the frame's listener. If a listener is left unset, its events are
 * dropped.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECRecommendedProduct;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;

public class ECSimilarProductsFrameLayout extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnSimilarProductItemClickListener {
        public void onSimilarProductItemClick(final ECRecommendedProduct recommendedProduct);
    }

    public interface OnSimilarProductCollectionChangedListener {
        public void onSimilarProductCollectionChanged(final ECProduct product, final boolean addToCollection);
    }

    /**
     * Created only in onFinishInflate, so it stays null when the frame's children are never
     * inflated from XML.
     */
    public SimilarProductGridAdapter adapter;

    private ECGridView gridView;
    private OnSimilarProductItemClickListener itemClickListener;
    /**
     * Package-private and read each time an event arrives, so it can be set before or after
     * inflation.
     */
    OnSimilarProductCollectionChangedListener collectionChangedListener;

    public ECSimilarProductsFrameLayout(Context context) {
        super(context);
    }

    public ECSimilarProductsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECSimilarProductsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // A missing view with this id makes the next line throw NullPointerException, and a view
        // of another type fails the cast.
        gridView = (ECGridView) findViewById(R.id.detail_similar_products_grid);
        gridView.setDispalyAllItems(true);
        gridView.setOnItemClickListener(this);

        adapter = new SimilarProductGridAdapter(getContext());
        // Passes adapter events on, reading the frame's listener when each event happens rather
        // than capturing it now.
        adapter.collectionListener = new AddProductCollectionButton$OnProductCollectionEventListener() {
            @Override
            public void onProductCollectionChanged(ECProduct product, boolean addToCollection) {
                if (collectionChangedListener != null) {
                    collectionChangedListener.onSimilarProductCollectionChanged(product, addToCollection);
                }
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The wrapper is handed over as it is, so its product may be null, matching the blank cell
        // that getView draws for it.
        ECRecommendedProduct recommendedProduct = (ECRecommendedProduct) adapterView.getItemAtPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onSimilarProductItemClick(recommendedProduct);
        }
    }

    public void setOnSimilarProductItemClickListener(OnSimilarProductItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSimilarProductCollectionChangedListener(OnSimilarProductCollectionChangedListener listener) {
        collectionChangedListener = listener;
    }

    /**
     * Binds ECRecommendedProduct wrappers to recycled grid cells and serves as the collection
     * listener of every cell's add button.
     */
    public static class SimilarProductGridAdapter extends ArrayAdapter<ECRecommendedProduct> implements
            AddProductCollectionButton$OnProductCollectionEventListener {

        static class ViewHolder {
            public final URIImageView image;
            public final TextView name;
            public final TextView price;
            public final AddProductCollectionButton addButton;


            public ViewHolder(final View root) {
                image = (URIImageView) root.findViewById(R.id.product_image);
                name = (TextView) root.findViewById(R.id.product_name);
                price = (TextView) root.findViewById(R.id.product_price);
                addButton = (AddProductCollectionButton) root
                        .findViewById(R.id.product_show_detail_grid_item_collection_add_imagebutton);
            }
        }

        private LayoutInflater inflater;
        AddProductCollectionButton$OnProductCollectionEventListener collectionListener;

        public SimilarProductGridAdapter(Context context) {
            // Resource id 0 is never used for inflation, because getView inflates its own cell
            // layout; the list starts empty and callers fill it through the ArrayAdapter methods.
            super(context, 0, new ArrayList<ECRecommendedProduct>());
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // The holder and button listener are attached only when a cell is first inflated;
            // recycled cells bring both in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_list_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.addButton.setOnProductCollectionEventListener(this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ECRecommendedProduct recommendedProduct = getItem(position);
            // A wrapper without a product gets a blank cell. Each field is reset, including the
            // button's product to null, because the recycled view may still show an earlier item.
            if (recommendedProduct.product == null) {
                holder.image.setURL(null);
                holder.name.setText("");
                holder.price.setText("");
                holder.addButton.setProduct(null);
            } else {
                ECProduct product = recommendedProduct.product;
                // Fields are rebound on every call for the same recycling reason; a null images
                // object or image array clears the picture.
                if (product.images != null && product.images.image != null) {
                    // Only the first image marked as main is shown. The URL size follows the
                    // suggested image quality. Without a main image the view is cleared.
                    String mainImageUrl = null;
                    for (Images.Image image : product.images.image) {
                        if (image.isMainImage) {
                            // For example, with images [not main, main with large A and small B]
                            // and quality other than HIGH, the loop skips the first image, takes B
                            // and stops.
                            if (NetworkUtils.getSuggestImageQuality() == NetworkUtils.SuggestImageQuality.HIGH) {
                                mainImageUrl = image.largeImageUrl;
                            } else {
                                mainImageUrl = image.smallImageUrl;
                            }
                            break;
                        }
                    }
                    holder.image.setURL(mainImageUrl);
                } else {
                    holder.image.setURL(null);
                }
                holder.name.setText(product.getName());
                holder.price.setText(StringUtils.formatPrice(product.price));
                // The inner product, not the wrapper, goes to the button, so collection events
                // report an ECProduct.
                holder.addButton.setProduct(product);
            }
            return convertView;
        }

        @Override
        public void onProductCollectionChanged(ECProduct product, boolean addToCollection) {
            if (collectionListener != null) {
                collectionListener.onProductCollectionChanged(product, addToCollection);
            }
        }

    }
}
