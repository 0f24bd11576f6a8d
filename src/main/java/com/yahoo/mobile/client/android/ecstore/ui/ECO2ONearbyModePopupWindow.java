package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$NearbyMode;
import com.yahoo.mobile.client.android.ecstore.R;

/**
 * The coupon list's choice of which coupons to list: all the coupons around, or only those close
 * by. A choice closes the popup and goes to the listener.
 */
public class ECO2ONearbyModePopupWindow extends PopupWindow implements View.OnClickListener {
    public final TextView mAllCouponOption;
    public final TextView mNearbyCouponOption;
    private final ECO2ONearbyModePopupWindow$OnNearbyModeEventListener listener;

    public ECO2ONearbyModePopupWindow(Activity activity, ECO2ONearbyModePopupWindow$OnNearbyModeEventListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.o2o_nearby_mode_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.listener = listener;
        mAllCouponOption = (TextView) getContentView().findViewById(R.id.nearby_mode_all_coupon);
        mNearbyCouponOption = (TextView) getContentView().findViewById(R.id.nearby_mode_nearby_coupon);
        mAllCouponOption.setOnClickListener(this);
        mNearbyCouponOption.setOnClickListener(this);
        setOutsideTouchable(true);
    }

    /** The title of the all-coupons choice, with its number of coupons. */
    public static String getAllCouponTitle(Context context, int count) {
        return context.getString(R.string.o2o_nearby_mode_all_coupon, count);
    }

    /** The title of the close-by choice, with its number of coupons. */
    public static String getNearbyTitle(Context context, int count) {
        return context.getString(R.string.o2o_nearby_mode_nearby_coupon, count);
    }

    /** Whether the choices take taps (not while the list is loading). */
    public void updateTouchable(boolean touchable) {
        mAllCouponOption.setEnabled(touchable);
        mNearbyCouponOption.setEnabled(touchable);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onNearbyModeChanged(v == mAllCouponOption ? ECConstants$NearbyMode.ALL_COUPON
                    : ECConstants$NearbyMode.NEARBY_COUPON);
        }
    }
}
