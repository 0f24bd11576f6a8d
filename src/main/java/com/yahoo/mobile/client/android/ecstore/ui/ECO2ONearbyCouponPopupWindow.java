package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.R;

import java.lang.ref.WeakReference;

/**
 * The reminder that new coupons are near, shown over the shopping tab. A tap on it closes it and
 * brings the shopping tab, where the nearby coupons are, to the front.
 */
public class ECO2ONearbyCouponPopupWindow extends PopupWindow implements View.OnClickListener {
    /** The screen that the reminder brings the coupons forward in; held weakly. */
    public WeakReference<ECStoreActivity> listenerRef;
    public final TextView messageView;

    public ECO2ONearbyCouponPopupWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.ec_o2o_nearby_coupon_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView = (TextView) getContentView().findViewById(R.id.nearby_coupon_popup_message);
        getContentView().setOnClickListener(this);
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        ECStoreActivity activity = listenerRef == null ? null : listenerRef.get();
        if (activity != null && !activity.isActivityDestroyed()) {
            activity.selectTab(ECConstants$ECStoreTab.DISCOVERY_STREAM);
        }
    }
}
