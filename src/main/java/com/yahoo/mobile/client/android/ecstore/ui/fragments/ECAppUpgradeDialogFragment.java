/*
 * Builds the app upgrade prompt, either optional or forced, from arguments set by newInstance.
 * onCreateDialog reads the force flag into mIsForceUpgrade and fills one TextView with the message
 * and any release notes. It adds an upgrade button and, when the upgrade is not forced, a later
 * button. The button listeners and onCancel read this fragment's weak listener reference and flag.
 * They therefore report correctly only after onCreateDialog has run, and only while a listener is
 * still reachable.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECVersions;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

public class ECAppUpgradeDialogFragment extends ECDialogFragment
{
    /**
     * Set from the arguments in onCreateDialog. onCancel and UpgradeLaterClickListener read it so
     * that dismissals report whether the upgrade was forced.
     */
    boolean mIsForceUpgrade = false;

    /**
     * Weak so the dialog does not keep its listener alive. It is not stored in the arguments, so a
     * recreated fragment has no listener until setOnAppUpgradeDialogListener is called again.
     */
    WeakReference<ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener> mOnAppUpgradeDialogListenerRef;

    static final String ARGUMENT_IS_FORCE_UPGRADE = "argument_force_upgrade";
    static final String ARGUMENT_CURRENT_VERSION = "argument_current_version";
    static final String ARGUMENT_APP_VERSION = "argument_app_version";

    /**
     * Creates new dialog fragment by given an app version string
     */
    public static ECAppUpgradeDialogFragment newInstance(boolean forceUpgrade, String currentVersion, ECVersions versions)
    {
        ECAppUpgradeDialogFragment fragment = new ECAppUpgradeDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_FORCE_UPGRADE, forceUpgrade);
        args.putString(ARGUMENT_CURRENT_VERSION, currentVersion);
        // The versions object travels as its string form and is parsed back in onCreateDialog; a
        // null one leaves the key out.
        if (versions != null)
        {
            args.putString(ARGUMENT_APP_VERSION, versions.toString());
        }

        fragment.setArguments(args);

        return fragment;
    }

    public void setOnAppUpgradeDialogListener(ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener listener)
    {
        mOnAppUpgradeDialogListenerRef = new WeakReference<ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener>(listener);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        mIsForceUpgrade = getArguments().getBoolean(ARGUMENT_IS_FORCE_UPGRADE);
        String currentVersion = getArguments().getString(ARGUMENT_CURRENT_VERSION);
        ECVersions versions = ECVersions.parseArgument(getArguments().getString(ARGUMENT_APP_VERSION), ECVersions.class);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.rd_dialog_app_upgrade, null);

        TextView dialogText = (TextView)dialogView;

        if (mIsForceUpgrade)
        {
            String upgradeUrgeText = dialogText.getContext().getResources().getString(R.string.rd_upgrade_msg_upgrade_urgely);
            // The forced text is a format string whose placeholder receives the current version.
            dialogText.setText(String.format(upgradeUrgeText, currentVersion));
        }
        else
        {
            dialogText.setText(R.string.rd_upgrade_msg_upgrade);
        }

        // The description goes after a blank line, and each literal "&#92;n" in it becomes a real
        // line break. For example, "Fixes&#92;nFaster" shows as two lines.
        if (versions != null && !TextUtils.isEmpty(versions.f_android_update_desc))
        {
            dialogText.append("\n\n"+versions.f_android_update_desc.replace("&#92;n", "\n"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(), R.string.rd_upgrade_title)).setView(dialogView);
        builder.setPositiveButton(R.string.rd_upgrade_upgrade_button, new UpgradeConfirmClickListener(this));
        // A forced upgrade gets no later button, so upgrade is its only button.
        if (!mIsForceUpgrade)
        {
            builder.setNegativeButton(R.string.rd_upgrade_later_button, new UpgradeLaterClickListener(this));
        }

        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Cancelling is reported like the later button, as a dismissal carrying the force flag.
        // Nothing is sent if no listener was set or it has been collected.
        super.onCancel(dialog);

        if (mOnAppUpgradeDialogListenerRef != null)
        {
            ECAppUpgradeDialogFragment$OnAppUpgradeDialogListener listener = mOnAppUpgradeDialogListenerRef.get();

            if (listener != null)
            {
                listener.onUpgradeDismissed(mIsForceUpgrade);
            }
        }
    }
}
