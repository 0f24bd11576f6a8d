/*
 * Presents a fixed panel of eight category shortcuts for image search and turns a tap into a
 * string of category ids for a registered listener. Each time the view is created, a background
 * task loads the category tree, preferring a copy cached in preferences and otherwise querying the
 * store client. The loaded tree lands in mECImageSearchCategories, and taps before it arrives are
 * ignored. A tap maps the view id to a group name and a subtype key, finds the matching subtype in
 * the first group, and builds the id string passed to OnCategoryClickEventListener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECImageSearchCategories;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ECImageSearchCategoryFragment extends Fragment {
    /**
     * Category tree set by the background task's onPostExecute; null until then or when loading
     * failed, which makes every tap a no-op.
     */
    ECImageSearchCategories mECImageSearchCategories;
    private GetImageSearchCategoriesTask mGetImageSearchCategoriesTask;
    /**
     * Listener held weakly, so the caller must keep its own strong reference for clicks to be
     * delivered.
     */
    private WeakReference<OnCategoryClickEventListener> mOnCategoryClickEventListenerRef;

    private View.OnClickListener mCategoryOnClickListener;
    public @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ec_fragment_image_search_category, container, false);

        mCategoryOnClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Taps that FastClickUtils judges too close together are dropped, so a quick
                // double tap sends a single event.
                if(!FastClickUtils.isFastClick()){
                    onClickCategory(v.getId());
                }
            }
        };
        view.findViewById(R.id.tv_cat_fashion_best).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_fashion_clothe).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_fashion_shoe).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_fashion_bag).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_home_best).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_home_clothe).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_home_shoe).setOnClickListener(mCategoryOnClickListener);
        view.findViewById(R.id.tv_cat_home_bag).setOnClickListener(mCategoryOnClickListener);

        // A task left from an earlier view is cancelled before a new one starts, so at most one
        // load runs per fragment.
        if (mGetImageSearchCategoriesTask != null) {
            mGetImageSearchCategoriesTask.cancel(true);
            mGetImageSearchCategoriesTask = null;
        }
        mGetImageSearchCategoriesTask = new GetImageSearchCategoriesTask(this);
        // Runs on the shared YQL thread pool rather than the default serial executor.
        mGetImageSearchCategoriesTask.executeOnExecutor(YQLAsyncTask.threadPool);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged only when the fragment is both shown and marked visible to the user, so hidden or
        // off-page instances do not count a view.
        if(isVisible() && getUserVisibleHint()) {
            logScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Cancel the load so its result is not delivered after the fragment is gone.
        if (null != mGetImageSearchCategoriesTask) {
            mGetImageSearchCategoriesTask.cancel(true);
            mGetImageSearchCategoriesTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment again counts as a fresh screen view.
        if (!hidden) logScreen();
    }

    private void logScreen() {
        FlurryTracker.logEvent("imagecate_view_classic",
                new ECFlurryParams()
                        .withScreen(YI13NTracker.imageCategory)
                        .withLoginStatus()
                        .withBcookie());
    }

    /**
     * Delivers nothing when the key or ids are empty, when no listener was set, or when the
     * listener has been garbage collected.
     */
    private void notifyClickCategory(String key, String categoryIds) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(categoryIds)){
            return;
        }
        if (mOnCategoryClickEventListenerRef == null){
            return;
        }
        OnCategoryClickEventListener listener = mOnCategoryClickEventListenerRef.get();
        if (listener == null){
            return;
        }
        listener.onCategoryClick(key,categoryIds);
    }

    public void setOnCategoryClickEventListener(OnCategoryClickEventListener listener) {
        mOnCategoryClickEventListenerRef = new WeakReference<>(listener);
    }

    final void onClickCategory(int id){
        String groupName, key;//groupName 是分类类型，key 是其子类型

        // Each button maps to a group name and a subtype key, both localized strings matched by
        // name against the tree. The default branch covers tv_cat_fashion_best and any other id,
        // giving the fashion group with the home-best key.
        switch (id){
            case R.id.tv_cat_fashion_clothe:
                groupName = getString(R.string.cat_fashion);
                key = getString(R.string.cat_fashion_clothe);
                break;
            case R.id.tv_cat_fashion_shoe:
                groupName = getString(R.string.cat_fashion);
                key = getString(R.string.cat_fashion_shoes);
                break;
            case R.id.tv_cat_fashion_bag:
                groupName = getString(R.string.cat_fashion);
                key = getString(R.string.cat_fashion_bag);
                break;
            case R.id.tv_cat_home_best:
                groupName = getString(R.string.cat_house);
                key = getString(R.string.cat_home_best);
                break;
            case R.id.tv_cat_home_clothe:
                groupName = getString(R.string.cat_house);
                key = getString(R.string.cat_fashion_clothe);
                break;
            case R.id.tv_cat_home_bag:
                groupName = getString(R.string.cat_house);
                key = getString(R.string.cat_home_bag);
                break;
            case R.id.tv_cat_home_shoe:
                groupName = getString(R.string.cat_house);
                key = getString(R.string.cat_fashion_shoes);
                break;
            default:
                groupName = getString(R.string.cat_fashion);
                key = getString(R.string.cat_home_best);
                break;
        }

        if(TextUtils.isEmpty(groupName) || TextUtils.isEmpty(key)){
            return;
        }
        ECImageSearchCategories categories = this.mECImageSearchCategories;
        if(categories == null || categories.groups == null || categories.groups == null || categories.groups.isEmpty()){
            return;
        }
        // Only the first group of the tree is searched.
        ECImageSearchCategories.ECImageSearchCategoryGroup categoryGroup = categories.groups.get(0);
        if (categoryGroup == null || categoryGroup.types == null){
            return;
        }

        // Flurry logging
        FlurryTracker.logEvent("imagecate_category_click", new ECFlurryParams()
                .putIfNotEmpty("link_name", groupName + "_" + key)
        );


        List<ECCategory> categoryList = null;
        // Both names are compared ignoring case. The break leaves only the subtype loop, so the
        // outer loop keeps scanning types, and a later type with the same name and a matching
        // subtype replaces the earlier list.
        for (ECImageSearchCategories.ECImageSearchCategoryType type: categoryGroup.types){
            if (type!=null && type.name!=null && type.subtypes!=null && type.name.equalsIgnoreCase(groupName)){
                for (ECImageSearchCategories.ECImageSearchCategorySubType subType: type.subtypes){
                    if (subType!=null && subType.name!=null && subType.name.equalsIgnoreCase(key)){
                        categoryList = subType.categories;
                        break;
                    }
                }
            }
        }
        String categoryId = "";
        if(categoryList != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                if(categoryList.get(i) == null){
                    continue;
                }
                try {
                    // 每项为 "(level-1)-categoryId,"
                    int level;
                    // Example: an entry with level "2" and id 100 and one with level "3" and id
                    // 200 build "1-100,2-200,", which the trim below turns into "1-100,2-200". An
                    // entry whose level is not a number is skipped.
                    level = Integer.parseInt(categoryList.get(i).getLevel());
                    level--;
                    categoryId += level + "-" + categoryList.get(i).getCategoryId() + ",";
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            if(categoryId.endsWith(",")){
                categoryId = categoryId.substring(0,categoryId.length()-1);
            }

            // Called only when a subtype matched; if every entry was null or skipped, the empty id
            // string makes notifyClickCategory return without notifying.
            notifyClickCategory(key,categoryId);
        }

    }

    /**
     * Static and holding the fragment weakly, so a pending load does not keep a destroyed fragment
     * alive.
     */
    static class GetImageSearchCategoriesTask extends YQLAsyncTask {
        private final WeakReference<ECImageSearchCategoryFragment> fragmentRef;

        public GetImageSearchCategoriesTask(ECImageSearchCategoryFragment fragment) {
            fragmentRef = new WeakReference<ECImageSearchCategoryFragment>(fragment);
        }

        @Override
        protected Object doInBackground(Object... params) {
            ECImageSearchCategories response = null;

            ECStoreClient client = this.client;
            // Once any copy is cached, later loads never query the network again.
            response = PreferenceUtils.getImageSearchCategories();
            if(response ==null)
            {
                String results = client.executeQuery(ECStoreClient.imageSearchCategoriesQuery, null);
                if(null == results){
                    response = null;
                } else {
                    response = ECImageSearchCategories.parse(results);
                    if (response != null){
                        // Only a response that parses is cached, so a bad reply is fetched again
                        // on the next load.
                        PreferenceUtils.saveImageSearchCategories(results);
                    }
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            ECImageSearchCategories response = (ECImageSearchCategories) result;
            ECImageSearchCategoryFragment fragment = fragmentRef.get();

            // If the fragment has been collected, the result is discarded.
            if (null != fragment) {
                fragment.mECImageSearchCategories = response;
            }
        }
    }

    public static interface OnCategoryClickEventListener{
        void onCategoryClick(String key, String categoryIds);
    }
}
