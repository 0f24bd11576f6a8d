/*
 * Shows a product's accepted payment methods and its shipping options as two lists of text rows,
 * and reports a screen view. The product details arrive as a string argument set by newInstance.
 * getCurrentProductDetails parses that string again each time it is called, in onCreateView and in
 * logScreen. onCreateView must store the inflater and find both containers before showPayment and
 * showShipping run, because those methods inflate each row into a container and then take the
 * container's last child as the new row. No rows are built when parsing gives null.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$PayType;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$PayTypes;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Shipping;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails$Shippings;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;

/**
 * Payment & Shipping
 */
public class ECProductItemPaymentFragment extends ECFragment {
    /**
     * Bundle key under which newInstance stores the serialized product details and
     * getCurrentProductDetails reads them back.
     */
    static final String ARG_PRODUCT_DETAIL = "product_detail";
    
    /**
     * Pay type ids that showPayment compares with payTypeId to pick an icon; ids 12 and 13 share
     * one icon, and any other id gets no icon.
     */
    static final int PAY_TYPE_ATM = 1;
    static final int PAY_TYPE_CREDITCARD = 2;
    static final int PAY_TYPE_SEVEN = 11;
    static final int PAY_TYPE_FAMILY_PAY = 12;
    static final int PAY_TYPE_FAMILY_RECEIVE = 13;

    
    /**
     * Found in onCreateView; showPayment and showShipping append rows to these containers in the
     * order the product details list them.
     */
    private LinearLayout mPaymentContainer;
    private LinearLayout mShippingContainer;
    /**
     * The inflater passed to onCreateView, kept so the show methods can inflate rows; it stays
     * null until onCreateView runs.
     */
    private LayoutInflater mInflater;
    
    /**
     * Builds the fragment with the product details string as its only argument; the string is
     * parsed later, not here.
     */
    public static ECProductItemPaymentFragment newInstance(String productDetailsArg) {
        
        ECProductItemPaymentFragment fragment = new ECProductItemPaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_DETAIL, productDetailsArg);
        fragment.setArguments(args);
        
        return fragment;
    }
    
    /**
     * Parses the argument string on every call, so each caller gets a newly parsed object; the
     * result may be null, and callers check for that.
     */
    private ECProductDetails getCurrentProductDetails() {
        Bundle args = getArguments();
        ECProductDetails productDetails = ECProductDetails.parseArgument(args.getString(ARG_PRODUCT_DETAIL), ECProductDetails.class);
        return productDetails;
    }
    
    /**
     * Adds one row per pay type; a null payTypes adds nothing.
     */
    private void showPayment(ECProductDetails$PayTypes payTypes) {
        if (payTypes == null) {
            return;
        }
        
        for (ECProductDetails$PayType payType : payTypes.payType) {
            // Inflating with attachToRoot true returns the container, not the row, so the new row
            // is fetched as the container's last child.
            mInflater.inflate(2130903229, mPaymentContainer, true);
            TextView item = (TextView) mPaymentContainer.getChildAt(mPaymentContainer.getChildCount() - 1);
            
            item.setText(payType.name);
            
            // Only the right-hand drawable is set; for example, payTypeId 2 gets the credit card
            // icon, and an unknown id leaves a plain text row.
            switch (payType.payTypeId) {
            case PAY_TYPE_ATM:
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837803, 0);
                break;
            case PAY_TYPE_CREDITCARD:
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837837, 0);
                break;
            case PAY_TYPE_SEVEN:
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837946, 0);
                break;
            case PAY_TYPE_FAMILY_PAY:
            case PAY_TYPE_FAMILY_RECEIVE:
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130837851, 0);
                break;
            default: // do nothing
            }
        }

    }

    /**
     * Adds one row per shipping option; when an option has a description, the row text is
     * reformatted and the part after the name is drawn in red at a fixed pixel size.
     */
    private void showShipping(ECProductDetails$Shippings shippings) {
        
        // Read before the null check, so the activity's resources are accessed even when there is
        // nothing to show.
        final int descriptionSize = getActivity().getResources().getDimensionPixelOffset(2131427657);

        if (shippings == null) {
            return;
        }
        
        for (ECProductDetails$Shipping shipping : shippings.shipping) {
            mInflater.inflate(2130903229, mShippingContainer, true);
            TextView item = (TextView) mShippingContainer.getChildAt(mShippingContainer.getChildCount() - 1);
            item.setText(shipping.name);
            
            // Without a description, the row keeps the plain name set above.
            if (shipping.description != null) {
                String content = getActivity().getResources().getString(2131231450);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(descriptionSize);
                // The format string receives the name first, then the description.
                Spannable spanString = new SpannableString(String.format(content, shipping.name, shipping.description));
                ForegroundColorSpan foregroundColor = new ForegroundColorSpan(Color.RED);
                
                // Both spans start at the name's length and run to the end; for example, a
                // 4-character name in a 12-character formatted string styles characters 4 through
                // 11.
                spanString.setSpan(foregroundColor, shipping.name.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(sizeSpan, shipping.name.length(), spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                item.setText(spanString);
            }
            
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Stored before any row is built, since showPayment and showShipping both inflate with it.
        mInflater = inflater;
        
        View rootView = inflater.inflate(2130903133, container, false);
        mPaymentContainer = (LinearLayout) rootView.findViewById(2131755381);
        mShippingContainer = (LinearLayout) rootView.findViewById(2131755382);
        
        ECProductDetails productDetails = getCurrentProductDetails();
        //as soon as possible check null
        if (productDetails != null) {
            // Payment rows are built before shipping rows, and each list is skipped on its own
            // when it is null.
            showPayment(productDetails.payTypes);
            showShipping(productDetails.shippings);
        }
        
        // Sets the activity title to the same string that getTitle returns.
        getActivity().setTitle(getResources().getString(2131231433));

        return rootView;
    }

    

    /**
     * Reports the screen view with the item id, name, store category and seller; each of these is
     * null when the details cannot be parsed, and the reports are still sent.
     */
    @Override
    protected void logScreen() {
        ECProductDetails productDetails = getCurrentProductDetails();
        
        String itemId = null;
        String pstad = null;
        String categoryId = null;
        String sellerId = null;
        if (productDetails != null) {
            itemId = productDetails.productId;
            pstad = productDetails.getProductName();
            categoryId = productDetails.getStoreCategoryIdString();
            sellerId = productDetails.storeId;
        }
        
        YI13NTracker.trackScreen(YI13NTracker.itemPayShip, 
                new ECScreenParams(),
                new ECSellerParams().withPt("itempage")
                                    .withPst("pay_ship")
                                    .withAPt("itempage")
                                    .withCategoryId(categoryId)
                                    .withSeller(sellerId)
                                    .withMitmId(itemId)
                                    .withItemName(pstad));
        
        // A second page-view event goes to the other tracker under the same screen name.
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.itemPayShip).withLoginStatus().withBcookie());
        
    }


    @Override
    public String getTitle() {
        // The title is a fixed string resource and does not depend on the product.
        return getResources().getString(2131231433);
    }
}
