package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.tasks.AddToProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.DeleteFromProductCollectionTask;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils;

/**
 * The heart on a product: shows whether the product is in the signed-in user's favourites, and a
 * tap adds it to them or takes it out (signing in first when nobody is). The listener hears each
 * change that the tap asks for.
 */
public class AddProductCollectionButton extends ImageButton implements View.OnClickListener {
    private ECProduct product;
    /** The tracked module the button sits in ("items", "iteminfo", ...). */
    private String moduleName;
    private AddProductCollectionButton$OnProductCollectionEventListener listener;

    public AddProductCollectionButton(Context context) {
        this(context, null);
    }

    public AddProductCollectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ec_collection_button);
        setBackgroundColor(0);
        setOnClickListener(this);
    }

    public void setOnProductCollectionEventListener(AddProductCollectionButton$OnProductCollectionEventListener listener) {
        this.listener = listener;
    }

    /** Shows the product's favourite state; a null product disables the button. */
    public void setProduct(ECProduct product) {
        this.product = product;
        setEnabled(product != null);
        setSelected(product != null && product.getIsFavorite());
    }

    /** Like setProduct, and names the tracked module that the taps are counted in. */
    public void bindProduct(ECProduct product, String moduleName) {
        this.moduleName = moduleName;
        setProduct(product);
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (product == null || FastClickUtils.isFastClick() || !(context instanceof Activity)
                || !NetworkUtils.login((Activity) context)) {
            return;
        }
        boolean adding = !product.getIsFavorite();
        if (adding) {
            new AddToProductCollectionTask(context).executeOnExecutor(YQLAsyncTask.threadPool, product);
        } else {
            new DeleteFromProductCollectionTask(context).executeOnExecutor(YQLAsyncTask.threadPool, product);
        }
        setSelected(adding);
        YI13NTracker.trackEvent("tap", new ECEventParams(moduleName, "favorite", "btn", product.productId,
                product.getName(), 0, 0, adding ? "on" : "off"));
        if (listener != null) {
            listener.onProductCollectionChanged(product, adding);
        }
    }
}
