/*
 * Shows recently browsed products under a count row. Position 0 is a header with the number of
 * products, and each later position maps to products at index position minus 1; an empty list
 * yields no rows at all. Product rows reuse a view holder stored in the view tag. Ribbon, market
 * price and location are hidden first and shown only for voucher products that have the data.
 * Callers set the public products, cityDistrictCollection and listener fields directly.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.Images;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ECRecentBrowsedProductListAdapter extends BaseAdapter {
    
    /**
     * Backing list read directly by getCount and getView; it starts empty.
     */
    public List<ECProduct> products;
    /**
     * Used only to format voucher locations; when null, no location is shown.
     */
    public ECCityDistrictCollection cityDistrictCollection;
    /**
     * Held weakly so the adapter does not keep the listener reachable; holders read it when a
     * collection change fires.
     */
    public WeakReference<ECRecentBrowsedProductListAdapter$OnProductCollectionChangedListener> listener;
    
    private LayoutInflater inflater;
    
    public ECRecentBrowsedProductListAdapter(Context context) {
        products = new ArrayList<ECProduct>();
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }
    
    @Override
    public int getCount() {
        // Adds one row for the header: 3 products give 4 rows, 0 products give 0, so an empty list
        // shows no header.
        return products.size() == 0 ? 0 : products.size() + 1;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        // The header row cannot be clicked or selected.
        return position != 0;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a product row; getViewTypeCount returns 2 to match, so
        // recycled views come back with the matching layout.
        return position == 0 ? 0 : 1;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public Object getItem(int position) {
        // The header has no item; position 3 returns products.get(2).
        return position == 0 ? null : products.get(position - 1);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The layout is chosen only when inflating; a convertView is reused as is, relying on its
        // view type matching this position.
        if (convertView == null) {
            int layoutId = 0;
            switch (getItemViewType(position)) {
            case 0:
                layoutId = R.layout.li_total_products;
                break;
            case 1:
                layoutId = R.layout.li_product_list_large;
                break;
            }
            view = inflater.inflate(layoutId, parent, false);
        } else {
            view = convertView;
        }
        
        switch (getItemViewType(position)) {
            case 0:
                // The count is passed as the format argument; the header layout's root view is
                // used directly as the TextView.
                String text = view.getResources().getString(R.string.ec_product_count, products.size());
                String productCount = String.format(text, products.size());
                TextView tv = (TextView) view;
                tv.setText(productCount);
                break;
            case 1:
                // The holder is created once per inflated product row and cached in the tag.
                if (view.getTag() == null) {
                    view.setTag(new ECRecentBrowsedProductListAdapter$BaseViewHolder(this, view));
                }
                ECRecentBrowsedProductListAdapter$BaseViewHolder holder = (ECRecentBrowsedProductListAdapter$BaseViewHolder) view.getTag();
                ECProduct product = (ECProduct) getItem(position);
                
                // Rows without store data clear the name and rating, since a recycled view could
                // still show another product's store.
                if (product.store != null) {
                    holder.nameText.setText(product.store.storeName);
                    holder.ratingText.setText(product.store.getRatingAvg());
                } else {
                    holder.nameText.setText("");
                    holder.ratingText.setText("");
                }
                holder.titleText.setText(product.getName());
                
                // status 2: sold out and replenishing
                if (product.getProductStatusType() == 2) {
                    holder.priceText.setText(R.string.ec_product_sold_out_and_replenishing);
                } else {
                    holder.priceText.setText(StringUtils.formatPrice(product.price));
                }
                // Rebinds the button to this product, so its collection events carry the current
                // product.
                holder.collectionButton.bindProduct(product, "items");
                
                // Prefers smallMainImageUrl, otherwise takes the first image entry with a small
                // URL; if neither exists, setURL is not called.
                if (product.smallMainImageUrl != null) {
                    holder.image.setURL(product.smallMainImageUrl);
                } else {
                    if (product.images != null && product.images.image != null) {
                        for (Images.Image image : product.images.image) {
                            if (image.smallImageUrl != null) {
                                holder.image.setURL(image.smallImageUrl);
                                break;
                            }
                        }
                    }
                }
                // Optional views are hidden first because a recycled row may still show them from
                // an earlier voucher.
                holder.ribbonText.setVisibility(View.GONE);
                holder.marketPriceText.setVisibility(View.GONE);
                holder.zipCodeText.setVisibility(View.GONE);
                if (product.getProductClassType() == ECProduct.ProductClass.VOUCHER) {
                    // The ribbon needs a positive market price and a non-empty formatted discount;
                    // the market price text also needs the product not to be in status 2.
                    if (product.marketPrice > 0) {
                        String discountStr = StringUtils.formatDiscountPercent(product.price, 
                                String.valueOf(product.marketPrice));
                        if (discountStr.length() > 0) {
                            holder.ribbonText.setText(discountStr);
                            holder.ribbonText.setVisibility(View.VISIBLE);
                            
                            if (product.getProductStatusType() == 2) {
                                holder.marketPriceText.setVisibility(View.GONE);
                            } else {
                                holder.marketPriceText.setText(StringUtils.formatPrice(String.valueOf(product.marketPrice)));
                                holder.marketPriceText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // A location needs both zip codes and the city and district collection, and is
                    // shown only if formatting yields text.
                    if (product.zipCodes != null && cityDistrictCollection != null) {
                        String location = StringUtils.formatProductLocation(product, cityDistrictCollection);
                        if (!TextUtils.isEmpty(location)) {
                            holder.zipCodeText.setText(location);
                            holder.zipCodeText.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        
        return view;
    }
}
