/*
 * Shows the user's e-coupons as a web page of type ECOUPON, titled from resources. Screen views go
 * to both the YI13N and Flurry trackers. On Sony compact models a preload notice is shown once
 * after the activity is created, and a preference records that it was shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogBuilder;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;
import com.yahoo.mobile.client.android.ecstore.util.PhoneUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

public class ECECouponsFragment extends ECWebPageFragment
{

    // Static Methods

    public static ECECouponsFragment newInstance()
    {
        ECECouponsFragment fragment = new ECECouponsFragment();
        // The page type is set before the fragment is attached, so the web page base class sees it
        // from onCreate on.
        fragment.mPageType = PageType.ECOUPON;
        return fragment;
    }


    // Public Methods

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The shown flag is saved right after the dialog opens, so the notice never returns even
        // if it is left without pressing OK.
        if (PhoneUtils.isSonyCompactModel() && !PreferenceUtils.isSonyPreloadDialogShown()) {
            showSonyPreloadDialog();
            PreferenceUtils.setSonyPreloadDialogShown();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title is read from resources in onCreate because resources are not available in
        // newInstance.
        mTitle = getResources().getString(R.string.my_ecoupons);
    }


    // Protected Methods

    @Override
    protected void logScreen()
    {
        YI13NTracker.trackScreen(YI13NTracker.ecouponsWeb, new ECScreenParams());
        FlurryTracker.logEvent("page_view_classic", 
                new ECFlurryParams().withScreen(YI13NTracker.ecouponsWeb).withLoginStatus().withBcookie());
    }


    // Private Methods

    private void showSonyPreloadDialog()
    {
        ECDialogBuilder builder = new ECDialogBuilder(getActivity());
        // The OK button only dismisses the dialog; the listener's fragment reference is not used.
        builder.setPositiveButton(R.string.ok, new PreloadDialogOkClickListener(this));
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_sony_preload, null));
        builder.show();
    }

    static class PreloadDialogOkClickListener implements DialogInterface.OnClickListener
    {
        final ECECouponsFragment fragment;

        PreloadDialogOkClickListener(ECECouponsFragment fragment)
        {
            super();
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    }
}
