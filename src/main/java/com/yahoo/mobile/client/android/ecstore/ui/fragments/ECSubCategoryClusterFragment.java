/*
 * Shows a category as a column of buttons: one for the whole category, then one per sub-category
 * loaded by GetSubCategoriesTask. onCreate parses the category JSON and flags from the arguments,
 * onActivityCreated starts the load, and the task calls back into showSubCategories. A click, or
 * the showProducts flag on first creation, pushes an ECSearchResultClusterFragment scoped to that
 * category. mSubCategories outlives the view, so a rebuilt view shows the list again without a new
 * load.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;

import java.util.List;

/**
 * A category's cluster: a button for the whole category and one for each of its sub-categories,
 * over the category's image. A button opens the products of that category; the search bar
 * searches within the category.
 */
public class ECSubCategoryClusterFragment extends ECFragment implements View.OnClickListener {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_MAIN_CATEGORY_ID = "mainCategoryId";
    private static final String ARG_FROM_EXTERNAL_LINK = "isFromExternalLink";
    private static final String ARG_SHOW_PRODUCTS = "showProducts";
    private static final String ARG_KEYWORD = "searchKeyword";

    private ECCategory mCategory;
    private String mMainCategoryId;
    /**
     * Null until the first load ends; kept across view rebuilds so onCreateView can redraw the
     * buttons without fetching again.
     */
    List<ECCategory> mSubCategories;
    private ViewGroup mContainer;
    /**
     * Visible until showSubCategories hides it.
     */
    View mProgress;
    /**
     * Non-null only while a load runs; showSubCategories and onDestroy clear it, which lets
     * onActivityCreated tell whether a load is pending.
     */
    private ECSubCategoryClusterFragment$GetSubCategoriesTask mTask;

    /**
     * @param category the category, as its JSON form
     * @param mainCategoryId the id of its main (level 1) category
     */
    public static ECSubCategoryClusterFragment newInstance(String category, String mainCategoryId) {
        // No external link, no immediate products page and no keyword.
        return newInstance(category, mainCategoryId, false, false, null);
    }

    /**
     * @param category the category, as its JSON form
     * @param mainCategoryId the id of its main (level 1) category
     * @param fromExternalLink whether a link from outside the app opened it
     * @param showProducts open the whole category's products at once
     * @param keyword a keyword the products are searched with, or null
     */
    public static ECSubCategoryClusterFragment newInstance(String category, String mainCategoryId,
            boolean fromExternalLink, boolean showProducts, String keyword) {
        ECSubCategoryClusterFragment fragment = new ECSubCategoryClusterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_MAIN_CATEGORY_ID, mainCategoryId);
        args.putBoolean(ARG_FROM_EXTERNAL_LINK, fromExternalLink);
        args.putBoolean(ARG_SHOW_PRODUCTS, showProducts);
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = ECDataModel.parseArgument(getArguments().getString(ARG_CATEGORY), ECCategory.class);
        mMainCategoryId = getArguments().getString(ARG_MAIN_CATEGORY_ID);
        // These values feed getSearchArguments, which scopes the search bar and openProducts to
        // this category.
        setBelongCategoryId(mCategory.getCategoryId());
        setBelongCategoryName(mCategory.getName());
        // Only on first creation: after a restore savedInstanceState is non-null, so the products
        // page is not pushed a second time.
        if (savedInstanceState == null && getArguments().getBoolean(ARG_SHOW_PRODUCTS)) {
            openProducts(mCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ec_sub_category_cluster, container, false);
        mContainer = (ViewGroup) view.findViewById(R.id.subcategory_container);
        mProgress = view.findViewById(R.id.subcategory_progress);
        // When the view is rebuilt, for example on returning from the products page, the kept list
        // redraws the buttons at once.
        if (mSubCategories != null) {
            showSubCategories(mSubCategories);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a load only if no result exists yet and none is running, so a rebuilt activity
        // does not fetch twice.
        if (mSubCategories == null && mTask == null) {
            mTask = new ECSubCategoryClusterFragment$GetSubCategoriesTask(this);
            // The thread pool lets this load run alongside other AsyncTasks; the category id
            // becomes params[0].
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mCategory.getCategoryId());
        }
    }

