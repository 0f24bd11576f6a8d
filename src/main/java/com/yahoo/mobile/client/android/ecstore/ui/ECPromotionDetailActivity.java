/*
 * Shows a promotion and lets the user collect its products in a local ECShoppingCart. onCreate
 * sets up the list adapter, which shares that cart, and starts GetPromotionDetailsTask; its result
 * arrives in showPromotion. Each add, remove or spec choice changes the cart and calls updateCart,
 * which reprices the cart, using the promotion's discount once the details exist, and refreshes
 * the list. checkout turns each cart item into one set of add-to-cart predicates for
 * BatchAddToCartTask; the activity finishes on success and re-enables checkout on failure. Product
 * details and rule pages are laid over the screen on the back stack.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECPromotionDetails;
import com.yahoo.mobile.client.android.ecstore.models.ECShoppingCart;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.BatchAddToCartTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionProductListAdapter$OnPromotionProductCartEventListener;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemSpecChooserFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductItemSpecChooserFragment$OnSpecChooserListener;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPricePromotionFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPromotionDetailsFragment;
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECPromotionProductDetailFragment;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.yql.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A store promotion (amount or price promotion): its picture, title, period and rules, and the
 * products it covers. Products picked here gather in a local cart whose promotion price shows
 * below the list; checkout puts them all into the store's shopping cart. A product opens its
 * details and the details link the promotion's web page, each over the list until back.
 */
