/*
 * Shows a three-row list dialog that lets the user rate the app, send feedback or decline, and
 * records the choice. newInstance stores a flag in the arguments, and onCreateDialog copies it
 * into mIsUpdatePref, which onClick, logScreen and onDismiss all read. Because of this, those
 * callbacks only see the argument's value once the dialog has been built. With the flag set,
 * events are tagged "from_checkout" and the choice updates PreferenceUtils: the rating prompt is
 * disabled, the feedback version is stored, and the last invite time is saved on dismiss. Without
 * the flag, events are tagged "from_sidebar" and no preference changes.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

public class ECInviteRatingDialogFragment extends ECDialogFragment implements DialogInterface.OnClickListener {
    /**
     * Bundle key for the flag, so the value is restored from the arguments when the fragment is
     * recreated.
     */
    private static final String ARGUMENT_IS_UPDATE_PREF = "argument_is_update_pref";
    /**
     * Positions of the rows in the adapter built in onCreateDialog; the switch in onClick relies
     * on the array order matching these values.
     */
    private static final int ITEM_INDEX_RATE = 0;
    private static final int ITEM_INDEX_GIVE_FEEDBACK = 1;
    private static final int ITEM_INDEX_NOT_NOW = 2;
    /**
     * Stays false until onCreateDialog reads the argument.
     */
    private boolean mIsUpdatePref = false;

    public static ECInviteRatingDialogFragment newInstance(boolean isUpdatePref) {
        ECInviteRatingDialogFragment fragment = new ECInviteRatingDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_UPDATE_PREF, isUpdatePref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Row order here must match the ITEM_INDEX_ constants.
        String inviteItems[] = new String[] {
                getString(R.string.ec_invite_rating_rate),
                getString(R.string.ec_invite_rating_give_feedback),
                getString(R.string.ec_menu_not_now)
        };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.ec_spinner_item_dropdown, inviteItems);

        Bundle args = getArguments();
        mIsUpdatePref = args.getBoolean(ARGUMENT_IS_UPDATE_PREF, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(ViewUtils.createActivityMessageViewFromResource(getActivity(),
                R.string.ec_invite_rating_title));
        // Passing this as the listener sends each row tap to onClick, with the tapped row's
        // position as which.
        builder.setAdapter(adapter, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case ITEM_INDEX_RATE:
                if (getActivity() instanceof ECStoreActivity) {
                    ECStoreActivity activity = (ECStoreActivity) getActivity();
                    // Tries the store app first; if no activity handles that scheme, the store
                    // listing is opened in a browser instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.yahoo.mobile.client.android.ecstore")));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id=com.yahoo.mobile.client.android.ecstore")));
                    }
                    // The prompt is turned off only inside this branch, so a host that is not an
                    // ECStoreActivity leaves it enabled even though the tap is still tracked
                    // below.
                    if (mIsUpdatePref) {
                        PreferenceUtils.setSmartRatingEnabled(false);
                    }
                }

                if (mIsUpdatePref) {
                    SplunkTracker.trackSmartRating("rate", "from_checkout");
                } else {
                    SplunkTracker.trackSmartRating("rate", "from_sidebar");
                }

                break;
            case ITEM_INDEX_GIVE_FEEDBACK:
                if (getActivity() instanceof ECStoreActivity) {
                    ((ECStoreActivity) getActivity()).pushFragment(
                            ECUserFeedbackFragment.newInstance(),
                            R.anim.ec_slide_child_push_in,
                            R.anim.ec_slide_child_push_out);
                }

                // Stores the installed app's version code read from the package manager; on
                // NameNotFoundException the error is reported silently and nothing is stored.
                if (mIsUpdatePref) {
                    try {
                        int versionCode = getActivity().getPackageManager()
                                .getPackageInfo(getActivity().getPackageName(), 0).versionCode;
                        PreferenceUtils.setFeedbackVersionCode(versionCode);
                    } catch (PackageManager.NameNotFoundException nnfe) {
                        YCrashManager.handleSilentException(nnfe);
                    }
                }

                if (mIsUpdatePref) {
                    SplunkTracker.trackSmartRating("feedback", "from_checkout");
                } else {
                    SplunkTracker.trackSmartRating("feedback", "from_sidebar");
                }

                break;
            case ITEM_INDEX_NOT_NOW:
                if (mIsUpdatePref) {
                    SplunkTracker.trackSmartRating("not_now", "from_checkout");
                } else {
                    SplunkTracker.trackSmartRating("not_now", "from_sidebar");
                }
                break;
        }
        // Every choice, including an index outside the three rows, ends by closing the dialog,
        // which leads to onDismiss.
        dismiss();
    }

    @Override
    protected void logScreen() {
        // Reports that the dialog was shown, using the same source tag as the click events.
        if (mIsUpdatePref) {
            SplunkTracker.trackSmartRating("show", "from_checkout");
        } else {
            SplunkTracker.trackSmartRating("show", "from_sidebar");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only the checkout-flagged invite records a dismissal time, whether a row was tapped or
        // the dialog was cancelled.
        if (mIsUpdatePref) {
            PreferenceUtils.setLastInviteRatingTime(System.currentTimeMillis());
        }
    }
}
