/*
 * Base support Fragment for the store's screens: it keeps the category id, category name and store
 * id a screen belongs to and pushes search-menu state to the hosting ECStoreActivity whenever
 * those or the search flag change. Subclasses override hooks such as logScreen, onScrollToTop, the
 * search callbacks and getSearchArguments, whose defaults do nothing or return fixed values.
 * logScreen is invoked on start when visible and whenever the fragment is shown again. isValid
 * gathers the lifecycle checks callers need before touching views, and scrollToTop goes through
 * it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.yahoo.mobile.client.android.ecstore.ECConstants$SearchTitleType;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.search.TrackData;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.lang.reflect.Field;

public abstract class ECFragment extends Fragment {
    static final int MSG_WHAT = 99;
    static final int MSG_POP_FRAGMENT = 100;

    private String mBelongCategoryId;
    private String mBelongCategoryName;
    private String mBelongStoreId;
    private boolean mHasSearchMenu = true;
    /**
     * Reset to INVALID_POSITION each time the activity is created.
     */
    protected int mSelectedItemPosition = ListView.INVALID_POSITION;

    /**
     * Jump distance used by subclasses' scroll-to-top, which first moves to this many items above
     * the current top.
     */
    protected final int SCROLL_ITEMS = 10;

    public ECFragment()
    {
        mBelongCategoryId = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Re-applies the search flag now that the activity is created, which also pushes the
        // belong category to it.
        enableSearchMenu(mHasSearchMenu);
        mSelectedItemPosition = ListView.INVALID_POSITION;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Screen views are logged on start only when the fragment is visible and its user-visible
        // hint is set.
        if (isVisible() && getUserVisibleHint()) {
            logScreen();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // reset the private child fragment manager of the support Fragment by reflection
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detach; each failure is only printed and detach still completes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        }catch (NoSuchFieldException nfe){
            nfe.printStackTrace();
        }catch (NullPointerException npe){
            npe.printStackTrace();
        }catch (IllegalArgumentException iae){
            iae.printStackTrace();
        }catch (IllegalAccessException iae){
            iae.printStackTrace();
        }
    }

    public abstract String getTitle();

    /**
     * Unchecked cast to the caller's type; a view of another type fails with ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T findViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    public boolean performSearch(Bundle bundle, TrackData trackData) {
        return false;
    }

    public boolean performSearchStore(Bundle bundle, TrackData trackData) {
        return false;
    }

    public void setBelongCategoryId(String categoryId)
    {
        this.mBelongCategoryId = categoryId;
        // Besides storing the id, pushes the current search flag to the activity.
        if(getActivity() instanceof ECStoreActivity){
            ((ECStoreActivity)getActivity()).setSearchActive(mHasSearchMenu);
        }
    }

    public String getBelongCategoryId()
    {
        return mBelongCategoryId;
    }

    public void setBelongCategoryName(String mBelongCategoryName)
    {
        this.mBelongCategoryName = mBelongCategoryName;
        if(getActivity() instanceof ECStoreActivity){
            ECStoreActivity storeActivity = (ECStoreActivity)getActivity();
            storeActivity.setSearchActive(mHasSearchMenu);
            // A null category name is shown as an empty string in the search title.
            storeActivity.setSearchState(null, (this.mBelongCategoryName != null ? this.mBelongCategoryName : ""), ECConstants$SearchTitleType.UNKNOWN);
        }
    }

    public String getBelongCategoryName()
    {
        return mBelongCategoryName;
    }

    public void setBelongStoreId(String belongStoreId)
    {
        this.mBelongStoreId = belongStoreId;
    }

    public String getBelongStoreId()
    {
        return mBelongStoreId;
    }

    public Bundle getSearchArguments(int querySource) {
        return null;
    }

    protected void putSearchCategory(Bundle bundle, String value, int querySource) {
        // The search category, like the search store id below, is written only for query source
        // -1; the belong and main category keys are always written.
        if (querySource == -1){
            bundle.putString("seachCategory", value);
        }
    }

    protected void putBelongCategoryId(Bundle bundle, String value, int querySource) {
        bundle.putString("belongCategory", value);
    }

    protected void putBelongCategoryName(Bundle bundle, String value, int querySource) {
        bundle.putString("belongCategoryName", value);
    }

    protected void putBelongStoreId(Bundle bundle, String value, int querySource) {
        bundle.putString("belongStoreId", value);
    }

    protected void putMainCategoryId(Bundle bundle, String value, int querySource) {
        bundle.putString("mainCategoryId", value);
    }

    protected void putSearchStoreId(Bundle bundle, String value, int querySource) {
        if (querySource == -1){
            bundle.putString("searchStoreId", value);
        }
    }

    /**
     * Re-runs both setters with their current values so the activity picks up the new flag.
     */
    public void enableSearchMenu(boolean enable) {
        mHasSearchMenu = enable;

        setBelongCategoryId(mBelongCategoryId);
        setBelongCategoryName(mBelongCategoryName);
    }

    public boolean getEnableSearchMenu() {
        return mHasSearchMenu;
    }

    public String getGlobalSearchSuggestionTitle() {
        return getResources().getString(R.string.ec_search_interest_product_title);
    }

    public boolean isShowExtraSuggestionsForSearch() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the activity's search is turned off, this fragment's menu state is
        // re-applied and the screen view is logged.
        if(!hidden){
            ECStoreActivity activity = (ECStoreActivity)getActivity();
            if(activity!=null)
                activity.setSearchEnabled(false);
            enableSearchMenu(mHasSearchMenu);
            logScreen();
        }
    }

    /**
     * Subclass scroll logic runs only while isValid holds.
     */
    public final void scrollToTop() {
        if (isValid()) {
            onScrollToTop();
        }
    }

    protected void onScrollToTop() {

    }

    public void onUserSearchingAction(boolean searching) {

    }

    protected void logScreen() {

    }

    public boolean isBarCodeVisible() {
        return true;
    }

    public boolean isImageSearchVisible() {
        return true;
    }

    public boolean isValid() {
        Activity activity = getActivity();
        boolean isActivityDestroyed = false;
        if(activity instanceof ECStoreActivity){
            isActivityDestroyed = ((ECStoreActivity) activity).isActivityDestroyed();
        }
        // True only with an activity that is not finishing, not marked destroyed when it is an
        // ECStoreActivity, and with this fragment added, not detached and not being removed.
        return activity != null && !activity.isFinishing() && !isActivityDestroyed && isAdded() && !isDetached() && !isRemoving();
    }

    public boolean onBackPressed() {
        return false;
    }

}