    @Override
    public void onDestroy() {
        if (mTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
            // showSubCategories is not called after destruction.
            mTask.cancel(true);
            mTask = null;
        }
        super.onDestroy();
    }

    /** Shows a button for the whole category, then one for each sub-category. */
    final void showSubCategories(List<ECCategory> subCategories) {
        // The load is over, so a later onActivityCreated sees mSubCategories set and starts none.
        mTask = null;
        mSubCategories = subCategories;
        mProgress.setVisibility(View.GONE);
        // Clearing first means a repeated call replaces the buttons instead of appending a second
        // set.
        mContainer.removeAllViews();
        // The whole-category button comes first; its label is the string resource formatted with
        // the category name.
        addButton(mCategory, getString(R.string.ec_sub_category_all, mCategory.getName()));
        for (ECCategory subCategory : subCategories) {
            addButton(subCategory, subCategory.getName());
        }
    }

    private void addButton(ECCategory category, String text) {
        TextView button = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.ec_sub_category_cluster_item,
                mContainer, false);
        button.setText(text);
        // The tag carries the category so onClick can recover it from the tapped view.
        button.setTag(category);
        button.setOnClickListener(this);
        mContainer.addView(button);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps that isFastClick reports open nothing and log nothing.
        if (!FastClickUtils.isFastClick()) {
            ECCategory category = (ECCategory) v.getTag();
            openProducts(category);
            FlurryTracker.logEvent("subcategory_category_click", new ECFlurryParams()
                    .putIfNotEmpty("target_id", category.getCategoryId()).putIfNotEmpty("target_name", category.getName()));
        }
    }

    /** Opens the products of a category (this one or a sub-category) in the current tab. */
    private void openProducts(ECCategory category) {
        // Starts from the search-bar arguments, then adds the chosen category's id, the main
        // category id, and the keyword and external-link flag from this fragment's arguments.
        Bundle args = getSearchArguments(-1);
        args.putString("seachCategory", category.getCategoryId());
        args.putString("mainCategoryId", mMainCategoryId);
        args.putString("searchKeyword", getArguments().getString(ARG_KEYWORD));
        args.putBoolean("isFromExternalLink", getArguments().getBoolean(ARG_FROM_EXTERNAL_LINK));
        ECSearchResultClusterFragment fragment = new ECSearchResultClusterFragment();
        fragment.setArguments(args);
        ECStoreActivity activity = (ECStoreActivity) getActivity();
        // getActivity() is null once the fragment is detached; then nothing is pushed.
        if (activity != null) {
            activity.pushFragment(fragment, R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public Bundle getSearchArguments(int querySource) {
        // Both the belong and the search category come from the id set in onCreate, so searches
        // stay inside this category.
        Bundle bundle = new Bundle();
        putBelongCategoryId(bundle, getBelongCategoryId(), querySource);
        putBelongCategoryName(bundle, getBelongCategoryName(), querySource);
        putSearchCategory(bundle, getBelongCategoryId(), querySource);
        putMainCategoryId(bundle, mMainCategoryId, querySource);
        return bundle;
    }

    @Override
    protected void logScreen() {
        // The screen is reported with this category's name and id.
        YI13NTracker.trackScreen(YI13NTracker.subCategories, new ECScreenParams(mCategory.getName(), mCategory.getCategoryId(), null));
        FlurryTracker.logEvent("page_view_classic",
                new ECFlurryParams().withScreen(YI13NTracker.subCategories).withLoginStatus().withBcookie());
    }

    @Override
    public String getTitle() {
        // mCategory is set in onCreate, so this must not be called before it.
        return mCategory.getName();
    }
}
