/*
 * Shows a one-button alert about a surprise deal, with its message chosen by an int type. The type
 * is matched against ordinals of ECProductItemFragment$ProductPageType, timer deals or scratch
 * deals. When the dialog is dismissed, the hosting activity switches to the discovery stream tab.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$ECStoreTab;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

public class ECSurpriseDealsDialogFragment extends ECDialogFragment {
	static final private String ARGUMENT_TYPE = "ui_type";

	private int mType;

	public static ECSurpriseDealsDialogFragment newInstance(int type) {
		ECSurpriseDealsDialogFragment fragment = new ECSurpriseDealsDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARGUMENT_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Holds the ordinal passed to newInstance.
		mType = getArguments().getInt(ARGUMENT_TYPE);

		TextView dialogTitle = (TextView) getActivity().getLayoutInflater()
				.inflate(R.layout.ec_dialog_title, null);

		// Values other than these two ordinals leave the title text as inflated.
		if (mType == ECProductItemFragment$ProductPageType.TIMER_DEALS.ordinal()) {
			dialogTitle.setText(R.string.ec_surprise_deals_timer_message);
		} else if (mType == ECProductItemFragment$ProductPageType.SCRACH_DEALS.ordinal()) {
			dialogTitle.setText(R.string.ec_surprise_deals_scratch_message);
		}

		// With a null click listener the OK button only closes the dialog, which leads to
		// onDismiss below.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(dialogTitle)
				.setPositiveButton(R.string.ec_surprise_deals_timer_ok_label,
						null);
		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// After any dismissal the user is sent to the discovery stream tab; a detached fragment
		// skips this.
		ECStoreActivity activity = (ECStoreActivity) getActivity();
		if (activity != null) {
			activity.selectTab(ECConstants$ECStoreTab.DISCOVERY_STREAM);
		}
	}
}
