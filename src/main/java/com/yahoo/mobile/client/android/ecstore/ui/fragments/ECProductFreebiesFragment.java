/*
 * Screen listing the free gifts that come with a product. onCreateView inflates an empty container
 * and starts the GetProductFreebies task with the product-ids argument; when it finishes, the task
 * stores the result in mFreebies and calls updateHeader and then updateProductFreebies, which is
 * why these members are package-private. logScreen parses the product details JSON only for
 * tracking parameters.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECFreebie;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

public class ECProductFreebiesFragment extends ECFragment {

    private LayoutInflater mInflater;
    private LinearLayout mFreebiesContainer;
    private TextView mHeader;

    /**
     * Kept so a rebuilt view can cancel the earlier fetch before starting another.
     */
    private ECProductFreebiesFragment$GetProductFreebies mGetProductFreebiesTask;

    /**
     * Written by the background task's onPostExecute and read by updateHeader.
     */
    ECFreebie.ECFreebies mFreebies;

    private String mHeaderFormat;

    static final String ARG_PRODUCT_IDS = "product_ids";
    static final String ARG_PRODUCTDETAILS = "prodcutDetails";

    public static ECProductFreebiesFragment newInstance(
            String productIds, String productDetails) {
        ECProductFreebiesFragment f = new ECProductFreebiesFragment();

        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_IDS, productIds);
        args.putString(ARG_PRODUCTDETAILS, productDetails);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false); 
    }

    @Override
    protected void logScreen() {
        String productDetailJsonStr = getArguments().getString(ARG_PRODUCTDETAILS);
        ECProductDetails productDetails = ECProductDetails.parseArgument(productDetailJsonStr, ECProductDetails.class);
        String sellerId = null;
        String itemMitmId = null;
        String itemName = null;
        String categoryId = null;
        if (productDetails != null) {
            sellerId = productDetails.storeId;
            itemMitmId = productDetails.productId;
            itemName = productDetails.getProductName();
            categoryId = productDetails.getStoreCategoryIdString();
        }
        
        YI13NTracker.trackScreen(YI13NTracker.itemFreebies,
        		new ECScreenParams(null, null, null),
        		new ECSellerParams()
        		.withPt("itempage")
        		.withPst("freebies")
        		.withAPt("itempage")
        		.withCategoryId(categoryId)
        		.withSeller(sellerId)
        		.withMitmId(itemMitmId)
        		.withItemName(itemName));

        FlurryTracker.logEvent("page_view_classic", new ECFlurryParams()
                .withScreen(YI13NTracker.itemFreebies)
                .withLoginStatus()
                .withBcookie());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mInflater = inflater;

        View freebiesLayout = inflater.inflate(R.layout.ec_freebies_container,
                container, false);

        // get Views
        mFreebiesContainer = (LinearLayout) freebiesLayout
                .findViewById(R.id.ec_freebies);

        mHeader = (TextView) freebiesLayout.findViewById(R.id.ec_freebies_title);

        // Set the title
        getActivity().setTitle(
                getResources().getString(R.string.ec_complimentary_freebies));

        // Read before the task starts because updateHeader needs this format when the result
        // arrives.
        mHeaderFormat = getActivity().getString(R.string.ec_freebies_title);

        // Load freebies in the background
        String productIdsStr = getArguments().getString(ARG_PRODUCT_IDS);
        // An unfinished fetch from an earlier view is cancelled so only the newest task delivers
        // rows.
        if (mGetProductFreebiesTask != null && !mGetProductFreebiesTask.isCancelled()) {
            mGetProductFreebiesTask.cancel(true);
            mGetProductFreebiesTask = null;
        }
        mGetProductFreebiesTask = new ECProductFreebiesFragment$GetProductFreebies(this);
        mGetProductFreebiesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{productIdsStr});

        return freebiesLayout;
    }

    /**
     * Does nothing for a null result or null product list; each freebie appends one row to the
     * container.
     */
    final void updateProductFreebies(ECFreebie.ECFreebies freebies) {
        if (freebies != null && freebies.product != null) {
            for (ECFreebie product : freebies.product) {
                // Inflating with attach set to true returns the container, not the row, so the new
                // row is taken as the container's last child.
                mInflater.inflate(R.layout.ec_radio_list_item, mFreebiesContainer, true);
                View item = mFreebiesContainer.getChildAt(mFreebiesContainer.getChildCount() - 1);

                URIImageView image = (URIImageView)item.findViewById(R.id.ec_radio_list_item_image);
                TextView price = (TextView)item.findViewById(R.id.ec_radio_list_item_price);

                TextView itemText = (TextView)item.findViewById(R.id.ec_radio_list_item_text);
                // The text gets right padding and four lines, while the price and checkbox are
                // hidden, so each row shows just the image and name.
                itemText.setPadding(0, 0, (int) getActivity().getResources().getDimension(R.dimen.ec_padding_large), 0);
                itemText.setLines(4);

                price.setVisibility(View.GONE);

                CheckBox radioButton = (CheckBox)item.findViewById(R.id.ec_radio_list_item_radiobutton);
                radioButton.setVisibility(View.GONE);

                // Only the first image's small URL is used; a freebie with no images keeps the
                // layout's default image.
                if (product.images != null && product.images.image.size() > 0) {
                    if (product.images.image.get(0).smallImageUrl != null) {
                        image.setURL(product.images.image.get(0).smallImageUrl);
                    }
                }

                itemText.setText(product.productName);
                price.setText(StringUtils.formatPrice(product.price));
            }
        }
    }

    final void updateHeader() {
        if (mFreebies != null && mFreebies.product != null) {
            // With three freebies the header format is filled with 3; a null result leaves the
            // header unchanged.
            String headerStr = String.format(mHeaderFormat, mFreebies.product.size());
            mHeader.setText(headerStr);
            mHeader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_complimentary_freebies);
    }
}
