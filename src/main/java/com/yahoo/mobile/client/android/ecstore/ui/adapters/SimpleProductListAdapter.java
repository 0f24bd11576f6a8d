/*
 * Binds ECProduct items to list or grid rows in one of three layouts picked by viewType: small,
 * grid, or big picture for any other value. getView reuses a recycled row only when its tag holds
 * the holder class for the current layout, then fills price, sale rank, image, names, category
 * color, price badges and the details area. Each holder forwards product collection changes to the
 * listener held weakly in listenerRef.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton;
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton$OnProductCollectionEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils.CategoryColorType;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class SimpleProductListAdapter extends ArrayAdapter<ECProduct> {
	/**
	 * Held weakly so the adapter does not keep the listener alive; holders read it when a
	 * collection change arrives.
	 */
	WeakReference<ProductListAdapter.ProductListAdapterListener> listenerRef;

    ECCityDistrictCollection cityDistrictCollection;
	/**
	 * These display flags are read on every getView call, so a change shows on rows as they are
	 * next bound.
	 */
	boolean categoryColorEnabled = true;
	ECConstants$LIST_VIEW_TYPE viewType = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
    boolean detailsVisible = true;
    /**
     * When expanded is true, large-layout titles reserve their full line count and invisible
     * badges keep their space.
     */
    boolean expanded = false;
    private final LayoutInflater inflater;

    public SimpleProductListAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layouts; the backing list is a
        // fresh mutable ArrayList.
        super(context, 0, new ArrayList<ECProduct>());
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	final BaseViewHolder holder;
    	if(viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL) {
	        // A recycled row is reused only if its tag is a SmallPictureViewHolder; after viewType
	        // changes, for example from grid to small, old grid rows are inflated anew instead of
	        // being bound with the wrong holder.
	        if (convertView == null || !(convertView.getTag() instanceof SmallPictureViewHolder)) {
	            convertView = inflater.inflate(R.layout.list_item_product_small_collection, parent, false);
	            holder = new SmallPictureViewHolder(this, convertView);
	            convertView.setTag(holder);
	        } else {
	            holder = (BaseViewHolder) convertView.getTag();
	        }
	    }
	    else if (viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID) {
    		// grid view item
	        if (convertView == null || !(convertView.getTag() instanceof GridItemViewHolder)) {
	            convertView = inflater.inflate(R.layout.list_item_product_grid_collection, parent, false);
	            holder = new GridItemViewHolder(this, convertView);
	            convertView.setTag(holder);
	        } else {
	            holder = (BaseViewHolder) convertView.getTag();
	        }
	    }
    	else {
            // Every view type other than small and grid, including large, falls to the big picture
            // layout.
            if (convertView == null || !(convertView.getTag() instanceof BigPictureViewHolder)) {
                convertView = inflater.inflate(R.layout.list_item_product_big_collection, parent, false);
                holder = new BigPictureViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (BaseViewHolder) convertView.getTag();
            }
	    }


        final ECProduct item = getItem(position);
        
        // Price text is bound for every view type, with the current cityDistrictCollection, which
        // stays null until a caller sets it.
        ViewUtils.bindVoucherLocation(holder.priceText, item, cityDistrictCollection);
        
        // bind sale rank. 
        if((viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE || viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL)) {
        	if(holder.saleRankText != null) {
		        // The rank text is shown only for a positive value: a scSaleRank of "1200" gives
		        // the formatted number followed by the sale rank term, while null or "0" clears
		        // the text so a recycled row drops the previous rank.
		        if(item != null && item.scSaleRank != null && Float.valueOf(item.scSaleRank) > 0.f) {
		        	holder.saleRankText.setText(StringUtils.formatNumberString(item.scSaleRank) 
		        			+ this.getContext().getResources().getString(R.string.sale_rank_term));
		        }
		        else {
		        	holder.saleRankText.setText("");
		        }
        	}
        }
        
        if (holder.imageView != null && item != null) {
        	if(viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) {
	            holder.imageView.setURL(item.largeMainImageUrl);
            }
        	else {
	            // Outside the large layout the image URL follows the suggested network quality:
	            // HIGH loads the large image, any other value the small one.
	            switch(NetworkUtils.getSuggestImageQuality()) {
		       	       case HIGH:
		       		       holder.imageView.setURL(item.largeMainImageUrl);
		       		       break;
		       	       default:
		       		       holder.imageView.setURL(item.smallMainImageUrl);
		       		       break;	       
	            }
        	}
        }

        // The collection button is rebound for each row so a recycled view reflects this product.
        if (holder.addCollectionButton != null) {
            holder.addCollectionButton.bindProduct(item, "items");
        }

        if (holder.productNameText != null && item != null) {
            holder.productNameText.setText(item.getProductName());
        }
        // Store name and rating are filled only in the large and small layouts.
        if(item != null && (viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE || viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL)) {
			if(holder.storeNameText != null && item.store != null && item.store != null) {
				holder.storeNameText.setText(item.store.storeName);
			}
			if(holder.ratingText != null && item.store != null && item.store != null) {
				holder.ratingText.setText(String.valueOf(item.store.getRatingAvg()));
			}
		}
	
        if( categoryColorEnabled && (viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE || viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL)) {
        	int primaryTextColor = ResourceUtils.getProductColorSafe(parent.getContext(), item, CategoryColorType.COLOR_TEXT);
        	// A color of 0 skips recoloring, so the store name and rating keep whatever color the
        	// view already had, which on a recycled row is the earlier item's.
        	if(primaryTextColor != 0) {
				if(holder.storeNameText != null ) {
					holder.storeNameText.setTextColor(primaryTextColor);
				}
				if(holder.ratingText != null) {
					// mutate gives this view its own drawable state, so the color filter does not
					// spread to other rows sharing the same background drawable.
					Drawable tempDrawable = holder.ratingText.getBackground().mutate();
					tempDrawable.setColorFilter(primaryTextColor, PorterDuff.Mode.SRC_ATOP);
		            holder.ratingText.setBackgroundDrawable(tempDrawable);
				}
        	}
        }

        // Price views are bound only when the layout has all three of them.
        if(holder.badgeText != null && holder.originalPriceText != null && holder.discountText != null) {
        	ViewUtils.bindPriceViews(item, holder.badgeText, holder.originalPriceText, holder.discountText);
        	// collapse an invisible badge when details are shown and the item is not expanded
        	if((viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE 
        			|| viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL )
                    && holder.badgeText.getVisibility() == View.INVISIBLE
                    && detailsVisible == true
                    && !expanded) {
        		// GONE, unlike INVISIBLE, frees the badge's space in the row.
        		holder.badgeText.setVisibility(View.GONE);
        	}
        }

        if(viewType == ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE) {
            // Expanded titles reserve their full height: with maxLines of 3, minLines becomes 3,
            // otherwise 1.
            holder.productNameText.setMinLines(expanded ? holder.productNameText.getMaxLines() : 1);
        }


        // show / hide details area
        if (detailsVisible) {
            if (holder.container != null)
                holder.container.setVisibility(View.VISIBLE);
            if(holder.storeNameText != null )
            	holder.storeNameText.setVisibility(View.VISIBLE);
            if(holder.ratingText != null )
            	holder.ratingText.setVisibility(View.VISIBLE);
            // The sale rank shows only while the details area is hidden, so at most one of the two
            // appears.
            if(holder.saleRankText != null)
            	holder.saleRankText.setVisibility(View.GONE);
        } else {
            if (holder.container != null)
                holder.container.setVisibility(View.GONE);
            if(holder.storeNameText != null )
            	holder.storeNameText.setVisibility(View.GONE);
            if(holder.ratingText != null )
            	holder.ratingText.setVisibility(View.GONE);
            if(holder.saleRankText != null)
            	holder.saleRankText.setVisibility(View.VISIBLE);
        }

		// The returned view carries its holder in its tag for the next recycling.
		return convertView;
	}
 
    /**
     * Looks up every child view by id once; ids missing from a given layout yield null fields,
     * which is why getView tests most of them before use.
     */
    static class BaseViewHolder implements AddProductCollectionButton$OnProductCollectionEventListener {

		final SimpleProductListAdapter adapter;

        protected final View container;
        protected final TextView storeNameText;
        protected final TextView ratingText;
        protected final TextView productNameText;
        protected final TextView badgeText;
        protected final URIImageView imageView;
        protected final AddProductCollectionButton addCollectionButton;
        
        protected final TextView saleRankText;
        protected final View divider;
        protected final TextView priceText;
        protected final TextView originalPriceText;
        protected final TextView discountText;

        public BaseViewHolder(SimpleProductListAdapter parent, View contentView) {
        	adapter = parent;
            container = contentView.findViewById(R.id.product_list_item_details);
            storeNameText = (TextView) contentView.findViewById(R.id.product_list_item_merchant_name);
            ratingText = (TextView)contentView.findViewById(R.id.rating);
            productNameText = (TextView) contentView.findViewById(R.id.product_list_item_title);
            badgeText = (TextView) contentView.findViewById(R.id.product_list_item_badge);
            imageView = (URIImageView) contentView.findViewById(R.id.product_list_image);
            addCollectionButton = (AddProductCollectionButton) contentView.findViewById(R.id.product_list_item_add_to_collection_button);
            // The holder registers itself, so collection toggles on this row are routed through
            // onProductCollectionChanged.
            addCollectionButton.setOnProductCollectionEventListener(this);
            
            saleRankText = (TextView) contentView.findViewById(R.id.sale_rank_view);
            divider = contentView.findViewById(R.id.item_divider);
            priceText = (TextView) contentView.findViewById(R.id.price_text);
            originalPriceText = (TextView) contentView.findViewById(R.id.original_price_text);
            discountText = (TextView) contentView.findViewById(R.id.discount_text);
            
        }
        @Override
        public void onProductCollectionChanged(ECProduct product, boolean newStatus) {
            // dispatch event to listener
    		if(adapter.listenerRef != null) {
    			ProductListAdapter.ProductListAdapterListener listener = adapter.listenerRef.get();
    			if(listener != null) {
    				listener.onProductCollectionChanged(product, newStatus);
    			}
    		}
        }
    }
    
    /**
     * The three holder subclasses add no behavior of their own; getView uses their class to
     * recognize which layout a recycled row was inflated from.
     */
    static class BigPictureViewHolder extends BaseViewHolder {

        final SimpleProductListAdapter adapter;

        public BigPictureViewHolder(SimpleProductListAdapter adapter, View contentView) {
            super(adapter, contentView);
            this.adapter = adapter;
        }

    }

    static class SmallPictureViewHolder extends BaseViewHolder {

        final SimpleProductListAdapter adapter;

        public SmallPictureViewHolder(SimpleProductListAdapter adapter, View contentView) {
            super(adapter, contentView);
            this.adapter = adapter;
        }

    }
    
    
    static class GridItemViewHolder extends BaseViewHolder {

        final SimpleProductListAdapter adapter;

        public GridItemViewHolder(SimpleProductListAdapter adapter, View contentView) {
            super(adapter, contentView);
            this.adapter = adapter;
        }

    }
}