public class ECPromotionDetailActivity extends AppCompatActivity implements
        ECPromotionProductListAdapter$OnPromotionProductCartEventListener,
        ECProductItemSpecChooserFragment$OnSpecChooserListener,
        BatchAddToCartTask.OnBatchAddToCartEventListener {
    private static final String EXTRA_PROMOTION_ID = "promotionId";
    private static final String EXTRA_STORE_ID = "storeId";

    private String mPromotionId;
    private String mStoreId;
    /**
     * Null until the details task returns, and still null if it failed; until then updateCart
     * shows the price without discount.
     */
    ECPromotionDetails mPromotionDetails;
    /**
     * A cart local to this screen; it reaches the store's cart only through checkout.
     */
    final ECShoppingCart mCart = new ECShoppingCart();
    private ECPromotionProductListAdapter mAdapter;
    private TextView mCartSummary;
    private Button mCheckout;

    public static void start(Context context, String promotionId, String storeId) {
        Intent intent = new Intent(context, ECPromotionDetailActivity.class);
        intent.putExtra(EXTRA_PROMOTION_ID, promotionId);
        intent.putExtra(EXTRA_STORE_ID, storeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ec_activity_promotion_detail);
        setTitle(R.string.ec_title_promotion);
        mPromotionId = getIntent().getStringExtra(EXTRA_PROMOTION_ID);
        mStoreId = getIntent().getStringExtra(EXTRA_STORE_ID);

        mCartSummary = (TextView) findViewById(R.id.promotion_detail_cart_summary);
        mCheckout = (Button) findViewById(R.id.promotion_detail_checkout);
        mCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkout();
            }
        });

        // The adapter reads this same cart, which is why updateCart ends by refreshing it.
        mAdapter = new ECPromotionProductListAdapter(this, mStoreId, mPromotionId, mCart);
        mAdapter.setOnPromotionProductCartEventListener(this);
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The product's toString is passed on as the detail page's second argument.
                ECProductDetails product = (ECProductDetails) parent.getItemAtPosition(position);
                showPage(ECPromotionProductDetailFragment.newInstance(product.productId, product.toString(),
                        StringUtils.buildProductHtml(product)));
            }
        });
        // The first call shows a count of zero and leaves checkout disabled before anything is
        // loaded.
        updateCart();

        // The task holds the activity only weakly, so a closed screen can be collected while the
        // query runs.
        new GetPromotionDetailsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStoreId, mPromotionId);
    }

    final void showPromotion(ECPromotionDetails details) {
        mPromotionDetails = details;
        // With no details the adapter is told the promotion is unavailable, and the header and
        // see-more link stay as laid out.
        if (details == null) {
            mAdapter.setIsPromotionAvailable(false);
            return;
        }
        ((URIImageView) findViewById(R.id.promotion_detail_image)).setURL(details.promotionPic);
        ((TextView) findViewById(R.id.promotion_detail_title)).setText(details.title);
        ((TextView) findViewById(R.id.promotion_detail_time)).setText(getString(R.string.ec_date_period_text,
                StringUtils.formatTimestampString(details.startTime, "yyyy/MM/dd"),
                StringUtils.formatTimestampString(details.endTime, "yyyy/MM/dd")));
        if (details.promotionDetailString != null) {
            ((TextView) findViewById(R.id.promotion_detail_content)).setText(Html.fromHtml(details.promotionDetailString));
        }
        findViewById(R.id.promotion_detail_content_see_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The promotion type is checked at tap time, choosing the price-promotion page or
                // the general rules page.
                showPage(mPromotionDetails.isPriceActivity()
                        ? ECPricePromotionFragment.newInstance(mPromotionId, mStoreId, null)
                        : ECPromotionDetailsFragment.newInstance(mPromotionId, mPromotionDetails.promotionType,
                                mPromotionDetails.title, mStoreId));
            }
        });
        // Reprices any products picked before the details arrived, now with the discount.
        updateCart();
    }

    /** Lays a page over the promotion; back takes it away. */
    final void showPage(Fragment page) {
        // Added over the content rather than replacing it, so back removes only the page and the
        // promotion is still underneath.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back either pops a page or finishes the screen; either way the title is set back to the
        // promotion's.
        setTitle(R.string.ec_title_promotion);
    }

    /** Shows how many products are picked and their price after the promotion's discount. */
    final void updateCart() {
        // Starts from the undiscounted total and uses the discounted price only when the details
        // exist and the cart yields a discount result.
        int price = mCart.getOriginPrice();
        if (mPromotionDetails != null) {
            ECShoppingCart.DiscountResult discount = mCart.getDiscountResult(mPromotionDetails);
            if (discount != null) {
                price = discount.getPrice();
            }
        }
        mCartSummary.setText(getString(R.string.ec_promotion_cart_summary, mCart.getProductCount(),
                StringUtils.formatPrice(String.valueOf(price))));
        // Checkout is allowed only while the cart holds something.
        mCheckout.setEnabled(!mCart.isEmpty());
        // Redraws the rows, since they show the state of the shared cart.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickAddToCart(View v, ECProductDetails product) {
        // A product with specifications is added once the user picks one.
        if (product.specDimensions != null && product.specDimensions.specDimension != null
                && !product.specDimensions.specDimension.isEmpty()) {
            ECProductItemSpecChooserFragment chooser = ECProductItemSpecChooserFragment.newInstance(product.toString());
            chooser.setOnSpecChooserListener(this);
            chooser.show(getSupportFragmentManager(), "ECProductItemSpecChooserFragment");
        } else {
            // A product without spec choices is added with its first spec's id, or 0 if it has
            // none.
            int specId = product.specs != null && product.specs.spec != null && !product.specs.spec.isEmpty()
                    ? product.specs.spec.get(0).specId : 0;
            mCart.addToCart(product, specId);
            updateCart();
        }
    }

    @Override
    public void onClickRemoveFromCart(View v, ECProductDetails product) {
        List<ECShoppingCart.ECShoppingCartItem> items = mCart.findCartItem(product.productId);
        if (items != null && !items.isEmpty()) {
            // Removes the last matching entry, so each tap takes off one unit; a product that is
            // not in the cart does nothing.
            mCart.removeFromCart(items.get(items.size() - 1));
            updateCart();
        }
    }

    @Override
    public void onSpecChooserOK(ECProductDetails productDetails, int chosenSpecId) {
        // A missing product or a spec id of 0 means nothing was chosen, and the cart is left
        // alone.
        if (productDetails != null && chosenSpecId != 0) {
            mCart.addToCart(productDetails, chosenSpecId);
            updateCart();
        }
    }

    @Override
    public void onSpecChooserCancel(ECProductDetails productDetails) {
    }

    /** Puts every picked product into the store's shopping cart, one request per product and spec. */
    final void checkout() {
        List<List<Predicate>> predicateLists = new ArrayList<List<Predicate>>();
        for (ECShoppingCart.ECShoppingCartItem item : mCart.getAllProductList()) {
            // One predicate list per cart item, each targeting cart number 0 with this store,
            // product and spec.
            predicateLists.add(new Predicate.PredicateBuilder().addIntPredicate("cartNumber", 0)
                    .addStringPredicate("storeId", mStoreId)
                    .addStringPredicate("productId", item.getProduct().productId)
                    .addIntPredicate("specId", item.getSpecId()).predicates);
        }
        // Disabled while the batch runs so a second tap cannot send it twice; only a failure
        // enables it again.
        mCheckout.setEnabled(false);
        new BatchAddToCartTask(predicateLists, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBatchAddToCartFinished(boolean isSuccess, int attemptCount) {
        if (isSuccess) {
            Toast.makeText(this, R.string.ec_promotion_added_to_cart, Toast.LENGTH_SHORT).show();
            // On success the screen closes; the local cart is not kept.
            finish();
        } else {
            Toast.makeText(this, R.string.ec_promotion_add_to_cart_failed, Toast.LENGTH_SHORT).show();
            mCheckout.setEnabled(true);
        }
    }

    /** Loads the promotion's details (Result.promotion of the promotion query). */
    static class GetPromotionDetailsTask extends YQLAsyncTask<String, Void, ECPromotionDetails> {
        private final WeakReference<ECPromotionDetailActivity> activityRef;

        GetPromotionDetailsTask(ECPromotionDetailActivity activity) {
            activityRef = new WeakReference<ECPromotionDetailActivity>(activity);
        }

        @Override
        protected ECPromotionDetails doInBackground(String... params) {
            // Each id is escaped inside double quotes, and the whole where-clause is URI-encoded
            // before being appended to the promotion query.
            String response = client.queryBase(ECStoreClient.promotionQuery + Uri.encode(" where storeId=\""
                    + ECStoreClient.escapeQuoted(params[0]) + "\" and promotionId=\""
                    + ECStoreClient.escapeQuoted(params[1]) + "\""));
            // A null response gives null, which showPromotion treats as an unavailable promotion.
            return response == null ? null : ECPromotionDetails.parse(response);
        }

        @Override
        protected void onPostExecute(ECPromotionDetails result) {
            ECPromotionDetailActivity activity = activityRef.get();
            // Results are dropped when the activity has been collected or is finishing.
            if (activity != null && !activity.isFinishing()) {
                activity.showPromotion(result);
            }
        }
    }
}
