/*
 * An ArrayAdapter of shopping cart items that keeps items of the same product next to each other
 * and moves the most recently added product's group to the top. Next to the adapter's own list it
 * keeps itemsByProductId, which holds the items for each product id, and productIdOrder, which
 * holds the product ids. add and remove are routed through addCartItem and removeCartItem so that
 * all three stay in step. Each row shows an image, title, price and optional spec. Its delete
 * button passes the bound item to a weakly held listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECProductSpecs$Spec;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartProductListAdapter extends ArrayAdapter<ECShoppingCart.ECShoppingCartItem> {

    /**
     * A key is present only while its list is non-empty. Change this map only through addCartItem
     * and removeCartItem, or it drifts from the adapter's list.
     */
    public final Map<String, List<ECShoppingCart.ECShoppingCartItem>> itemsByProductId = new HashMap<String, List<ECShoppingCart.ECShoppingCartItem>>();

    /**
     * The most recently added product comes first, and each id appears at most once.
     */
    public final List<String> productIdOrder = new ArrayList<String>();

    /**
     * When this reference is null or cleared, delete taps do nothing and no tracking event is
     * logged.
     */
    public WeakReference<CartProductListAdapter$OnCartProductListEventListener> listenerRef;

    private final LayoutInflater inflater;

    public CartProductListAdapter(Context context) {
        // The resource id 0 is never used, because getView inflates its own layout. The adapter
        // starts with an empty list of its own.
        super(context, 0, new ArrayList<ECShoppingCart.ECShoppingCartItem>());
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartProductListAdapter$ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cart_product_item, parent, false);
            viewHolder = new CartProductListAdapter$ViewHolder(convertView);
            // The listener is attached once per inflated row. It reads the item from the button's
            // tag when clicked, so a recycled row reports the item it was last bound to.
            viewHolder.deleteButton.setOnClickListener(deleteClickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CartProductListAdapter$ViewHolder) convertView.getTag();
        }
        ECShoppingCart.ECShoppingCartItem item = getItem(position);
        ECProductDetails product = item.getProduct();
        ECProductSpecs$Spec spec = item.getSpec();
        // show spec when available
        if (spec != null) {
            viewHolder.specText.setText(spec.specDescription);
            viewHolder.specText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the spec's space in the layout when a row has no
            // spec.
            viewHolder.specText.setVisibility(View.INVISIBLE);
        }
        viewHolder.image.setURL(product.getSmallMainImage());
        viewHolder.title.setText(product.getProductName());
        viewHolder.priceText.setText(StringUtils.formatPrice(product.price));
        // deleteClickListener reads this tag to find the item to report.
        viewHolder.deleteButton.setTag(item);
        return convertView;
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // The type check skips any button whose tag was never set to a cart item.
            if (tag instanceof ECShoppingCart.ECShoppingCartItem) {
                ECShoppingCart.ECShoppingCartItem selected = (ECShoppingCart.ECShoppingCartItem) tag;
                // callback
                if (listenerRef != null) {
                    CartProductListAdapter$OnCartProductListEventListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onCartDeleteProductClicked(selected);
                        // The event is logged only after a live listener has been notified.
                        FlurryTracker.logEvent("promotions_info_click", new ECFlurryParams().withScreen(YI13NTracker.storePromotionsSelected)
                                .putIfNotEmpty("link_name", "delete_item"));
                    }
                }
            }
        }
    };

    @Override
    public void add(ECShoppingCart.ECShoppingCartItem object) {
        // Routing the ArrayAdapter's add and remove through the grouping methods keeps the map and
        // the order list in step with the rows.
        addCartItem(object);
    }

    @Override
    public void remove(ECShoppingCart.ECShoppingCartItem object) {
        removeCartItem(object);
    }

    /**
     * For example, with rows [B1, A1], adding A2 first removes A's group, leaving [B1]. The group
     * then becomes [A1, A2], and inserting each member at 0 gives [A2, A1, B1], with
     * productIdOrder [A, B]. The product returned by getProduct() must not be null.
     */
    public final void addCartItem(ECShoppingCart.ECShoppingCartItem item) {
        String productId = item.getProduct().productId;
        List<ECShoppingCart.ECShoppingCartItem> items = itemsByProductId.get(productId);
        if (items == null) {
            items = new ArrayList<ECShoppingCart.ECShoppingCartItem>();
            itemsByProductId.put(productId, items);
        }
        for (ECShoppingCart.ECShoppingCartItem itemToRemove : items) {
            // super.remove is used because the overridden remove would also take the item out of
            // its group.
            super.remove(itemToRemove);
        }
        items.add(item);
        for (ECShoppingCart.ECShoppingCartItem itemToAdd : items) {
            // Inserting each member at index 0 reverses the group, so its newest item ends up
            // first.
            insert(itemToAdd, 0);
        }
        productIdOrder.remove(productId);
        productIdOrder.add(0, productId);
    }

    /**
     * An item whose product id has no group is ignored. Removing the last item of a product drops
     * that id from both the map and productIdOrder.
     */
    public final void removeCartItem(ECShoppingCart.ECShoppingCartItem item) {
        String productId = item.getProduct().productId;
        List<ECShoppingCart.ECShoppingCartItem> items = itemsByProductId.get(productId);
        if (items != null) {
            items.remove(item);
            if (items.isEmpty()) {
                itemsByProductId.remove(productId);
                productIdOrder.remove(productId);
            }
            // super.remove avoids calling back into this method through the overridden remove.
            super.remove(item);
        }
    }
}
