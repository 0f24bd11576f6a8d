/*
 * Shows a marketing notes URL in the inherited web page fragment, zoomed out to fit the page with
 * pinch zoom enabled. The URL and an external-link flag travel in the arguments. The flag decides
 * in onBackPressed whether back closes the whole activity.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

public class ECMarketingActivityNoteFragment extends ECWebPageFragment{
    private boolean mIsFromExternalLink;

    public static ECMarketingActivityNoteFragment newInstance(String fetchUrl) {
        return newInstance(fetchUrl, false);
    }

    public static ECMarketingActivityNoteFragment newInstance(String fetchUrl,
            boolean fromExternalLink) {
        ECMarketingActivityNoteFragment fragment = new ECMarketingActivityNoteFragment();
        Bundle args = new Bundle();
        // The URL goes under the marketing_activity key, and the page type is set on the fragment
        // before it is attached.
        args.putString("marketing_activity", fetchUrl);
        args.putBoolean("isFromExternalLink", fromExternalLink);
        fragment.setArguments(args);

        fragment.mPageType = PageType.MARKETING_ACTIVITY;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        mTitle = getResources().getString(R.string.notes_title);
        mIsFromExternalLink = getArguments().getBoolean("isFromExternalLink", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These settings are changed after the parent has created mWebView. A wide viewport with
        // overview mode fits the page to the screen width, and zoom works by gesture with the
        // on-screen buttons hidden.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setInitialScale(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // When opened from an external link, back finishes the activity and reports the event as
        // handled; otherwise returning false leaves back handling to the caller.
        if(mIsFromExternalLink){
            getActivity().finish();
            return true;
        }
        return false;
    }
}
