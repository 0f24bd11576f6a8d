/*
 * Shows a voucher product's instructions: its extra description and, when present, its escrow
 * trust registration details. The product is passed as a JSON string in the arguments and parsed
 * by getCurrentProductDetails when the view is built. onCreateView fills the views from the parsed
 * product; if no product is returned, the inflated layout is returned unfilled. The mandatory
 * trust fields are written whenever a trust registration exists, while the phone and email rows
 * are made visible only when their values are non-empty.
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
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView;

public class ECProductVoucherInstruction extends ECFragment {
    /**
     * Key under which newInstance stores the product JSON.
     */
    private static final String ARG_PRODUCT_DETAIL = "product_detail";

    private TextView mVoucherExtraDescription;

    private TextView mEscrowTitle;
    private GridLayout mEscrowData;

    private TextView mPublisherView;
    private TextView mAddressrView;
    private TextView mCodeView;
    private TextView mPersonView;
    private TextView mPhoneView;
    private TextView mEmailView;

    private TextView mBankView;
    private TextView mDurationView;
    private TextView mMonetaryView;
    private TextView mDetailView;

    private JustifiedTextView mPhoneLabel;
    private JustifiedTextView mEmailLabel;

    private TextView mPhoneColon;
    private TextView mEmailColon;

    /**
     * The JSON string is kept as-is in the arguments so it survives fragment recreation; it is
     * parsed only when the view is built.
     */
    public static ECProductVoucherInstruction newInstance(final String jsonStr) {
        ECProductVoucherInstruction fragment = new ECProductVoucherInstruction();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PRODUCT_DETAIL, jsonStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds an ECProductDetails from the stored JSON through parseArgument; onCreateView treats a
     * null result as having no product.
     */
    private ECProductDetails getCurrentProductDetails() {
        return ECProductDetails.parseArgument(getArguments().getString(ARG_PRODUCT_DETAIL), ECProductDetails.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getResources().getString(R.string.ec_voucher_instruction_title));
        View view = inflater.inflate(R.layout.ec_fragment_product_voucher_instruction, container, false);

        // Get data from arguments
        ECProductDetails product = getCurrentProductDetails();
        // With no product, the layout keeps its default content and visibility.
        if (product != null) {
            // Extra Description
            mVoucherExtraDescription = (TextView) view.findViewById(R.id.ec_voucher_extra_description);
            mVoucherExtraDescription.setText(product.extraDescription);

            // Escrow trust
            mEscrowTitle = (TextView) view.findViewById(R.id.ec_voucher_escrow_title);
            mEscrowData = (GridLayout) view.findViewById(R.id.ec_voucher_escrow_data);
            // Both the escrow title and the grid are set explicitly in each branch, so their
            // visibility does not depend on the layout's defaults.
            if (product.trustRegistration != null) {
                mEscrowTitle.setVisibility(View.VISIBLE);
                mEscrowData.setVisibility(View.VISIBLE);

                // push mandatory data to UI
                mPublisherView = (TextView) view.findViewById(R.id.ec_voucher_escrow_publisher_name);
                // Mandatory fields are set without checks; a null value simply shows as empty
                // text.
                mPublisherView.setText(product.trustRegistration.publishName);
                mAddressrView = (TextView) view.findViewById(R.id.ec_voucher_escrow_publisher_address);
                mAddressrView.setText(product.trustRegistration.publishAddress);
                mCodeView = (TextView) view.findViewById(R.id.ec_voucher_escrow_publisher_code);
                mCodeView.setText(product.trustRegistration.EIN);
                mPersonView = (TextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_name);
                mPersonView.setText(product.trustRegistration.personInChargeName);

                // push optional data to UI
                mPhoneView = (TextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_phone);
                mPhoneLabel = (JustifiedTextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_phone_label);
                mPhoneColon = (TextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_phone_colon);
                // The label, colon and value are revealed together, so the phone row appears only
                // when a number is present; TextUtils.isEmpty treats null and empty alike.
                if (!TextUtils.isEmpty(product.trustRegistration.appealPhone)) {
                    mPhoneLabel.setVisibility(View.VISIBLE);
                    mPhoneColon.setVisibility(View.VISIBLE);
                    mPhoneView.setVisibility(View.VISIBLE);
                    mPhoneView.setText(product.trustRegistration.appealPhone);
                }

                mEmailView = (TextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_email);
                mEmailLabel = (JustifiedTextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_email_label);
                mEmailColon = (TextView) view.findViewById(R.id.ec_voucher_escrow_in_charge_email_colon);
                // The email row follows the same rule: all three views become visible only for a
                // non-empty email.
                if (!TextUtils.isEmpty(product.trustRegistration.publishEmail)) {
                    mEmailLabel.setVisibility(View.VISIBLE);
                    mEmailColon.setVisibility(View.VISIBLE);
                    mEmailView.setVisibility(View.VISIBLE);
                    mEmailView.setText(product.trustRegistration.publishEmail);
                }

                // The bank, period, price and detail fields are written unconditionally, like the
                // mandatory block.
                mBankView = (TextView) view.findViewById(R.id.ec_voucher_escrow_manage_account);
                mBankView.setText(product.trustRegistration.promiseBankName);
                mDurationView = (TextView) view.findViewById(R.id.ec_voucher_escrow_manage_duration);
                mDurationView.setText(product.trustRegistration.promisePeriod);
                mMonetaryView = (TextView) view.findViewById(R.id.ec_voucher_escrow_manage_price);
                mMonetaryView.setText(product.trustRegistration.promisePrice);
                mDetailView = (TextView) view.findViewById(R.id.ec_voucher_escrow_manage_detail);
                mDetailView.setText(product.trustRegistration.promiseDetail);
            } else {
                // GONE removes the section's space from the layout, not just its drawing.
                mEscrowTitle.setVisibility(View.GONE);
                mEscrowData.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    protected void logScreen() {
        // Logs the voucher details screen with no product or store parameters.
        YI13NTracker.trackScreen(YI13NTracker.voucherDetails, new ECScreenParams(null, null, null, null));
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.ec_voucher_instruction_title);
    }
}
