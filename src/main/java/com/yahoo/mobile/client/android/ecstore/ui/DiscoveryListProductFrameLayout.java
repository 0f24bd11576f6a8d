package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.stream.StreamSourceType;

/**
 * A product card of the discovery feed, sized by the card ratio: picture, title, rating, name,
 * prices, sold count and location, with an options button. The row puts its product, position and
 * source on the card, so taps report what the card shows now.
 */
public class DiscoveryListProductFrameLayout extends RectangularFrameLayout implements View.OnClickListener {
    public TextView titleView;
    public TextView subtitleView;
    public TextView nameView;
    public URIImageView imageView;
    public TextView discountView;
    public TextView soldView;
    public TextView originalPriceView;
    public TextView ratingView;
    public TextView storeView;
    /** The overlay that a removed or sponsored card shows; inflated into extraView on first use. */
    public ViewStub stub;
    public View extraView;
    public int position;
    public ECProduct product;
    public StreamSourceType streamSourceType;
    private View optionButton;
    private DiscoveryListProductFrameLayout$OnProductItemEventListener listener;

    public DiscoveryListProductFrameLayout(Context context) {
        super(context);
    }

    public DiscoveryListProductFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.discovery_card_title);
        subtitleView = (TextView) findViewById(R.id.discovery_card_subtitle);
        nameView = (TextView) findViewById(R.id.discovery_card_name);
        imageView = (URIImageView) findViewById(R.id.discovery_card_image);
        discountView = (TextView) findViewById(R.id.discovery_card_discount);
        soldView = (TextView) findViewById(R.id.discovery_card_sold);
        originalPriceView = (TextView) findViewById(R.id.discovery_card_original_price);
        ratingView = (TextView) findViewById(R.id.discovery_card_rating);
        storeView = (TextView) findViewById(R.id.discovery_card_store);
        stub = (ViewStub) findViewById(R.id.discovery_card_extra_stub);
        optionButton = findViewById(R.id.discovery_card_option);
        optionButton.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setOnProductItemEventListener(DiscoveryListProductFrameLayout$OnProductItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == optionButton) {
            listener.onProductButtonClick(v, position, product, streamSourceType);
        } else {
            listener.onProductClick(position, product, streamSourceType);
        }
    }
}
