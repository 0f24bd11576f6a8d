/*
 * Fills promotion product rows that add items to or remove them from a shopping cart, showing each
 * product's picture, name, price or fixed status text, and the count the cart holds for its
 * productId. Taps on the two cart buttons go through shared click listeners that read the product
 * from the button's tag and forward it to the weakly held listener. Each row also reports its
 * laid-out height into heights under the position it last showed.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class InnerPromotionProductListAdapter extends ArrayAdapter<ECProductDetails>
        implements View.OnLayoutChangeListener {

    /**
     * When false, every row's add button and count view are disabled regardless of product status.
     */
    boolean enabled = true;
    /**
     * Last measured row height in pixels per adapter position, filled by onLayoutChange.
     */
    final SparseIntArray heights = new SparseIntArray();
    WeakReference<ECPromotionProductListAdapter$OnPromotionProductCartEventListener> listener;

    private final LayoutInflater inflater;
    private final ECShoppingCart cart;

    private View.OnClickListener addToCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof ECPromotionProductListAdapter$AddToCartArguments) {
                // getView tags every add button with an arguments object; a tap on a button
                // without it, or after the listener is gone, is ignored.
                ECPromotionProductListAdapter$AddToCartArguments args = (ECPromotionProductListAdapter$AddToCartArguments)v.getTag();
                if (listener != null) {
                    ECPromotionProductListAdapter$OnPromotionProductCartEventListener innerListener = listener.get();
                    if (innerListener != null) {
                        innerListener.onClickAddToCart(v, args.product);
                    }
                }
            }
        }
    };

    private View.OnClickListener removeFromCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The remove button's tag is the product itself, set in getView.
            if (v.getTag() instanceof ECProductDetails) {
                ECProductDetails product = (ECProductDetails)v.getTag();
                if (listener != null) {
                    ECPromotionProductListAdapter$OnPromotionProductCartEventListener innerListener = listener.get();
                    if (innerListener != null) {
                        innerListener.onClickRemoveFromCart(v, product);
                    }
                }
            }
        }
    };


    public InnerPromotionProductListAdapter(Context context, ECShoppingCart cart) {
        super(context, 0, new ArrayList<ECProductDetails>());

        inflater = LayoutInflater.from(context);
        this.cart = cart;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerPromotionProductListAdapter$ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(2130903243, parent, false);
            holder = new InnerPromotionProductListAdapter$ViewHolder(convertView);
            holder.addToCartButton.setOnClickListener(addToCartListener);
            holder.removeFromCartButton.setOnClickListener(removeFromCartListener);
            convertView.setTag(holder);
            // Added only on first inflation, so a recycled row never registers this listener
            // twice.
            convertView.addOnLayoutChangeListener(this);
        } else {
            holder = (InnerPromotionProductListAdapter$ViewHolder)convertView.getTag();
        }

        ECProductDetails product = getItem(position);
        // Quantity already in the cart for this product; it sets the count text and whether
        // removal is allowed.
        int quantity = cart.getSpecCount(product.productId);

        switch (NetworkUtils.getSuggestImageQuality()) {
            case HIGH:
                holder.imageView.setURL(product.getLargeMainImage());
                break;
            default:
                holder.imageView.setURL(product.getSmallMainImage());
                break;
        }

        holder.nameView.setText(product.getName());

        if (product.getProductStatusType() == 2) {
            holder.statusView.setVisibility(View.GONE);
            holder.priceView.setText(2131231464);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.priceView.setText(StringUtils.formatPrice(product.price));
        }

        if (enabled) {
            // Status type 2 also disables adding, besides replacing the price text.
            holder.addToCartButton.setEnabled(product.getProductStatusType() != 2);
            holder.countView.setEnabled(true);
        } else {
            holder.addToCartButton.setEnabled(false);
            holder.countView.setEnabled(false);
        }

        ECPromotionProductListAdapter$AddToCartArguments addToCartArgs;
        // Created once per add button and then updated in place, so each bind overwrites the
        // product, image and row it carries.
        if (holder.addToCartButton.getTag() instanceof ECPromotionProductListAdapter$AddToCartArguments) {
            addToCartArgs = (ECPromotionProductListAdapter$AddToCartArguments)holder.addToCartButton.getTag();
        } else {
            addToCartArgs = new ECPromotionProductListAdapter$AddToCartArguments();
            holder.addToCartButton.setTag(addToCartArgs);
        }
        addToCartArgs.imageView = holder.imageView;
        addToCartArgs.product = product;
        addToCartArgs.view = convertView;

        // Removal is enabled only while the cart holds at least one of this product.
        holder.removeFromCartButton.setEnabled(quantity > 0);
        holder.removeFromCartButton.setTag(product);

        holder.countView.setText(String.valueOf(quantity));

        // Lets a later layout pass file this row's height under the position it now shows.
        holder.position = position;

        return convertView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getTag() instanceof InnerPromotionProductListAdapter$ViewHolder) {
            InnerPromotionProductListAdapter$ViewHolder holder = (InnerPromotionProductListAdapter$ViewHolder)v.getTag();
            // A row showing position 4 laid out with top 0 and bottom 240 stores 240 under key 4;
            // each new layout of a row at that position replaces the value.
            heights.put(holder.position, bottom - top);
        }
    }
}
