/*
 * Shows a grid of recommended products and passes two kinds of events to outside listeners.
 * Callers fill the public adapter. When inflation finishes, the grid sends item clicks to this
 * frame and draws its cells from that adapter. A tap on a cell reaches onItemClick and goes to the
 * item click listener with that cell's ECProductDetails. A collection button press goes from the
 * button to the adapter, then to the adapter's collectionListener, and last to the frame's
 * collection listener. If a listener is left unset, its events are dropped.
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
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;

public class ECRecommendedProductsFrameLayout extends FrameLayout implements AdapterView.OnItemClickListener {

    public interface OnRecommendedProductItemClickListener {
        public void onRecommendedProductItemClick(final ECProductDetails productDetails);
    }

    public interface OnRecommendedProductCollectionChangedListener {
        public void onRecommendedProductCollectionChanged(final ECProduct product, final boolean addToCollection);
    }

    /**
     * Created only in onFinishInflate, so it stays null when the frame's children are never
     * inflated from XML.
     */
    public RecommendedProductGridAdapter adapter;

    private ECGridView gridView;
    private OnRecommendedProductItemClickListener itemClickListener;
    /**
     * Package-private and read each time an event arrives, so it can be set before or after
     * inflation.
     */
    OnRecommendedProductCollectionChangedListener collectionChangedListener;

    public ECRecommendedProductsFrameLayout(Context context) {
        super(context);
    }

    public ECRecommendedProductsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ECRecommendedProductsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must supply this id as an ECGridView: a missing view makes the next line
        // throw NullPointerException, and a view of another type fails the cast.
        gridView = (ECGridView) findViewById(R.id.detail_recommended_products_grid);
        gridView.setDispalyAllItems(true);
        gridView.setOnItemClickListener(this);

        adapter = new RecommendedProductGridAdapter(getContext());
        // Bridges adapter-level collection events to the frame's listener, reading the listener
        // field when each event happens rather than capturing it here.
        adapter.collectionListener = new AddProductCollectionButton$OnProductCollectionEventListener() {
            @Override
            public void onProductCollectionChanged(ECProduct product, boolean addToCollection) {
                if (collectionChangedListener != null) {
                    collectionChangedListener.onRecommendedProductCollectionChanged(product,
                            addToCollection);
                }
            }
        };
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid's adapter is the one set in onFinishInflate, so the item at this position is an
        // ECProductDetails from its list.
        ECProductDetails productDetails = (ECProductDetails) adapterView.getItemAtPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onRecommendedProductItemClick(productDetails);
        }
    }

    public void setOnRecommendedProductItemClickListener(
            OnRecommendedProductItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRecommendedProductCollectionChangedListener(
            OnRecommendedProductCollectionChangedListener listener) {
        collectionChangedListener = listener;
    }

    /**
     * Binds ECProductDetails items to recycled grid cells and also acts as the collection listener
     * of every cell's add button, passing its events on to collectionListener.
     */
    public static class RecommendedProductGridAdapter extends ArrayAdapter<ECProductDetails> implements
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

        public RecommendedProductGridAdapter(Context context) {
            // Resource id 0 is never used for inflation, because getView inflates its own cell
            // layout; the list starts empty and callers fill it through the ArrayAdapter methods.
            super(context, 0, new ArrayList<ECProductDetails>());
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new cell gets its holder and button listener once; a recycled cell already carries
            // both in its tag, so only the data below is rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_list_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.addButton.setOnProductCollectionEventListener(this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Items must not be null. Every field is rewritten on each bind because a recycled
            // cell still shows the previous item's values, and a null images object or image array
            // goes to the else branch.
            ECProductDetails productDetails = getItem(position);
            if (productDetails.images != null && productDetails.images.image != null) {
                // Only the first image marked as main is shown. The URL size follows the suggested
                // image quality. Without a main image the view is cleared.
                String mainImageUrl = null;
                for (Images.Image image : productDetails.images.image) {
                    if (image.isMainImage) {
                        // For example, with images [not main, main with large A and small B] and
                        // HIGH quality, the loop skips the first image, takes A and stops.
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
            holder.name.setText(productDetails.getName());
            holder.price.setText(StringUtils.formatPrice(productDetails.price));
            // The button receives this item so that a press reports this product through
            // onProductCollectionChanged.
            holder.addButton.setProduct(productDetails);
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
