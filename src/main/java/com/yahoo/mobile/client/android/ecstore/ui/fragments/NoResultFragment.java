/*
 * Shows a fixed no-results image and message under an optional title taken from its arguments.
 * newInstance packs the title and a search-menu flag into the argument bundle. onCreate reads the
 * flag and passes it to enableSearchMenu, and onCreateView reads the title and sets it as the
 * activity title. Both values live in the arguments, so they are restored when the system
 * recreates the fragment.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;

public class NoResultFragment extends ECFragment {

    private static final String ARG_TITLE_TEXT = "titleText";
    private static final String ARG_ENABLE_SEARCH_MENU = "enable_search_menu";

    private String mTitleText;
    private ImageView mImageView;
    private TextView mTextView;

    /**
     * The system recreates fragments through this constructor, so settings travel in the arguments
     * rather than as constructor parameters.
     */
    public NoResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getBoolean yields false when the key is absent.
            boolean enableSearchMenu = getArguments().getBoolean(ARG_ENABLE_SEARCH_MENU);
            enableSearchMenu(enableSearchMenu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without arguments mTitleText stays null, and the activity title is then set to null.
        if (getArguments() != null) {
            mTitleText = getArguments().getString(ARG_TITLE_TEXT);
        }

        View v = inflater.inflate(R.layout.ec_fragment_no_result, container, false);
        mImageView = (ImageView) v.findViewById(R.id.ivNoSearchResult);
        mImageView.setImageResource(R.drawable.ic_no_product_found);
        mTextView = (TextView) v.findViewById(R.id.tvSearchResult);
        mTextView.setText(R.string.ec_no_result_text);

        v.setBackgroundColor(v.getContext().getResources().getColor(R.color.ec_product_background));
        v.setVisibility(View.VISIBLE);
        // getTitle returns mTitleText, which is set only above, so this call must follow the
        // argument read.
        getActivity().setTitle(getTitle());
        return v;
    }

    /**
     * Null until onCreateView has run, and also when no title was given.
     */
    @Override
    public String getTitle() {
        return mTitleText;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment NoResultFragment.
     */
    public static NoResultFragment newInstance(String titleText) {
        // The search menu is off by default.
        return NoResultFragment.newInstance(titleText, false);
    }

    /**
     * A null titleText is stored as is, and getTitle later returns null.
     */
    public static NoResultFragment newInstance(String titleText,
            boolean enableSearchMenu) {
        NoResultFragment fragment = new NoResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE_TEXT, titleText);
        args.putBoolean(ARG_ENABLE_SEARCH_MENU, enableSearchMenu);
        fragment.setArguments(args);
        return fragment;
    }
}
