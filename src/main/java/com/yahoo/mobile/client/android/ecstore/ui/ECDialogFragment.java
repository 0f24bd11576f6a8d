package com.yahoo.mobile.client.android.ecstore.ui;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

/**
 * Base for the app's dialogs: logs its screen when started, and tells whether it is still
 * attached to a live activity.
 */
public class ECDialogFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        logScreen();
    }

    protected void logScreen() {
    }

    /**
     * False when there is no activity, or when the activity is finishing or destroyed, or when the
     * dialog is not added, is detached or is being removed.
     */
    public boolean isValid() {
        Activity activity = getActivity();
        boolean isActivityDestroyed = false;
        if (activity instanceof ECStoreActivity) {
            isActivityDestroyed = ((ECStoreActivity) activity).isActivityDestroyed();
        }
        return activity != null && !activity.isFinishing() && !isActivityDestroyed && isAdded() && !isDetached()
                && !isRemoving();
    }
}
