/*
 * Shows a one-button alert telling the user that a surprise deal was already viewed or that its
 * time is up. The page type is stored in the arguments as an enum ordinal and read back in
 * onCreateDialog to pick the message. Dismissal is passed on to a listener that callers register
 * with setOnDismissListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;

public class ECSurpriseDealsNotificationDialogFragment extends ECDialogFragment {
	static final private String ARGUMENT_TYPE = "ui_type";

	/**
	 * Stored by ordinal, so the order of these constants decides how stored arguments are read
	 * back.
	 */
	public enum PageType {
		VIEWED,
		TIMEUP
	}

	private DialogInterface.OnDismissListener mDismissListener;

	public static ECSurpriseDealsNotificationDialogFragment newInstance(
			PageType type) {
		ECSurpriseDealsNotificationDialogFragment fragment = new ECSurpriseDealsNotificationDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARGUMENT_TYPE, type.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int type = getArguments().getInt(ARGUMENT_TYPE);

		TextView dialogTitle = (TextView) getActivity().getLayoutInflater()
				.inflate(R.layout.ec_dialog_title, null);

		// Any other stored value leaves the title text as inflated.
		if (type == PageType.TIMEUP.ordinal()) {
			dialogTitle.setText(R.string.ec_surprise_deals_timer_message);
		} else if (type == PageType.VIEWED.ordinal()) {
			dialogTitle.setText(R.string.ec_surprise_deals_viewed_message);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setView(dialogTitle).setPositiveButton(
						R.string.ec_surprise_deals_viewed_ok_label, null);

		return builder.create();
	}

	/**
	 * Optional; when none is set, dismissal triggers nothing beyond the base class.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDismissListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mDismissListener != null) {
			// Passes this fragment's own dialog to the listener rather than the dialog argument
			// received here.
			mDismissListener.onDismiss(getDialog());
		}
	}
}
