/*
 * Fetches a category's sub-categories on a background thread and hands them to the fragment that
 * started it. The fragment is held only through a WeakReference. The result is dropped when the
 * fragment is gone or isValid is false. A null result becomes an empty list, so the fragment shows
 * just its whole-category button.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a category's sub-categories off the UI thread, holding the fragment weakly. A failed load
 * shows only the button for the whole category.
 */
class ECSubCategoryClusterFragment$GetSubCategoriesTask extends YQLAsyncTask {

    private final WeakReference<ECSubCategoryClusterFragment> fragmentRef;

    ECSubCategoryClusterFragment$GetSubCategoriesTask(ECSubCategoryClusterFragment fragment) {
        fragmentRef = new WeakReference<ECSubCategoryClusterFragment>(fragment);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params[0] is the category id passed to executeOnExecutor by the fragment.
        return client.getCategories((String) params[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        ECSubCategoryClusterFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isValid()) {
            List<ECCategory> list = (List<ECCategory>) result;
            fragment.showSubCategories(list != null ? list : new ArrayList<ECCategory>());
        }
    }
}
