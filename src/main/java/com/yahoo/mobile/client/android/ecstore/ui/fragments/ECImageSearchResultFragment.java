/*
 * Shows a photo search's results: the photo, a child category fragment whose clicks narrow the
 * search, a result count and a product grid. Each search builds a new
 * ECImageSearchProductListAdapter from the photo id, optional store id and the picked category
 * ids, and hides the count until the adapter reports its total through onDataReady. The adapter
 * outlives the view, so a rebuilt view reattaches it instead of searching again. A tap on a grid
 * item pushes the product page onto the store activity's stack.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchProducts;
import com.yahoo.mobile.client.android.ecstore.ui.ECImageSearchCropActivity;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECImageSearchProductListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECImageSearchProductListAdapter$OnDataReadyListener;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

/**
 * The products that look like the cropped photo (the crop screen's result, plus the store id when
 * the search started in a store): the photo, the category buttons that narrow the search, the
 * count and the product grid. A tap opens the product page.
 */
public class ECImageSearchResultFragment extends ECFragment implements AdapterView.OnItemClickListener,
        ECImageSearchProductListAdapter$OnDataReadyListener,
        ECImageSearchCategoryFragment.OnCategoryClickEventListener {

    private String mPhotoId;
    private String mImageUrl;
    private String mStoreId;
    /** The category ids that the picked category button gives; null searches all categories. */
    private String mCategoryIds;

    private GridView mGridView;
    private TextView mResultCountView;
    private ECImageSearchProductListAdapter mAdapter;

    /** The crop screen's result extras, and "storeId" when the search is in a store. */
    public static ECImageSearchResultFragment newInstance(Bundle arguments) {
        ECImageSearchResultFragment fragment = new ECImageSearchResultFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableSearchMenu(false);
        Bundle args = getArguments();
        // Without arguments the ids stay null and the adapter is built with nulls.
        if (args != null) {
            mPhotoId = args.getString(ECImageSearchCropActivity.EXTRA_PHOTO_ID);
            mImageUrl = args.getString(ECImageSearchCropActivity.EXTRA_IMAGE_URL);
            mStoreId = args.getString("storeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ec_image_search_result_fragment, container, false);
        getActivity().setTitle(getTitle());

        URIImageView imageView = (URIImageView) root.findViewById(R.id.image_search_image);
        // An empty URL leaves the image view unset.
        if (!TextUtils.isEmpty(mImageUrl)) {
            imageView.setURL(mImageUrl);
        }
        mResultCountView = (TextView) root.findViewById(R.id.image_search_result_count);
        mGridView = (GridView) root.findViewById(R.id.image_search_result_list);
        mGridView.setOnItemClickListener(this);

        // A restored child fragment is reused so the category buttons are not added twice; the
        // listener is set again either way, since this fragment instance handles the clicks.
        ECImageSearchCategoryFragment categoryFragment = (ECImageSearchCategoryFragment)
                getChildFragmentManager().findFragmentById(R.id.image_search_category);
        if (categoryFragment == null) {
            categoryFragment = new ECImageSearchCategoryFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.image_search_category, categoryFragment).commit();
        }
        categoryFragment.setOnCategoryClickEventListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // the loaded results stay with the fragment when its view is built again
        if (mAdapter == null) {
            // First build of the view: start the search, which also hides the count.
            search();
        } else {
            // A rebuilt view gets the kept adapter back, and its count is shown again from the
            // adapter's total.
            mGridView.setAdapter(mAdapter);
            onDataReady(mAdapter.getTotalCount());
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.ec_image_search_result_title);
    }

    @Override
    public boolean isImageSearchVisible() {
        return false;
    }

    private void search() {
        mResultCountView.setVisibility(View.INVISIBLE);
        // A new adapter replaces the old one, so a category change restarts the results from the
        // beginning with the current mCategoryIds.
        mAdapter = new ECImageSearchProductListAdapter(getActivity(), mPhotoId, mStoreId, mCategoryIds);
        mAdapter.setOnDataReadyListener(this);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onCategoryClick(String key, String categoryIds) {
        // The category is kept and a search started only while isValid holds.
        if (!isValid()) {
            return;
        }
        mCategoryIds = categoryIds;
        search();
    }

    @Override
    public void onDataReady(int totalCount) {
        // A callback that arrives while isValid is false leaves the count view untouched.
        if (!isValid()) {
            return;
        }
        // The total fills the format string's placeholder, then the view that search hid is shown.
        mResultCountView.setText(getString(R.string.ec_image_search_result_count, totalCount));
        mResultCountView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps in quick succession are dropped so one product page opens.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        // Only product items open a page, and only under ECStoreActivity, whose pushFragment adds
        // it.
        if (item instanceof ECImageSearchProducts.ECImageSearchProduct && getActivity() instanceof ECStoreActivity) {
            ECImageSearchProducts.ECImageSearchProduct result = (ECImageSearchProducts.ECImageSearchProduct) item;
            // The product's string form is passed when the result carries a full product;
            // otherwise the page is built from the product id alone.
            ECProductItemFragment fragment = result.product != null
                    ? ECProductItemFragment.newInstance(result.product.toString())
                    : ECProductItemFragment.newInstanceWithId(result.productId);
            ((ECStoreActivity) getActivity()).pushFragment(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
