/*
 * Lets the user pick favourite shopping categories from a grid of checkable tiles and saves the
 * picks when the button is pressed. onCreateView copies the stored personalization into
 * mSeletedCategoryList. The adapter's checkbox listeners add to and remove from that list, and
 * onClick saves it, logs each selected category, turns off the next transition animation and
 * notifies the host activity if it implements the listener interface. The first-time flag, read
 * from the arguments in onCreate, picks the description text, the button label and which tracking
 * event names are logged.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.SquareCheckBox;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ECCategoryEditorFragment extends Fragment implements View.OnClickListener {
    private static final String ARGUMENT_IS_FROM_FIRST_TIME_SETTING = "argument_is_from_first_time_setting";

    /**
     * Cleared in onClick right after saving, so the transition that follows a save runs with a
     * zero-length animation. It is set back to true on each onCreateView.
     */
    private boolean mIsTransitionAnimationEnabled = true;

    GridView        mGrid;
    private Button  mRefreshButton;

    /**
     * Working selection of category ids, edited by the grid's checkbox listeners and saved in
     * onClick. It is filled by copying, so edits never change the list returned by
     * PreferenceUtils.
     */
    List<String>    mSeletedCategoryList;
    List<String>    mFavoriteCategory;

    private TextView mTvFirstTime;
    /**
     * Stays false unless the arguments carry true, as they do when the fragment is built with
     * newInstance(true).
     */
    boolean         mIsFromFirstTimeSetting             = false;

    /**
     * Null when the host activity does not implement the interface, and again after onDetach, so
     * onClick checks it before calling.
     */
    private OnECCategoryEditorFragmentListener mCategoryEditorListener;

    public static interface OnECCategoryEditorFragmentListener {
        public void onCategoriesSaved();
    }

    /**
     * Create a new instance of this fragment from arguments
     */
    public static ECCategoryEditorFragment newInstance(boolean isFromFirstTimeSetting) {
        ECCategoryEditorFragment   categoryEditorFragment = new ECCategoryEditorFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_IS_FROM_FIRST_TIME_SETTING, isFromFirstTimeSetting);
        categoryEditorFragment.setArguments(args);

        return categoryEditorFragment;
    }

    public static ECCategoryEditorFragment newInstance() {
        return newInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null only if the fragment was built without newInstance, in which case the
        // flag keeps its default of false.
        if (getArguments() != null) {
            mIsFromFirstTimeSetting = getArguments().getBoolean(ARGUMENT_IS_FROM_FIRST_TIME_SETTING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.category_editor, container, false);
        mFavoriteCategory = PreferenceUtils.getCategoryPersonalization();
        // A missing stored list is treated as empty, so the grid starts with nothing checked.
        if (mFavoriteCategory == null) {
            mFavoriteCategory = new ArrayList<String>();
        }
        mSeletedCategoryList = new ArrayList<String>();
        if (mFavoriteCategory.size() > 0) {
            for(String category : mFavoriteCategory){
                mSeletedCategoryList.add(category);
            }
        }

        mGrid = (GridView) root.findViewById(R.id.category_grid);
        // Set after the selection list is filled, because getView reads mSeletedCategoryList to
        // decide each tile's checked state.
        mGrid.setAdapter(new CategoryEditorAdapter(mGrid.getContext(), R.layout.category_grid_item));

        mRefreshButton = (Button) root.findViewById(R.id.refresh_button);
        mRefreshButton.setOnClickListener(this);
        // Re-enabled on every view creation, so a zero-length animation requested by an earlier
        // save affects only the transition right after that save.
        mIsTransitionAnimationEnabled = true;

        if(mIsFromFirstTimeSetting){
            mTvFirstTime = (TextView) root.findViewById(R.id.tv_service_description);
            mTvFirstTime.setVisibility(View.VISIBLE);
            mRefreshButton.setText(R.string.look_my_recommended_items);
        }else{
            mRefreshButton.setText(R.string.yes);
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        YI13NTracker.trackScreen(YI13NTracker.setCatPreferences, new ECScreenParams());

        if(mIsFromFirstTimeSetting){
            FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(YI13NTracker.setCatPreferences).withLoginStatus().withBcookie());
        } else {
            FlurryTracker.logEvent("page_view_classic", new ECFlurryParams().withScreen(YI13NTracker.sidebarCatPreferences).withLoginStatus().withBcookie());
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;
        // An anonymous Animation with duration 0 ends at once, so the fragment appears or
        // disappears without a visible transition.
        if (!mIsTransitionAnimationEnabled) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.category_editor_title);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is kept only when the activity implements the interface; any other host
        // simply gets no save callback.
        if (activity instanceof OnECCategoryEditorFragmentListener) {
            mCategoryEditorListener = (OnECCategoryEditorFragmentListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCategoryEditorListener = null;
    }

    /**
     * Checked-state tile background: fills its bounds with the colour, then draws a checkmark in
     * the top-right corner, inset by the dp_15 margin. Example: bounds right 300, margin 30 and a
     * 24x24 checkmark give x 246 to 270 and y 30 to 54.
     */
    public class MyColorDrawable extends ColorDrawable {
        private int checkmarkMargin;
        private Drawable checkmark;

        public MyColorDrawable(int color) {
            super(color);
            // Resources are taken from getActivity(), so the fragment must be attached when the
            // drawable is constructed.
            checkmark = getActivity().getResources().getDrawable(R.drawable.menu_type_check);
            checkmarkMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_15);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            int right = getBounds().right - checkmarkMargin;
            // The top is measured from the canvas origin rather than from getBounds().top.
            int top = checkmarkMargin;
            checkmark.setBounds(
                    right - checkmark.getIntrinsicWidth(),
                    top,
                    right,
                    top + checkmark.getIntrinsicHeight());
            checkmark.draw(canvas);
        }
    }

    /**
     * Grid adapter that shows one tile per entry of the category array, then fills the last row
     * with blank striped cells.
     */
    private class CategoryEditorAdapter extends ArrayAdapter < String >
    {
        private LayoutInflater  inflater;
        private String[]        categories;
        private int             itemLayoutId;

        public CategoryEditorAdapter(Context context, int textViewResourceId) {
            // No data is passed to the superclass, so getCount and getView work directly from the
            // categories array.
            super(context, textViewResourceId);

            categories = context.getResources().getStringArray(R.array.category_array);
            inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutId = textViewResourceId;
        }

        @Override
        public int getCount() {
            int count = categories.length;
            // Rounds the count up to whole rows. Example: 10 categories in 3 columns give
            // ceil(10/3) = 4 rows, so 12 items, and positions 10 and 11 become filler cells.
            if (count % mGrid.getNumColumns() != 0) {
                count = (int) Math.ceil((double) count / (double) mGrid.getNumColumns()) * mGrid.getNumColumns();
            }
            return count;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = null;
            // A recycled view is reused as is, so every property set below must be reset for each
            // position.
            if (convertView == null) {
                itemView = inflater.inflate(itemLayoutId, parent, false);
            } else {
                itemView = convertView;
            }

            //normal item
            if (position <categories.length) {
                // The item layout's root view must be a SquareCheckBox, or this cast fails.
                SquareCheckBox checkBox = (SquareCheckBox) itemView;

                Context context = getContext();
                int normalColor = ResourceUtils.getCategoryColor(context, categories[position], ResourceUtils.CategoryColorType.COLOR_THEME, true);
                // Both colours come from the same lookup and differ only in the final flag.
                int checkedColor = ResourceUtils.getCategoryColor(context, categories[position], ResourceUtils.CategoryColorType.COLOR_THEME, false);

                StateListDrawable backgroundSelector = new StateListDrawable();
                // StateListDrawable uses the first matching state. The empty state set matches
                // every state, so it must be added after the checked state.
                backgroundSelector.addState(new int[] {
                    android.R.attr.state_checked },  new MyColorDrawable(checkedColor));
                backgroundSelector.addState(new int[] {},  new ColorDrawable(normalColor));
                // The category image is the lower layer and the state-dependent colour is drawn on
                // top of it.
                Drawable background = new LayerDrawable(new Drawable[] {
                        ResourceUtils.getCategoryImage(context, categories[position], ResourceUtils.CategoryImageType.IMAGE_SQUARE), backgroundSelector});
                checkBox.setBackgroundDrawable(background);

                int padding = getContext()
                        .getResources().getDimensionPixelOffset(R.dimen.dp_8);
                checkBox.setPadding(padding, padding, padding, padding);
                checkBox.setText(ResourceUtils.getFormattedCategoryName(getContext(), categories[position]));
                // The tag carries the category id to the listener, which reads it instead of the
                // position because the view may be recycled.
                checkBox.setTag(categories[position]);
                // On a recycled view the previous listener is still attached here and may fire. It
                // reads the new tag and sees a checked state equal to contains(), so the guards
                // below make it a no-op with no event logged.
                checkBox.setChecked(mSeletedCategoryList.contains(categories[position]));
                checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        String categoryId = (String) buttonView.getTag();
                        String categoryName = ResourceUtils.getCategoryName(getActivity(), categoryId);
                        if(isChecked){
                            // The contains check keeps the list free of duplicates and logs only
                            // real changes.
                            if (!mSeletedCategoryList.contains(categoryId)) {
                                mSeletedCategoryList.add(categoryId);
                                // The first-time flow and the sidebar flow report under different
                                // event names with the same parameters.
                                if(mIsFromFirstTimeSetting){
                                    FlurryTracker.logEvent("preference_options_clicks",
                                            new ECFlurryParams().
                                                    putIfNotEmpty("target_id", categoryId).
                                                    putIfNotEmpty("target_name", categoryName).
                                                    putIfNotEmpty("target_type", "select"));
                                } else {
                                    FlurryTracker.logEvent("sidebar_catselect_click", new ECFlurryParams().
                                            putIfNotEmpty("target_id", categoryId).
                                            putIfNotEmpty("target_name", categoryName).
                                            putIfNotEmpty("target_type", "select"));
                                }

                            }
                        }else{
                            // Removes the id only if it is present, so an uncheck that changes
                            // nothing logs no event.
                            if (mSeletedCategoryList.contains(categoryId)) {
                                mSeletedCategoryList.remove(categoryId);
                                if(mIsFromFirstTimeSetting){
                                    FlurryTracker.logEvent("preference_options_clicks",
                                            new ECFlurryParams().
                                            putIfNotEmpty("target_id", categoryId).
                                            putIfNotEmpty("target_name", categoryName).
                                            putIfNotEmpty("target_type", "unselect"));
                                } else {
                                    FlurryTracker.logEvent("sidebar_catselect_click", new ECFlurryParams().
                                            putIfNotEmpty("target_id", categoryId).
                                            putIfNotEmpty("target_name", categoryName).
                                            putIfNotEmpty("target_type", "unselect"));
                                }
                            }
                        }
                    }
                });
            // padding item
            } else {
                SquareCheckBox checkBox = (SquareCheckBox) itemView;
                // The listener is cleared before unchecking, so resetting a recycled filler cell
                // cannot remove a category from the selection.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setText("");
                checkBox.setTag(null);

                /**
                 * to show strips in grid
                 */
                if(position%2!=0){
                    checkBox.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.grey_1)));
                }else{
                    checkBox.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
                }
            }

            return itemView;
        }
    }

    /**
     * Logs one tap event per selected category and returns the working list itself, not a copy. An
     * empty selection logs nothing and returns an empty list.
     */
    private List<String> getCategorySelectionList() {
        for (String category: mSeletedCategoryList){
            String categoryName = ResourceUtils.getCategoryName(getActivity(), category);
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("categories", "select_category", "category",
                            category, categoryName, 0, 0,
                            "select", null));
        }
        return mSeletedCategoryList;
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is handled; other clicks routed here are ignored.
        if (v == mRefreshButton) {
            // The selection is saved before the listener is called, so a host reacting to
            // onCategoriesSaved can read the stored categories.
            PreferenceUtils.saveCategorySelection(getCategorySelectionList());
            // Cleared before the listener runs, so any fragment transition the host starts from
            // onCategoriesSaved gets the zero-length animation.
            mIsTransitionAnimationEnabled = false;

            if (mCategoryEditorListener != null) {
                mCategoryEditorListener.onCategoriesSaved();
            }

            YI13NTracker.trackEvent("tap", new ECEventParams("next", "personalize",null, null, null, 0, 0, null, null));
            if(mIsFromFirstTimeSetting){
                FlurryTracker.logEvent("preference_start_click", new ECFlurryParams());
            } else {
                FlurryTracker.logEvent("sidebar_start_click", new ECFlurryParams());
            }
        }
    }
}
