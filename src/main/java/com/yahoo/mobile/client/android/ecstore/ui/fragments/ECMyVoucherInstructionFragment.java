/*
 * Shows how to redeem one voucher. It displays a redemption description, sometimes extended with a
 * tax file number line, and a block of escrow details filled from the voucher's trust
 * registration. The voucher arrives as a string argument, is parsed once in onCreate, and is then
 * read while building the view. Screen tracking fires from setUserVisibleHint only between onStart
 * and onStop. A tab that is visible but not started, or started but hidden, logs nothing.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView;

public class ECMyVoucherInstructionFragment extends ECFragment {

    /**
     * Key for the voucher string that newInstance writes and getVoucher reads.
     */
    private static final String ARGUMENT_VOUCHER = "arg_voucher";

    /**
     * Parsed once in onCreate. onCreateView and getRedemptionDesc read this field rather than
     * parsing again.
     */
    private ECVoucher mVoucher;

    private GridLayout mEscrowData;
    private TextView mEscrowTitle;
    private TextView mInstructionView;
    private TextView mPublisherView;
    private TextView mAddressrView;
    private TextView mCodeView;
    private TextView mPersonView;
    private TextView mPhoneView;
    private TextView mEmailView;

    /**
     * The label and colon views for the phone and email rows are kept so they can be shown
     * together with their values.
     */
    private JustifiedTextView mPhoneLabel;
    private TextView mPhoneColon;
    private JustifiedTextView mEmailLabel;
    private TextView mEmailColon;

    private TextView mBankView;
    private TextView mDurationView;
    private TextView mMonetaryView;
    private TextView mDetailView;

    /**
     * True from onStart until onStop. It gates logScreen so that visibility hints arriving outside
     * that window are not tracked.
     */
    private boolean mIsStarted = false;

    public static ECMyVoucherInstructionFragment newInstance(ECVoucher voucher) {
        ECMyVoucherInstructionFragment fragment = new ECMyVoucherInstructionFragment();
        // A null voucher becomes an empty one, so the argument is always set.
        if (voucher == null) {
            voucher = new ECVoucher();
        }
        Bundle args = new Bundle();

        args.putString(ARGUMENT_VOUCHER, voucher.toString());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableSearchMenu(false);

        mVoucher = getVoucher();
    }

    @Override
    public void onStart() {
        super.onStart();

        mIsStarted = true;
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so a visibility hint that arrives while stopping no longer
        // logs the screen.
        mIsStarted = false;

        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Logs only when the fragment is both started and reported visible. A hint given before
        // onStart is therefore ignored.
        if (mIsStarted && isVisibleToUser) {
            logScreen();
        }
    }

    @Override
    protected void logScreen() {
        // Logs the same screen key to both YI13N and Flurry. Login status and bcookie are added
        // only on the Flurry side.
        YI13NTracker.trackScreen(YI13NTracker.voucherInstruction, new ECScreenParams(null, null, null, null));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.voucherInstruction)
                        .withLoginStatus().withBcookie());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_my_voucher_instruction, container, false);

        mInstructionView = (TextView) view.findViewById(R.id.redemption_desc);
        mInstructionView.setText(getRedemptionDesc());

        mEscrowTitle = (TextView) view.findViewById(R.id.escrow_title);
        mEscrowData = (GridLayout) view.findViewById(R.id.escrow_data);

        // The whole escrow section depends on a trust registration being present. Without one,
        // both the title and the grid are hidden.
        if (mVoucher.trustRegistration != null) {

            mEscrowTitle.setVisibility(View.VISIBLE);
            mEscrowData.setVisibility(View.VISIBLE);

            mPublisherView = (TextView) view.findViewById(R.id.publish_name);
            mPublisherView.setText(mVoucher.trustRegistration.publishName);

            mAddressrView = (TextView) view.findViewById(R.id.publish_address);
            mAddressrView.setText(mVoucher.trustRegistration.publishAddress);

            mCodeView = (TextView) view.findViewById(R.id.ein);
            mCodeView.setText(mVoucher.trustRegistration.EIN);

            mPersonView = (TextView) view.findViewById(R.id.person_in_charge);
            mPersonView.setText(mVoucher.trustRegistration.personInChargeName);

            mPhoneView = (TextView) view.findViewById(R.id.appeal_phone);
            mPhoneLabel = (JustifiedTextView) view.findViewById(R.id.appeal_phone_label);
            mPhoneColon = (TextView) view.findViewById(R.id.appeal_phone_colon);
            // The phone row is made visible only when a phone number exists. Otherwise its label,
            // colon and value keep the visibility set in the layout.
            if(!TextUtils.isEmpty(mVoucher.trustRegistration.appealPhone)) {
                mPhoneLabel.setVisibility(View.VISIBLE);
                mPhoneColon.setVisibility(View.VISIBLE);
                mPhoneView.setVisibility(View.VISIBLE);
                mPhoneView.setText(mVoucher.trustRegistration.appealPhone);
            }

            mEmailView = (TextView) view.findViewById(R.id.publish_email);
            mEmailLabel = (JustifiedTextView) view.findViewById(R.id.publish_email_label);
            mEmailColon = (TextView) view.findViewById(R.id.publish_email_colon);
            // The email row follows the same rule as the phone row, keyed on a non-empty publish
            // email.
            if (!TextUtils.isEmpty(mVoucher.trustRegistration.publishEmail)) {
                mEmailLabel.setVisibility(View.VISIBLE);
                mEmailColon.setVisibility(View.VISIBLE);
                mEmailView.setVisibility(View.VISIBLE);
                mEmailView.setText(mVoucher.trustRegistration.publishEmail);
            }

            mBankView = (TextView) view.findViewById(R.id.promise_bank_name);
            mBankView.setText(mVoucher.trustRegistration.promiseBankName);

            mDurationView = (TextView) view.findViewById(R.id.promise_when);
            mDurationView.setText(mVoucher.trustRegistration.promisePeriod);

            mMonetaryView = (TextView) view.findViewById(R.id.promise_price);
            mMonetaryView.setText(mVoucher.trustRegistration.promisePrice);

            mDetailView = (TextView) view.findViewById(R.id.promise_detail);
            mDetailView.setText(mVoucher.trustRegistration.promiseDetail);

        } else {
            mEscrowTitle.setVisibility(View.GONE);
            mEscrowData.setVisibility(View.GONE);
        }



        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_voucher);
    }

    /**
     * Starts from the voucher's redemption description, or an empty string if there is none.
     */
    private String getRedemptionDesc() {

        String instruction = "";

        if (mVoucher != null && !TextUtils.isEmpty(mVoucher.redemptionDesc) ) {
            instruction = mVoucher.redemptionDesc;
        }

        // Concert voucher has required field TaxFileNumber to redeem.
        if (mVoucher.product != null &&
                (mVoucher.product.attributes != null &&
                mVoucher.product.attributes.size() > 0) &&
                !TextUtils.isEmpty(mVoucher.taxFileNumber)) {

            // Only an attribute named exactly voucher_pd_type whose content is concertPeriod,
            // ignoring case, adds the line. The break ensures it is added at most once.
            for (ECProduct.Attribute attribute : mVoucher.product.attributes) {
                if ("voucher_pd_type".equals(attribute.name)
                        && "concertPeriod".equalsIgnoreCase(attribute.content)) {
                            // Example: description "Show ticket", a matching attribute and tax
                            // file number "X" yield "Show ticket", then a newline, then the
                            // template filled with "X".
                            instruction += "\n" + getString(R.string.ec_voucher_tax_file_number_template, mVoucher.taxFileNumber);
                            break;
                }
            }
        }

        return instruction;
    }

    /**
     * Returns null when no arguments exist. Otherwise it parses the string that newInstance
     * stored.
     */
    private ECVoucher getVoucher() {
        final Bundle args = getArguments();
        if (null == args) {
            return null;
        }
        String data = args.getString(ARGUMENT_VOUCHER);
        return ECVoucher.parseArgument(data, ECVoucher.class);
    }

}
