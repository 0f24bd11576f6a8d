/*
 * Loads the top-level categories off the main thread and hands them to an ECMainCategoryFragment
 * that is held only weakly. doInBackground returns the list, or null. onPostExecute fills the
 * fragment's adapter and shows the list only for a non-empty result, but hides the progress bar
 * whenever the fragment is still valid.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.view.View;

import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;
import com.yahoo.mobile.client.android.ecstore.util.ECLog;

import java.lang.ref.WeakReference;
import java.util.List;

class ECMainCategoryFragmentGetMainCategoriesTask extends YQLAsyncTask {

    /**
     * Weak, so a pending load does not keep a closed fragment in memory.
     */
    private WeakReference<ECMainCategoryFragment> fragmentRef;

    @Override
    protected Object doInBackground(Object[] params) {
        final List<ECCategory> categoryList = client.getCategories("0");
        if (categoryList == null) {
            ECLog.logError(ECMainCategoryFragment.TAG, "main category list is empty");
            return null;
        }
        return categoryList;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        final List<ECCategory> list = (List<ECCategory>) result;

        ECMainCategoryFragment fragment = fragmentRef.get();

        // All updates are skipped if the fragment was garbage-collected or is no longer valid.
        if (fragment != null && fragment.isValid()) {
            if (list != null && !list.isEmpty()) {
                // The contents are replaced, not appended to.
                fragment.mAdapter.categories.clear();
                fragment.mAdapter.categories.addAll(list);
                fragment.mAdapter.notifyDataSetChanged();

                fragment.mListView.setVisibility(View.VISIBLE);
            }
            fragment.mProgressbar.setVisibility(View.GONE);
        }
    }

    public ECMainCategoryFragmentGetMainCategoriesTask(ECMainCategoryFragment fragment) {
        this.fragmentRef = new WeakReference<ECMainCategoryFragment>(fragment);
    }

}
