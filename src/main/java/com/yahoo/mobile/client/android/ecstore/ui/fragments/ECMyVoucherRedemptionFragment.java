/*
 * Shows the details of one voucher: order number, store, product, price, validity period, status,
 * serial number and a QR code drawn in the background. newInstance writes the voucher as a string
 * into the arguments, onCreate parses it back, and onCreateView fills the views and turns the
 * numeric status into a label and a QR colour. onActivityCreated then starts
 * DisplayQRCodeBitmapTask for statuses 1 to 8 with that colour, so it depends on setVoucherStatus
 * having already run in onCreateView. Tapping the order number opens the order list.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECMyVoucherRedemptionFragment extends ECFragment {

    private static final String ARGUMENT_VOUCHER = "arg_voucher";

    /**
     * A null voucher becomes an empty ECVoucher so the arguments always hold a string; the string
     * comes from toString and is read back by getVoucher through ECVoucher.parseArgument, so the
     * two formats must match.
     */
    public static ECMyVoucherRedemptionFragment newInstance(ECVoucher voucher) {
        ECMyVoucherRedemptionFragment fragment = new ECMyVoucherRedemptionFragment();

        if (null == voucher) {
            voucher = new ECVoucher();
        }

        Bundle args = new Bundle();
        args.putString(ARGUMENT_VOUCHER, voucher.toString());
        fragment.setArguments(args);

        return fragment;
    }

    private TextView mTextOrderID;
    private TextView mTextStoreName;
    private TextView mTextProductName;
    private TextView mTextProductPrice;
    private TextView mTextPromotionPeriod;
    private TextView mTextStartus;
    private TextView mTextQRCodeSerial;
    /**
     * Written by DisplayQRCodeBitmapTask.onPostExecute once the bitmap is ready.
     */
    ImageView mImageQRCode;

    private TextView mTextQRCodeMessage;
    private View mViewQRCodeBackground;
    /**
     * Colour handed to the QR task; setVoucherStatus starts it at gray and setQRCodeMessage
     * switches it to red.
     */
    private int mColorQRCode;
    /**
     * Numeric status parsed from the voucher, 0 when the voucher has none or it is not a number;
     * only 1 to 8 get a QR code.
     */
    private int mVoucherStatus;
    private DisplayQRCodeBitmapTask mDisplayQRCodeBitmapTask;
    private boolean mIsStarted;

    /**
     * Parsed once in onCreate; null only when the fragment has no arguments.
     */
    ECVoucher mECVoucher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        // Parsed here rather than in onCreateView so a recreated view reuses the same object.
        mECVoucher = getVoucher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher_redemption, container, false);

        mTextOrderID = (TextView) view.findViewById(R.id.text_order_id);
        // Fast repeated taps are ignored; the order list is pushed only when an activity is
        // attached, while the tap event is always logged and the Flurry event only when a voucher
        // exists.
        mTextOrderID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    ECOrderListFragment fragment = ECOrderListFragment.newInstance();

                    ECStoreActivity activity = (ECStoreActivity) getActivity();
                    if (null != activity) {
                        activity.pushFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_right);
                    }

                    YI13NTracker.trackEvent("tap",
                            new ECEventParams(
                                    "voucher_info",
                                    "order_inqury",
                                    null, null, null, 0, 0, null, null));

                    if (mECVoucher != null) {
                        FlurryTracker.logEvent("voucher_order_click",
                                new ECFlurryParams()
                                        .putIfNotEmpty("target_id", mECVoucher.productId)
                                        .putIfNotEmpty("target_name", mECVoucher.title));
                    }
                }
            }
        });
        mTextStoreName = (TextView) view.findViewById(R.id.text_store_name);
        mTextProductName = (TextView) view.findViewById(R.id.text_product_name);
        mTextProductPrice = (TextView) view.findViewById(R.id.text_product_price);
        mTextPromotionPeriod = (TextView) view.findViewById(R.id.text_promotion_period);
        mTextStartus = (TextView) view.findViewById(R.id.text_status);
        mTextQRCodeSerial = (TextView) view.findViewById(R.id.text_qrcode_serial);
        mTextQRCodeMessage = (TextView) view.findViewById(R.id.text_qrcode_message);
        mImageQRCode = (ImageView) view.findViewById(R.id.img_qrcode);
        mViewQRCodeBackground = view.findViewById(R.id.layout_qrcode_background);

        if (mECVoucher != null) {
            // Colours only the '(' and ')' characters by giving each a span one character long at
            // its first index, so this relies on the formatted text containing both.
            String orderID  = String.format(getResources().getString(
                    R.string.voucher_order_number), mECVoucher.orderId);
            Spannable spannable = new SpannableString(orderID);
            int color = getResources().getColor(R.color.ec_text_dark_blue);
            spannable.setSpan(new ForegroundColorSpan(color), orderID.indexOf("("),
                    orderID.indexOf("(") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), orderID.indexOf(")"),
                    orderID.indexOf(")") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextOrderID.setText(spannable);

            if (mECVoucher.store != null) {
                mTextStoreName.setText(mECVoucher.store.storeName);
            }
            mTextProductName.setText(mECVoucher.title);
            mTextProductPrice.setText(StringUtils.formatPrice(mECVoucher.price));
            // Both timestamps use the same yyyy/MM/dd pattern, joined by " - ".
            mTextPromotionPeriod.setText(StringUtils.formatTimestamp(mECVoucher.startTime, "yyyy/MM/dd") +
                    " - " + StringUtils.formatTimestamp(mECVoucher.expiredTime, "yyyy/MM/dd"));
            // Setting the status here also fixes mColorQRCode before onActivityCreated reads it.
            mVoucherStatus = parseInteger(mECVoucher.status, 0);
            setVoucherStatus(mVoucherStatus);

            // Label on the first line, grouped serial number on the second.
            String serial = getResources().getString(R.string.voucher_qrcode_serial) +
                    "\n" + StringUtils.splitIntoGroups(mECVoucher.serialNumber);

            mTextQRCodeSerial.setText(serial);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
    }

    @Override
    public void onStop() {
        mIsStarted = false;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logs only when the fragment is started, since this hint can be set before onStart.
        if (mIsStarted && isVisibleToUser) {
            logScreen();
        }
    }

    @Override
    protected void logScreen() {
        // Nothing is logged unless both the voucher and its product are present.
        if (mECVoucher != null && mECVoucher.product != null) {
            YI13NTracker.trackScreen(YI13NTracker.voucherMain,
                    new ECScreenParams(
                            mECVoucher.product.getProductName(),
                            mECVoucher.productId,
                            mECVoucher.getVoucherStatus().toString(), null));

            FlurryTracker.logEvent("page_view_classic",
                    new ECFlurryParams()
                            .withScreen(YI13NTracker.voucherMain)
                            .withLoginStatus()
                            .withBcookie());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Cancels a task left from an earlier run so at most one QR task runs.
        if (mDisplayQRCodeBitmapTask != null) {
            mDisplayQRCodeBitmapTask.cancel(true);
            mDisplayQRCodeBitmapTask = null;
        }

        // mVoucherStatus stays 0 when mECVoucher is null, so this range check also guards the
        // serial number read below; for example a status of "3" draws a gray code while "abc"
        // parses to 0 and draws none.
        if (mVoucherStatus > 0 && mVoucherStatus < 9) {
            mDisplayQRCodeBitmapTask = new DisplayQRCodeBitmapTask(this, getQRCodeSize(), mColorQRCode);

            mDisplayQRCodeBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mECVoucher.serialNumber);
        }
    }

    private int getQRCodeSize() {
        // For example a 1080-pixel-wide screen gives a 540-pixel code.
        return ViewUtils.getScreenWidth() / 2;
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps a late bitmap from being delivered after the fragment is destroyed.
        if (mDisplayQRCodeBitmapTask != null) {
            mDisplayQRCodeBitmapTask.cancel(true);
            mDisplayQRCodeBitmapTask = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return getString(R.string.voucher_redemption_detail);
    }

    private ECVoucher getVoucher() {
        Bundle bundle = getArguments();
        // Returns null when no arguments were set.
        return null == bundle ? null : ECVoucher.parseArgument(bundle.getString(ARGUMENT_VOUCHER), ECVoucher.class);
    }

    /**
     * Every state that shows a message uses red, marks the QR background selected and tints the
     * serial text; the red colour also becomes the QR colour.
     */
    private void setQRCodeMessage(String message) {
        mColorQRCode = getResources().getColor(R.color.ec_text_medium_red);
        mViewQRCodeBackground.setSelected(true);
        mTextQRCodeSerial.setTextColor(mColorQRCode);
        mTextQRCodeMessage.setText(message);
        mTextQRCodeMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the colour to gray and shows the QR block first, so each call starts from the same
     * state; status 3 keeps gray with no message, and any value outside 1 to 8 hides the whole QR
     * block.
     */
    private void setVoucherStatus(int status) {
        mColorQRCode = getResources().getColor(R.color.ec_text_medium_gray);
        mViewQRCodeBackground.setVisibility(View.VISIBLE);

        switch (status) {
            case 1:
                mTextStartus.setText(getString(R.string.voucher_status_available));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_available));
                break;
            case 2:
                mTextStartus.setText(getString(R.string.voucher_status_expired));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_expired));
                break;
            case 3:
                mTextStartus.setText(getString(R.string.voucher_status_exchanged));
                mViewQRCodeBackground.setSelected(false);
                mTextQRCodeMessage.setVisibility(View.GONE);
                break;
            case 4:
                mTextStartus.setText(getString(R.string.voucher_status_used));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_used));
                break;
            case 5:
                mTextStartus.setText(getString(R.string.voucher_status_frozen));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_frozen));
                break;
            case 6:
                mTextStartus.setText(getString(R.string.voucher_status_refunded));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_refunded));
                break;
            case 7:
                mTextStartus.setText(getString(R.string.voucher_status_not_started_yet));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_not_started_yet));
                break;
            case 8:
                mTextStartus.setText(getString(R.string.voucher_status_abuse));
                setQRCodeMessage(getString(R.string.voucher_qrcode_instructions_for_abuse));
                break;
            default:
                mViewQRCodeBackground.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for both null and non-numeric text, so either
     * case returns defaultValue.
     */
    private int parseInteger(String s, int defaultValue) {
        int result = defaultValue;

        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // keep the default value
        }

        return result;
    }

    /**
     * Holds the fragment weakly so a pending task does not keep it alive; the bitmap is built on a
     * worker thread and applied on the main thread.
     */
    static class DisplayQRCodeBitmapTask extends AsyncTask<String, Void, Bitmap> {

        private WeakReference<ECMyVoucherRedemptionFragment> fragmentRef;
        private int qrCodeSize;
        private int qrColor;

        public DisplayQRCodeBitmapTask (ECMyVoucherRedemptionFragment fragment, int qrCodeSize, int qrColor) {
            this.fragmentRef = new WeakReference<ECMyVoucherRedemptionFragment>(fragment);
            this.qrCodeSize = qrCodeSize;
            this.qrColor = qrColor;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the voucher serial number passed in onActivityCreated.
            return BitmapUtils.createQRCodeBitmap(params[0], qrCodeSize, qrColor);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ECMyVoucherRedemptionFragment fragment = fragmentRef.get();
            // Skips the update when the fragment has been collected or is no longer valid.
            if (fragment != null && fragment.isValid()) {
                fragment.mImageQRCode.setImageBitmap(bitmap);
            }
        }
    }
}
