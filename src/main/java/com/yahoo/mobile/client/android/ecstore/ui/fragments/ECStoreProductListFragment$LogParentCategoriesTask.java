/*
 * Looks up the parent categories of a store category in the background and logs them as one
 * tracking event. doInBackground expects the store id and the category id as its two parameters
 * and returns the parent ids joined by commas. onPostExecute then reads the current category and
 * store id from the fragment, through a weak reference, to fill in the event.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECStoreCategory;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.tracking.ECSellerParams;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ECStoreProductListFragment$LogParentCategoriesTask extends YQLAsyncTask {
    private WeakReference<ECStoreProductListFragment> fragmentRef;

    protected Object doInBackground(Object[] params) {
        // params must be a String[] of at least two entries: the store id first, then the store
        // category id.
        String[] intputParams = (String[]) params;
        String parentCategoryIdList = null;
        // Uri.encode percent-encodes the whole clause, including the quotes around the two ids,
        // before it is appended to the base query.
        List<ECStoreCategory> parentCategories = ECStoreCategory.parseParents(this.client.queryBase(ECStoreClient.parentStoreCategoriesQuery + Uri.encode("storeId=\"" + intputParams[0] + "\" and storeCategoryId=\"" + intputParams[1] + "\"")));
        // With no parsed parents the result stays null, and onPostExecute then logs nothing.
        if (parentCategories != null) {
            List<String> parentCategoryIds = new ArrayList(parentCategories.size());
            for (ECStoreCategory category : parentCategories) {
                parentCategoryIds.add(category.storeCategoryId);
            }
            // For parents whose ids are 12 and 34 the result is "12,34".
            parentCategoryIdList = StringUtils.joinWithSeparator(parentCategoryIds, ",");
        }
        return parentCategoryIdList;
    }

    protected void onPostExecute(Object result) {
        String parentCategoryIdList = (String) result;
        super.onPostExecute(parentCategoryIdList);
        ECStoreProductListFragment fragment = this.fragmentRef.get();
        // Only a live fragment reference and a non-empty id list are required here, so an empty
        // parent list produces no event.
        if (fragment != null && !TextUtils.isEmpty(parentCategoryIdList)) {
            // With no current category the category is sent as "0", the same id that
            // setUserVisibleHint passes in for the store root.
            YI13NTracker.trackEvent("seller_store_category", new ECSellerParams().withAPt("seller").withCategory(fragment.mCurStoreCategory != null ? fragment.mCurStoreCategory.storeCategoryId : "0").withCategoryId(parentCategoryIdList).withSeller(fragment.mStoreId));
        }
    }

    public ECStoreProductListFragment$LogParentCategoriesTask(ECStoreProductListFragment fragment) {
        this.fragmentRef = new WeakReference(fragment);
    }
}
