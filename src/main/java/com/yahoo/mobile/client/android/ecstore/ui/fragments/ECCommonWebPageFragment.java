/*
 * Shows an arbitrary web page in the shared web page fragment, titled with the loaded page's own
 * title. newInstance stores the URL under "common_webpage" and the external-link flag in the
 * arguments, and sets the page type. onCreate turns off the search menu and reads the flag, and
 * onCreateView tunes zoom and viewport on the web view created by the superclass. Back finishes
 * the whole activity when the page was opened from an external link.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.ecstore.ui.ECWebView.PageType;

public class ECCommonWebPageFragment extends ECWebPageFragment {
    private boolean mIsFromExternalLink;

    /**
     * Create a new instance of this fragment with specified <em>url</em>
     */
    public static ECCommonWebPageFragment newInstance(String url) {
        return newInstance(url, false);
    }

    public static ECCommonWebPageFragment newInstance(String url, boolean isFromExternalLink) {
        ECCommonWebPageFragment webPageFragment = new ECCommonWebPageFragment();
        Bundle args = new Bundle();
        args.putString("common_webpage", url);
        args.putBoolean("isFromExternalLink", isFromExternalLink);
        webPageFragment.setArguments(args);

        webPageFragment.mPageType = PageType.COMMON_WEBPAGE;

        return webPageFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The load callback can arrive after the fragment has detached, when getActivity() is
        // null, so the title is set only while both views exist.
        if (mWebView != null && getActivity()!=null) {
            mTitle = mWebView.getTitle();
            getActivity().setTitle(mTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // disable search for common web apge
        enableSearchMenu(false);

        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        mIsFromExternalLink = getArguments().getBoolean("isFromExternalLink", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        WebSettings webSettings = mWebView.getSettings();

        // The title stays empty until onPageFinished replaces it with the page's title.
        getActivity().setTitle("");

        // Starts at 100 percent scale. Overview mode with a wide viewport fits wide pages to the
        // screen width.
        mWebView.setInitialScale(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        return root;
    }

    @Override
    public boolean onBackPressed() {
        //if web page is opened from an external app, clicking "Back" exits the shopping app immediately
        if (mIsFromExternalLink) {
            getActivity().finish();
            return true;
        }

        // Returning false reports the press as not consumed, so the caller's default back handling
        // applies.
        return false;
    }

}
