/*
 * Runs a four-tab dialog where the user picks a sort order, a list layout, a price range with
 * filter toggles, and a city or its districts for a list of products. newInstance hands it a
 * FilterDataModel and an optional city and district collection. onCreateDialog inflates the title
 * and content, the setupDefault methods copy the model into the widgets, and switchTab shows the
 * starting tab. While the dialog is open, choices live only in the mCur fields and the widgets,
 * and the selection listeners and the clear button each re-run updateClearSettingsEnableState so
 * the clear button follows whether anything differs from the defaults. Confirming copies the
 * choices into the model, saves the browse mode and a recent location, and calls
 * notifyDataChanged; clearing writes the defaults into the model at once and replays them into the
 * widgets.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yahoo.mobile.client.android.ecstore.ECConstants$LIST_VIEW_TYPE;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECDistrict;
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.android.ecstore.ui.CityDistrictBlock;
import com.yahoo.mobile.client.android.ecstore.ui.CityDistrictBlock$OnCityDistrictClickListener;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable;
import com.yahoo.mobile.client.android.ecstore.ui.RangeSeekBar$OnRangeSeekBarChangeListener;
import com.yahoo.mobile.client.android.ecstore.ui.RangeSeekBarInt;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ProductListFilterDialogFragment extends ECDialogFragment {

    /**
     * Maps a cityId to the view whose click selects that city: the RadioButton for a city without
     * districts, or the header row for a city with districts. The synthetic "All" city sits under
     * Integer.MAX_VALUE. setupDefaultLocation looks views up here to replay a stored choice; the
     * map stays empty when createLocationOptionView returns early.
     */
    private SparseArray<View> mCityIdToViewMap = new SparseArray<>();
    /**
     * Maps a district zipCode to its RadioButton inside a CityDistrictBlock, so
     * setupDefaultLocation can click stored district ids. Each city's whole-area entry is appended
     * under Integer.MAX_VALUE as well.
     */
    private SparseArray<View> mDistrictIdToViewMap = new SparseArray<>();

    // The city and district selection in locations tab.
    private CityDistrictBlock$OnCityDistrictClickListener mCityDistrictClickListener = new CityDistrictBlock$OnCityDistrictClickListener() {
        // Updates the district selection of the current location item; a tap does nothing unless
        // that item is a CityWithDistrictOption. The whole-area entry, with zipCode
        // Integer.MAX_VALUE and index 0 in the block, resets the selection to none, while any
        // other district is toggled in selectedDistricts and the check on index 0 follows whether
        // the set is empty. Example: with only district A selected, tapping A removes it, the set
        // becomes empty, and index 0 is checked again.
        @Override
        public void onCityDistrictClick(View v) {
            if (v.getTag() instanceof ECCityDistrictCollection$ECDistrict) {
                ECCityDistrictCollection$ECDistrict district = (ECCityDistrictCollection$ECDistrict) v.getTag();

                if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption) {
                    ProductListFilterDialogFragment$CityWithDistrictOption itemSelected = (ProductListFilterDialogFragment$CityWithDistrictOption) mCurLocationItem;

                    // The loop unchecks indexes 1 to size - 1 because index 0 is the "All" entry
                    // checked just before it. The selection is cleared only when the item has both
                    // a block and a districts list, and an empty selectedDistricts is what the
                    // apply listener reads as the whole city.
                    if (district.zipCode == Integer.MAX_VALUE) {
                        if (itemSelected.block != null) {
                            itemSelected.block.setItemChecked(0, true);

                            if (itemSelected.districts != null) {
                                for (int i = 1; i < itemSelected.districts.size(); i++) {
                                    itemSelected.block.setItemChecked(i, false);
                                }
                                itemSelected.selectedDistricts.clear();
                            }
                        }
                    } else {
                        // Membership is tested with the list's contains and remove, so a second
                        // tap removes the district only when its tag matches the object added by
                        // the first tap.
                        if (itemSelected.selectedDistricts.contains(district)) {
                            itemSelected.selectedDistricts.remove(district);

                            // If there is no any selection after clicking, we will select "All".
                            if (itemSelected.selectedDistricts.isEmpty()) {
                                itemSelected.block.setItemChecked(0, true);
                            }

                        } else {
                            itemSelected.selectedDistricts.add(district);

                            // Un-check the "All".
                            if (itemSelected.block != null) {
                                itemSelected.block.setItemChecked(0, false);
                            }
                        }
                    }
                    // Refreshes the clear button before tracking; in hasUserSettings a city with
                    // districts counts as a setting whether or not any district is picked.
                    updateClearSettingsEnableState();

                    //YIA Tracking
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("voucher_filter", "location_area",
                                    district.zipCodeName, null, null, 0, 0, null, null));
                    // The second tracker receives the same district name, under link_name.
                    FlurryTracker.logEvent("voucherlist_location_click", new ECFlurryParams()
                            .putIfNotEmpty("link_name", district.zipCodeName));
                }
            }
        }
    };

    // Recent and city location items in locations tab.
    private View.OnClickListener mLocationItemClickListener = new View.OnClickListener() {
        // Makes the tapped recent or city entry the single current location item: the previous one
        // is deselected and collapsed, and a city with districts toggles its district block open
        // or shut. Tapping the current item again skips the deselect step, so only its expansion
        // flips. Tracking then reports the current item, by its index in the recent list for
        // recent entries and by city name otherwise.
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof ProductListFilterDialogFragment$ILocationOption) {
                ProductListFilterDialogFragment$ILocationOption clickItem =  (ProductListFilterDialogFragment$ILocationOption) v.getTag();

                // Compared by identity, so a recent entry and a city-list row for the same city
                // are separate options and tapping one deselects the other.
                if (mCurLocationItem != null && mCurLocationItem != clickItem) {
                    mCurLocationItem.setSelected(false);

                    if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption) {
                        ((ProductListFilterDialogFragment$CityWithDistrictOption) mCurLocationItem).setExpanded(false);
                    }
                }

                if (clickItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption) {
                    ProductListFilterDialogFragment$CityWithDistrictOption clickItemWithDistrict = (ProductListFilterDialogFragment$CityWithDistrictOption) clickItem;
                    // A null block, as on recent entries, counts as hidden, so setExpanded(true)
                    // is requested for them.
                    boolean visible = clickItemWithDistrict.block != null
                            && clickItemWithDistrict.block.getVisibility() == View.VISIBLE;
                    clickItemWithDistrict.setExpanded(!visible);
                }

                clickItem.setSelected(true);

                mCurLocationItem = clickItem;
            }

            // Runs even when the tag was not a location option, so any tap on these rows refreshes
            // the button state.
            updateClearSettingsEnableState();

            String trackingName = "";
            // Recent entries carry their index in the stored recent list as position, while
            // city-list rows carry -1; the sign picks the event name. Example: the recent entry at
            // index 2 is sent as location_recent with "2", and a city row as location_city with
            // the city name. With no current item the name stays empty and the city event is sent.
            int trackingPosition = -1;
            if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityOption) {
                ProductListFilterDialogFragment$CityOption mCityOption = (ProductListFilterDialogFragment$CityOption) mCurLocationItem;
                if (mCityOption.city != null) {
                    trackingName = mCityOption.city.cityName;
                }
                trackingPosition = mCityOption.position;
            } else if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption) {
                ProductListFilterDialogFragment$CityWithDistrictOption mCityWithDistrictOption =(ProductListFilterDialogFragment$CityWithDistrictOption) mCurLocationItem;
                if (mCityWithDistrictOption.city != null) {
                    trackingName = mCityWithDistrictOption.city.cityName;
                }
                trackingPosition = mCityWithDistrictOption.position;
            }

            //YIA Tracking
            if (trackingPosition >= 0) { //recent
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("voucher_filter", "location_recent",
                                String.valueOf(trackingPosition), null, null, 0, 0, null, null));
            } else {
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("voucher_filter", "location_city",
                                trackingName, null, null, 0, 0, null, null));
            }
            FlurryTracker.logEvent("voucherlist_location_click", new ECFlurryParams()
                    .putIfNotEmpty("link_name", trackingName));
        }
    };

    /**
     * The location option currently selected, shared by both location listeners, the apply
     * listener and hasUserSettings. It stays null until a location row is clicked, by the user or
     * by setupDefaultLocation; while it is null, confirming leaves the model's location untouched.
     */
    ProductListFilterDialogFragment$ILocationOption mCurLocationItem;

    /**
     * Each filter toggle stands for one FilterType: setupDefaultFilter sets it from the model and
     * the apply listener reads it back. Its checked-change listener only refreshes the clear
     * button.
     */
    ToggleButton mToggleCCInstall;
    ToggleButton mToggleCC;
    ToggleButton mToggleCCZeroInt;
    ToggleButton mToggleCVSPick;
    ToggleButton mToggleCVSPay;
    ToggleButton mToggleHasStock;
    ToggleButton mToggleIsSuperior;
    ToggleButton mToggleHasVideo;
    ToggleButton mToggleHasImage;

    /**
     * Lives in the custom title rather than the content view; createCustomTitle must have run
     * before anything calls updateClearSettingsEnableState.
     */
    private TextView mBtnClearSettings;
    /**
     * The four tab buttons and their indicators; switchTab bolds one button and shows only its
     * indicator.
     */
    private Button mBtnSort;
    private Button mBtnBrowseMode;
    private Button mBtnFilter;
    private Button mBtnLocation;
    private View mBtnSortIndicator;
    private View mBtnBrowseModeIndicator;
    private View mBtnFilterIndicator;
    private View mBtnLocationIndicator;

    /**
     * Keeps one sort row checked and stores its value in the matching current field:
     * InStoreSortType values go to mCurInStoreSortType and SortType values to mCurSortType. Which
     * value a position holds depends on the row order built in createContentView. Tracking then
     * reports the current value, even when the tap re-selects the row that was already checked.
     */
    private AdapterView.OnItemClickListener mSortItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // clearChoices first drops any row checked earlier, such as the one setupDefaultSort
            // marked on open.
            mSortListView.clearChoices();
            mSortListView.setItemChecked(position, true);

            ProductListFilterDialogFragment$RadioButtonValue item = (ProductListFilterDialogFragment$RadioButtonValue) parent.getItemAtPosition(position);
            if (item != null) {
                if (item.value instanceof FilterDataModel$InStoreSortType) {
                    mCurInStoreSortType = (FilterDataModel$InStoreSortType) item.value;
                } else if (item.value instanceof FilterDataModel$SortType) {
                    mCurSortType = (FilterDataModel$SortType) item.value;
                }
            }

            updateClearSettingsEnableState();

            //YIA Tracking
            if (mCurInStoreSortType != null) {
                switch (mCurInStoreSortType) {
                case SORT_TYPE_HIGHEST:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "highest",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "priceHL"));
                    break;
                case SORT_TYPE_LOWEST:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "lowest",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "priceLH"));
                    break;
                // LATEST_ONSALE here and LATEST below both send link_name "newest", and SALERANK
                // and RELATIVENESS both send "rlvnce", so the second tracker cannot tell the
                // in-store and general sort apart.
                case SORT_TYPE_LATEST_ONSALE:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "latest_onsale",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "newest"));
                    break;
                case SORT_TYPE_SALERANK:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "salerank",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "rlvnce"));
                    break;
                }
            }

            if (mCurSortType != null) {
                switch (mCurSortType) {
                case SORT_TYPE_HIGHEST:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "highest",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "priceHL"));
                    break;
                case SORT_TYPE_LOWEST:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "lowest",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "priceLH"));
                    break;
                case SORT_TYPE_LATEST:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "latest",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "newest"));
                    break;
                case SORT_TYPE_RELATIVENESS:
                    YI13NTracker.trackEvent("tap",
                            new ECEventParams("advanced_sort", "relativeness",
                                    null, null, null, 0, 0, null, null));
                    FlurryTracker.logEvent("common_sort_click", new ECFlurryParams().withScreen(YI13NTracker
                            .getCurrentScreen()).putIfNotEmpty("link_name", "rlvnce"));
                    break;
                }
            }
        }
    };

    private LinearLayout mLayoutBrowseMode;
    private RadioButton mToggleListSmall;
    private RadioButton mToggleListGrid;
    private RadioButton mToggleListLarge;

    // Handle the selection of the browse mode.
    private View.OnClickListener mBrowseModeClickListener = new View.OnClickListener() {
        // Maps the tapped radio button's id to a list view type and tracks it. The choice is only
        // held in mCurBrowseMode until confirm writes it to preferences. Browse mode never enables
        // the clear button, but the state is refreshed here as in the other listeners.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.radio_list_small:
                mCurBrowseMode = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_SMALL;
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_display_modes", "list",
                                null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("common_view_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", "list"));
                break;
            case R.id.radio_list_grid:
                mCurBrowseMode = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID;
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_display_modes", "grid",
                                null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("common_view_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", "grid"));
                break;
            case R.id.radio_list_large:
                mCurBrowseMode = ECConstants$LIST_VIEW_TYPE.LIST_VIEW_TYPE_LARGE;
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_display_modes", "large_photo",
                                null, null, null, 0, 0, null, null));
                FlurryTracker.logEvent("common_view_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", "thumb"));
                break;
            }

            updateClearSettingsEnableState();
        }
    };

    private LinearLayout mLayoutFilter;
    /**
     * Its range is fixed to the model's minPrice to maxPrice in createContentView, and its two
     * selected thumbs carry minValue and maxValue.
     */
    RangeSeekBarInt mPriceSeekBar;

    /**
     * Rows are RadioButtonValue items whose positions follow the order built in createContentView;
     * setupDefaultSort checks rows by index.
     */
    ListView mSortListView;

    /**
     * Scroll container of the location tab; setupDefaultLocation scrolls it to the replayed row,
     * and its null check there guards against a view that was never bound.
     */
    ScrollView mLocationListView;
    private View mTabLocation;
    private View mRecentLocationSeparatorView;

    // The listener for clicking confirm button.
    private DialogInterface.OnClickListener mApplySettingListener = new DialogInterface.OnClickListener() {
        // Copies the dialog's choices into mFilterDataModel and then calls notifyDataChanged once,
        // so observers see one update with every field set. A null current sort field or browse
        // mode leaves the stored value alone. Location is written only when a location option is
        // selected, and the chosen place is also pushed to the recent list through
        // PreferenceUtils.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mCurInStoreSortType != null) {
                mFilterDataModel.inStoreSortType = mCurInStoreSortType;
            }

            if (mCurSortType != null) {
                mFilterDataModel.sortType = mCurSortType;
            }

            if (mCurBrowseMode != null) {
                SharedPreferences preferLocation = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferLocation.edit();
                // Stored as the enum ordinal and read back through fromIndex in
                // setupDefaultBrowseMode, so reordering the enum constants changes what saved
                // values mean. apply writes to disk asynchronously.
                editor.putInt("pref_product_list_browse_mode", mCurBrowseMode.ordinal());
                editor.apply();
            }

            int minValue = mPriceSeekBar.getSelectedMinValue();
            int maxValue = mPriceSeekBar.getSelectedMaxValue();

            // Both bounds are taken as the seek bar reports them; at the full range they equal
            // minPrice and maxPrice, which hasUserSettings treats as no price filter.
            if (minValue != mFilterDataModel.minValue) {
                mFilterDataModel.minValue = minValue;
            }

            if (maxValue != mFilterDataModel.maxValue) {
                mFilterDataModel.maxValue = maxValue;
            }

            // A fresh set is built from the toggles and swapped in only when it differs, so an
            // unchanged selection keeps the model's existing set object. Each checked toggle also
            // sends a tracking event with its label as the name; unchecked toggles send nothing.
            EnumSet<FilterDataModel$FilterType> filterTypes = EnumSet.noneOf(FilterDataModel$FilterType.class);

            if (mToggleCVSPick.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_CVSPICK);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleCVSPick.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleCVSPick.getText().toString()));
            }

            if (mToggleCVSPay.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_CVSPAY);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleCVSPay.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleCVSPay.getText().toString()));
            }

            if (mToggleIsSuperior.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_ISSUPERIOR);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleIsSuperior.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleIsSuperior.getText().toString()));
            }

            if (mToggleHasStock.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_HASSTOCK);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleHasStock.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleHasStock.getText().toString()));
            }

            if (mToggleCC.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_CC);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleCC.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleCC.getText().toString()));
            }

            if (mToggleCCInstall.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_CCINSTALL);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleCCInstall.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleCCInstall.getText().toString()));
            }

            if (mToggleCCZeroInt.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_CCZEROINT);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleCCZeroInt.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleCCZeroInt.getText().toString()));
            }

            if (mToggleHasVideo.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_HASVIDEO);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleHasVideo.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleHasVideo.getText().toString()));
            }

            if (mToggleHasImage.isChecked()) {
                filterTypes.add(FilterDataModel$FilterType.FILTER_TYPE_HASIMAGE);
                //YIA Tracking
                YI13NTracker.trackEvent("tap",
                        new ECEventParams("advanced_filter", mToggleHasImage.getText().toString(),
                                null, null, null, 0, 0, null, "on"));
                FlurryTracker.logEvent("common_filiter_click", new ECFlurryParams().withScreen(YI13NTracker
                        .getCurrentScreen()).putIfNotEmpty("link_name", mToggleHasImage.getText().toString()));
            }

            if (!filterTypes.equals(mFilterDataModel.filterTypes)) {
                mFilterDataModel.filterTypes = filterTypes;
            }

            // The synthetic "All" city is a CityOption with cityId Integer.MAX_VALUE, so choosing
            // it stores that value, the same one clearUserSettings writes, and adds a recent entry
            // that createLocationOptionView maps back to the "All" row.
            if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityOption) {
                ProductListFilterDialogFragment$CityOption locationItem = (ProductListFilterDialogFragment$CityOption) mCurLocationItem;
                mFilterDataModel.cityId = locationItem.city.cityId;
                mFilterDataModel.selectedIds = null;

                //Store the location preference.
                PreferenceUtils.addRecentLocation(locationItem.city.cityId, null);
            } else if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption) {
                ProductListFilterDialogFragment$CityWithDistrictOption locationItem = (ProductListFilterDialogFragment$CityWithDistrictOption) mCurLocationItem;

                // An empty selection, or one starting with the whole-area entry, means the whole
                // city. Example: city 5 with districts 101 and 103 selected stores cityId 5 and
                // selectedIds [101, 103], and the recent entry gets the same ids; with nothing
                // selected it stores cityId 5 and selectedIds null.
                List<ECCityDistrictCollection$ECDistrict> selectedDistrict = locationItem.selectedDistricts;
                if (selectedDistrict == null || selectedDistrict.isEmpty() ||
                        selectedDistrict.get(0).zipCode == Integer.MAX_VALUE) {
                    mFilterDataModel.cityId = locationItem.city.cityId;
                    mFilterDataModel.selectedIds = null;

                    //Store the location preference.
                    PreferenceUtils.addRecentLocation(locationItem.city.cityId, null);
                } else {
                    List<Integer> selectedDistrictIds = new ArrayList<Integer>();

                    for (ECCityDistrictCollection$ECDistrict district : selectedDistrict) {
                        selectedDistrictIds.add(district.zipCode);
                    }

                    mFilterDataModel.cityId = locationItem.city.cityId;
                    mFilterDataModel.selectedIds = selectedDistrictIds;

                    //Store the location preference.
                    PreferenceUtils.addRecentLocation(locationItem.city.cityId, selectedDistrictIds);
                }
            }

            // Called whether or not any field changed.
            mFilterDataModel.notifyDataChanged();
            //YIA Tracking
            YI13NTracker.trackEvent("tap",
                    new ECEventParams("confirm", null,
                            null, null, null, 0, 0, null, null));
        }
    };

    /**
     * The seek bar is set to notify while dragging, so the clear button follows the thumbs as they
     * move.
     */
    private RangeSeekBar$OnRangeSeekBarChangeListener<Integer> mRangeSeekBarChangeListener = new RangeSeekBar$OnRangeSeekBarChangeListener<Integer>() {
        @Override
        public void onRangeSeekBarValuesChanged() {
            updateClearSettingsEnableState();
        }
    };

    private CompoundButton.OnCheckedChangeListener mFilterOptionCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateClearSettingsEnableState();
        }
    };

    /**
     * Writes the defaults into mFilterDataModel straight away through clearUserSettings, then
     * copies the default sort into the matching current field and replays sort, filter and
     * location into the widgets. Browse mode is left as it is. The model is changed at the moment
     * of the tap, not on confirm.
     */
    private View.OnClickListener mClearSettingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductListFilterDialogFragment.clearUserSettings(mFilterDataModel);

            // Assigning here before setupDefaultSort matters, because that method reads the model
            // only when the current field is null; without it the previously chosen row would be
            // checked again. Any sortMode other than 1 or 2 lands in the else branch.
            if (mFilterDataModel.sortMode == 1 || mFilterDataModel.sortMode == 2) {
                mCurInStoreSortType = mFilterDataModel.inStoreSortType;
            } else {
                mCurSortType = mFilterDataModel.sortType;
            }

            setupDefaultSort();

            setupDefaultFilter();

            // The location replay clicks the "All" row, because clearUserSettings has just set
            // cityId to Integer.MAX_VALUE and selectedIds to null.
            if (mCityDistrictCollection != null) {
                setupDefaultLocation();
            }

            updateClearSettingsEnableState();
        }
    };

    /**
     * Optional. When null, the location tab stays hidden, no location rows are built, and a
     * requested location tab falls back to sort.
     */
    ECCityDistrictCollection mCityDistrictCollection;

    // Store the current selection data.
    ECConstants$LIST_VIEW_TYPE mCurBrowseMode;
    /**
     * Pending sort choices while the dialog is open; null means not yet taken from the model.
     * Which of the two is used depends on mFilterDataModel.sortMode, and both feed the instance
     * hasUserSettings.
     */
    FilterDataModel$SortType mCurSortType;
    FilterDataModel$InStoreSortType mCurInStoreSortType;

    // Used to store the data for passing result.
    FilterDataModel mFilterDataModel;

    /**
     * Passes model and collection through setters rather than the arguments bundle, so they exist
     * only on this instance and onCreate closes a recreated copy that lacks them. The model is the
     * caller's own object and is changed in place on confirm or clear.
     */
    public static ProductListFilterDialogFragment newInstance(FilterDataModel model,
            ECCityDistrictCollection cities) {
        ProductListFilterDialogFragment f = new ProductListFilterDialogFragment();
        f.setFilterDataModel(model);
        f.setCityDistrictCollection(cities);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (on a rotation, say), the dialog has lost the model that only
        // newInstance hands it, so it closes instead of showing.
        if (mFilterDataModel == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    /**
     * The builder chain inflates title and content first, which binds every widget field, so the
     * setupDefault calls after it can fill them. setupDefaultLocation runs after sort, browse mode
     * and filter are set, and its clicks fire the location listeners, tracking included.
     * updateClearSettingsEnableState runs last, once all widgets hold the model's values. Cancel
     * has no listener, so pending choices are dropped.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCustomTitle(createCustomTitle())
                .setView(createContentView())
                .setPositiveButton(R.string.ec_str_dialog_ok, mApplySettingListener)
                .setNegativeButton(R.string.ec_str_dialog_cancel,null);

        setupDefaultSort();

        setupDefaultBrowseMode();

        setupDefaultFilter();

        if (mCityDistrictCollection != null) {
            setupDefaultLocation();
            mTabLocation.setVisibility(View.VISIBLE);
        }

        FilterDataModel$TabType type = mFilterDataModel.tabType;

        // A stored location tab cannot be shown without a collection, so the sort tab opens
        // instead.
        if (type == FilterDataModel$TabType.FILTERDLG_TAB_LOCATION &&
                mCityDistrictCollection == null) {
            type = FilterDataModel$TabType.FILTERDLG_TAB_SORT;
        }

        switchTab(type);

        updateClearSettingsEnableState();
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the localized label for a general sort type, or null for a value the switch does not
     * list. A null type throws NullPointerException, as switching on a null enum does.
     */
    public static String getProductSortName(Context context, FilterDataModel$SortType type) {
        String result = null;
        switch (type) {
        case SORT_TYPE_HIGHEST:
            result = context.getString(R.string.ec_txt_highest_price);
            break;

        case SORT_TYPE_LOWEST:
            result = context.getString(R.string.ec_txt_lowest_price);
            break;

        case SORT_TYPE_LATEST:
            result = context.getString(R.string.ec_txt_latest);
            break;

        case SORT_TYPE_RELATIVENESS:
            result = context.getString(R.string.ec_txt_relativeness);
            break;
        }

        return result;
    }

    /**
     * Same for in-store sort types; HIGHEST and LOWEST reuse the labels of the general overload,
     * and SALERANK is shown with the popular-products string. A null type throws here as well.
     */
    public static String getProductSortName(Context context, FilterDataModel$InStoreSortType type) {
        String result = null;
        switch (type) {
        case SORT_TYPE_LATEST_ONSALE:
            result = context.getString(R.string.ec_txt_latest_onsale);
            break;

        case SORT_TYPE_HIGHEST:
            result = context.getString(R.string.ec_txt_highest_price);
            break;

        case SORT_TYPE_LOWEST:
            result = context.getString(R.string.ec_txt_lowest_price);
            break;

        case SORT_TYPE_SALERANK:
            result = context.getString(R.string.ec_txt_pop_products);
            break;
        }

        return result;
    }

    /**
     * Checks the model against the defaults clearUserSettings writes. Sort defaults: mode 1
     * SALERANK, mode 2 LATEST_ONSALE, mode 0 RELATIVENESS. Other sort modes skip the sort check.
     * For location, cityId 0 and Integer.MAX_VALUE both count as no choice.
     */
    public static boolean hasUserSettings(FilterDataModel dataModel) {
        // The checks form one else-if chain, so the result turns true as soon as one category
        // differs from its default. A sort mode other than 0, 1 or 2 falls straight to the price
        // check. Example: sortMode 1 with SALERANK, full price range, empty filterTypes, cityId
        // Integer.MAX_VALUE and null selectedIds returns false.
        boolean hasUserSettings = false;
        //-- Sort --
        if (dataModel.sortMode == 1 && dataModel.inStoreSortType != FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK) {
            hasUserSettings = true;
        } else if (dataModel.sortMode == 2 && dataModel.inStoreSortType != FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE) {
            hasUserSettings = true;
        } else if (dataModel.sortMode == 0 && dataModel.sortType != FilterDataModel$SortType.SORT_TYPE_RELATIVENESS) {
            hasUserSettings = true;
        }
        //-- Browse mode: we do not count this as user settings
        //-- Price --
        else if (dataModel.minValue != dataModel.minPrice
                || dataModel.maxValue != dataModel.maxPrice) {
            hasUserSettings = true;
        }
        //-- Filter options --
        else if (dataModel.filterTypes != null && !dataModel.filterTypes.isEmpty()) {
            hasUserSettings = true;
        }
        //-- Location --
        else if (dataModel.cityId >0 && dataModel.cityId != Integer.MAX_VALUE) {
            hasUserSettings = true;
        } else if (dataModel.selectedIds != null && !dataModel.selectedIds.isEmpty()) {
            hasUserSettings = true;
        }

        return hasUserSettings;
    }

    /**
     * Writes the defaults that hasUserSettings tests against into dataModel in place; for a
     * sortMode other than 0, 1 or 2 both sort fields keep their values. cityId becomes
     * Integer.MAX_VALUE rather than 0, which setupDefaultLocation resolves to the "All" row and
     * which createLocationOptionView does not treat as having no current location.
     */
    public static void clearUserSettings(FilterDataModel dataModel) {
        //-- Sort --
        if (dataModel.sortMode == 1 ) {
            dataModel.inStoreSortType = FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK;
        } else if (dataModel.sortMode == 2 ) {
            dataModel.inStoreSortType = FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE;
        } else if (dataModel.sortMode == 0 ) {
            dataModel.sortType = FilterDataModel$SortType.SORT_TYPE_RELATIVENESS;
        }
        //-- Browse mode: we do not count this as user settings
        //-- Price --
        dataModel.minValue = dataModel.minPrice;
        dataModel.maxValue = dataModel.maxPrice;
        //-- Filter options --
        dataModel.filterTypes = EnumSet.noneOf(FilterDataModel$FilterType.class);
        //-- Location --
        dataModel.cityId = Integer.MAX_VALUE;
        dataModel.selectedIds = null;
    }

    public void setCityDistrictCollection(ECCityDistrictCollection cityDistrictCollection) {
        mCityDistrictCollection = cityDistrictCollection;
    }

    public void setFilterDataModel(FilterDataModel filterDataModel) {
        mFilterDataModel = filterDataModel;
    }

    /**
     * Inflates the title row with no parent, since the dialog has none yet, and wires the clear
     * button. It must run before updateClearSettingsEnableState, which uses mBtnClearSettings
     * without a null check.
     */
    @SuppressLint("InflateParams")
    private View createCustomTitle() {
        View customTitleLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_title, null);

        mBtnClearSettings = (TextView) customTitleLayout.findViewById(R.id.dlg_clear_settings);
        mBtnClearSettings.setOnClickListener(mClearSettingsClickListener);
        return customTitleLayout;
    }

    /**
     * Inflates the four tab panels, finds and wires each widget, and builds the location rows
     * last. It only binds views and listeners; the model's values are applied afterwards by the
     * setupDefault methods.
     */
    @SuppressLint("InflateParams")
    private View createContentView() {
        View contentLayout = getActivity().getLayoutInflater().inflate(R.layout.layout_products_filter_dialog, null);
        final ProductListFilterDialogFragment$TabChangeListener tabChangeListener = new ProductListFilterDialogFragment$TabChangeListener(this);

        // Initialize the sort tab.
        mBtnSort = (Button) contentLayout.findViewById(R.id.btn_tab_sort);
        mBtnSort.setOnClickListener(tabChangeListener);
        mBtnSortIndicator = contentLayout.findViewById(R.id.indicator_sort);

        List<ProductListFilterDialogFragment$RadioButtonValue> sortItems = new ArrayList<ProductListFilterDialogFragment$RadioButtonValue>();
        final FragmentActivity context = getActivity();

        // Sort modes 1 and 2 list the in-store sort types, any other mode the general ones.
        if (mFilterDataModel.sortMode == 1) {
            // Row order is fixed and setupDefaultSort relies on it by index. Mode 1: SALERANK 0,
            // LATEST_ONSALE 1, LOWEST 2, HIGHEST 3. Mode 2 swaps the first two rows. Other modes:
            // RELATIVENESS 0, LATEST 1, LOWEST 2, HIGHEST 3. A change of order here needs the same
            // change there.
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK),
                    FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE),
                    FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_LOWEST),
                    FilterDataModel$InStoreSortType.SORT_TYPE_LOWEST));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_HIGHEST),
                    FilterDataModel$InStoreSortType.SORT_TYPE_HIGHEST));
        }
        else if (mFilterDataModel.sortMode == 2) {
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE),
                    FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK),
                    FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_LOWEST),
                    FilterDataModel$InStoreSortType.SORT_TYPE_LOWEST));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_HIGHEST),
                    FilterDataModel$InStoreSortType.SORT_TYPE_HIGHEST));
        }
         else {
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$SortType.SORT_TYPE_RELATIVENESS),
                    FilterDataModel$SortType.SORT_TYPE_RELATIVENESS));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$SortType.SORT_TYPE_LATEST),
                    FilterDataModel$SortType.SORT_TYPE_LATEST));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$SortType.SORT_TYPE_LOWEST),
                    FilterDataModel$SortType.SORT_TYPE_LOWEST));
            sortItems.add(new ProductListFilterDialogFragment$RadioButtonValue(getProductSortName(context, FilterDataModel$SortType.SORT_TYPE_HIGHEST),
                    FilterDataModel$SortType.SORT_TYPE_HIGHEST));
        }

        mSortListView = (ListView) contentLayout.findViewById(R.id.listview_sort);

        ArrayAdapter<ProductListFilterDialogFragment$RadioButtonValue> adapter = new ProductListFilterDialogFragment$RadioButtonArrayAdapter(context, sortItems);
        mSortListView.setAdapter(adapter);
        mSortListView.setOnItemClickListener(mSortItemClickListener);

        // Initialize the browse mode tab.
        mLayoutBrowseMode = (LinearLayout) contentLayout.findViewById(R.id.layout_browse_mode);
        mBtnBrowseMode = (Button) contentLayout.findViewById(R.id.btn_tab_browse_mode);
        mBtnBrowseMode.setOnClickListener(tabChangeListener);
        mBtnBrowseModeIndicator = contentLayout.findViewById(R.id.indicator_browse_mode);

        mToggleListSmall = (RadioButton) contentLayout.findViewById(R.id.radio_list_small);
        mToggleListSmall.setOnClickListener(mBrowseModeClickListener);

        mToggleListGrid = (RadioButton) contentLayout.findViewById(R.id.radio_list_grid);
        mToggleListGrid.setOnClickListener(mBrowseModeClickListener);

        mToggleListLarge = (RadioButton) contentLayout.findViewById(R.id.radio_list_large);
        mToggleListLarge.setOnClickListener(mBrowseModeClickListener);

        // Initialize the filter tab.
        mBtnFilter = (Button) contentLayout.findViewById(R.id.btn_tab_filter);
        mBtnFilter.setOnClickListener(tabChangeListener);
        mBtnFilterIndicator = contentLayout.findViewById(R.id.indicator_filter);

        mLayoutFilter = (LinearLayout) contentLayout.findViewById(R.id.layout_filter);

        // The range is set before setupDefaultFilter places the selected thumbs inside it.
        mPriceSeekBar = (RangeSeekBarInt) contentLayout.findViewById(R.id.seekbar_price_range);

        // Set the min/max value for price range.
        mPriceSeekBar.setRangeValues(mFilterDataModel.minPrice, mFilterDataModel.maxPrice);
        // Fire event when the seek bar is moving.
        mPriceSeekBar.setNotifyWhileDragging(true);
        mPriceSeekBar.setOnRangeSeekBarChangeListener(mRangeSeekBarChangeListener);

        mToggleCVSPick = (ToggleButton) contentLayout.findViewById(R.id.toggle_cvspick);
        mToggleCVSPick.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleCVSPay = (ToggleButton) contentLayout.findViewById(R.id.toggle_cvsall);
        mToggleCVSPay.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleIsSuperior = (ToggleButton) contentLayout.findViewById(R.id.toggle_superior);
        mToggleIsSuperior.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleHasStock = (ToggleButton) contentLayout.findViewById(R.id.toggle_stock);
        mToggleHasStock.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleCC = (ToggleButton) contentLayout.findViewById(R.id.toggle_cc);
        mToggleCC.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleCCInstall = (ToggleButton) contentLayout.findViewById(R.id.toggle_ccinstall);
        mToggleCCInstall.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleCCZeroInt = (ToggleButton) contentLayout.findViewById(R.id.toggle_cczeroint);
        mToggleCCZeroInt.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleHasVideo = (ToggleButton) contentLayout.findViewById(R.id.toggle_video);
        mToggleHasVideo.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        mToggleHasImage = (ToggleButton) contentLayout.findViewById(R.id.toggle_image);
        mToggleHasImage.setOnCheckedChangeListener(mFilterOptionCheckedChangeListener);

        // Initialize the location tab.
        mTabLocation = contentLayout.findViewById(R.id.location_bar);

        mBtnLocation = (Button) contentLayout.findViewById(R.id.btn_tab_location);
        mBtnLocation.setOnClickListener(tabChangeListener);
        mBtnLocationIndicator = contentLayout.findViewById(R.id.indicator_location);

        mRecentLocationSeparatorView = contentLayout.findViewById(R.id.indicator_recent_location_separator);

        mLocationListView = (ScrollView) contentLayout.findViewById(R.id.content_location);

        // Needs mRecentLocationSeparatorView found above, since it may hide it.
        createLocationOptionView(contentLayout);

        return contentLayout;
    }

    /**
     * Builds the recent-location rows and the city list, filling both view maps. Recent rows come
     * from stored strings of the form cityId or cityId;districtId,districtId parsed here; city
     * rows come from the collection with a synthetic "All" city put first. Returns with nothing
     * built when the collection or its city list is missing, which leaves mCityIdToViewMap empty
     * so setupDefaultLocation clicks nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN) // for enableTransitionType API on LayoutTransition class
    private void createLocationOptionView(View container) {
        if (mCityDistrictCollection == null || mCityDistrictCollection.cities == null
            || mCityDistrictCollection.cities.city == null) {

            return;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Synthetic "All" city, not part of the collection. Its id Integer.MAX_VALUE is also what
        // a cleared model's cityId holds.
        ECCityDistrictCollection$ECCity allCity = new ECCityDistrictCollection$ECCity();
        allCity.cityId = Integer.MAX_VALUE;
        allCity.cityName = getString(R.string.ec_txt_all);

        LinearLayout recentLocationsLayout = (LinearLayout) container.findViewById(R.id.layout_recent_location);

        List<String> recentLocationStrings = PreferenceUtils.getVoucherLocationRecentFilters();

        int totalLocationCount = recentLocationStrings.size();
        int locationCount = totalLocationCount;

        int startIndex = 1;
        // Without a current location the list starts at the first entry; otherwise the first entry is skipped.
        if (mFilterDataModel.cityId == 0 && mFilterDataModel.selectedIds == null) {
            startIndex = 0;
            if (recentLocationStrings.size() >= 4) {
                // Leave out the last entry when there are four or more.
                locationCount = recentLocationStrings.size() - 1;
            }
        }

        // Example: five stored entries and no current location give startIndex 0 and locationCount
        // 4, showing entries 0 to 3; with a current location they give 1 and 5, showing entries 1
        // to 4. One stored entry with a current location leaves 1 - 1 = 0 rows, so the separator
        // is hidden.
        if (locationCount - startIndex <= 0) {
            mRecentLocationSeparatorView.setVisibility(View.GONE);
        }

        // i is the entry's index in the stored list and becomes the option's position, which the
        // location listener reports for tracking.
        for (int i = startIndex; i < locationCount; i++) {
            try {
                String recentLocationString = recentLocationStrings.get(i);
                String[] recentStrs = recentLocationString.split(";");
                View recentLocationView = null;
                // A string with no ';' is a bare city; Integer.MAX_VALUE maps to the synthetic
                // allCity, which the collection does not hold.
                if (recentStrs.length == 1) { // City
                    int cityId = Integer.parseInt(recentStrs[0]);
                    ECCityDistrictCollection$ECCity city = cityId == Integer.MAX_VALUE ? allCity : mCityDistrictCollection.getCityById(cityId);

                    recentLocationView = createRecentLocationView(inflater, recentLocationsLayout,
                            mLocationItemClickListener, city, null, i);
                } else {
                    ECCityDistrictCollection$ECCity city = mCityDistrictCollection.getCityById(Integer.parseInt(recentStrs[0]));

                    // District ids follow the ';' and are separated by commas; for example
                    // "5;101,103" gives city 5 with districts 101 and 103.
                    String[] districtStrs = recentStrs[1].split(",");
                    List<ECCityDistrictCollection$ECDistrict> districts = new ArrayList<ECCityDistrictCollection$ECDistrict>();

                    for (String districtStr : districtStrs) {
                        districts.add(mCityDistrictCollection.getDistrictById(Integer.parseInt(districtStr)));
                    }
                    recentLocationView = createRecentLocationView(inflater, recentLocationsLayout, mLocationItemClickListener, city, districts, i);
                }

                if (recentLocationView != null) {
                    recentLocationsLayout.addView(recentLocationView);
                }
            } catch (NullPointerException e) {
                // Skip a broken recent location entry.
                e.printStackTrace();
                // A null city or district from a lookup makes createRecentLocationView throw when
                // it reads a name; the entry is then skipped and reported without crashing, while
                // a non-numeric id is only printed.
                YCrashManager.handleSilentException(e);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        LinearLayout citiesLayout = (LinearLayout)  container.findViewById(R.id.layout_locations);
        // enableTransitionType exists from Jelly Bean on; CHANGING animates the list's own size
        // changes as district blocks open and shut.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition layoutTransition = citiesLayout.getLayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        }

        // Copied so the synthetic "All" city can be put first without changing the collection's
        // own list.
        List<ECCityDistrictCollection$ECCity> cities = new ArrayList<ECCityDistrictCollection$ECCity>(mCityDistrictCollection.cities.city);
        cities.add(0, allCity);

        for (int i = 0; i < cities.size(); i++) {
            ECCityDistrictCollection$ECCity city = cities.get(i);

            List<ECCityDistrictCollection$ECDistrict> districts = mCityDistrictCollection.getDistrictListByCityId(city.cityId);

            // A city with no districts becomes one RadioButton tagged with a CityOption at
            // position -1; otherwise it gets a header row plus a CityDistrictBlock of district
            // buttons.
            if (districts == null || districts.isEmpty()) {
                RadioButton cityView = (RadioButton) inflater.inflate(R.layout.item_products_sort_listview,
                        citiesLayout,
                        false);
                cityView.setText(city.cityName);
                cityView.setTag(new ProductListFilterDialogFragment$CityOption(city, cityView, -1));
                cityView.setOnClickListener(mLocationItemClickListener);
                citiesLayout.addView(cityView);

                mCityIdToViewMap.append(city.cityId, cityView);
            } else {
                View cityView = inflater.inflate(R.layout.item_city_with_districts,
                        citiesLayout,
                        false);

                RadioButton head = (RadioButton) cityView.findViewById(android.R.id.text1);

                View indicator = cityView.findViewById(R.id.item_city_district_indicator);
                indicator.setSelected(true);
                head.setText(city.cityName);

                CityDistrictBlock block = (CityDistrictBlock) cityView.findViewById(R.id.layout_city_district);

                block.setOnCityDistrictClickListener(mCityDistrictClickListener);

                // The whole-area entry goes at index 0, the index the district listener checks and
                // unchecks as "All", and carries this city's id.
                List<ECCityDistrictCollection$ECDistrict> districtsAndAll = new ArrayList<ECCityDistrictCollection$ECDistrict>(districts);
                ECCityDistrictCollection$ECDistrict all = new ECCityDistrictCollection$ECDistrict();
                all.cityId = city.cityId;
                all.zipCode = Integer.MAX_VALUE;
                all.zipCodeName = getString(R.string.ec_txt_whole_area);
                // Add the all option to the districts list.
                districtsAndAll.add(0, all);

                for (ECCityDistrictCollection$ECDistrict item : districtsAndAll) {
                    // Inflating with attachToRoot true returns the block rather than the new
                    // button, so the button is taken as the block's last child.
                    inflater.inflate(2130903095, block, true);

                    RadioButton selectItem = (RadioButton) block.getChildAt(block.getChildCount() - 1);
                    selectItem.setText(item.zipCodeName);
                    selectItem.setTag(item);

                    mDistrictIdToViewMap.append(item.zipCode, selectItem);
                }

                // The clickable header row of the city.
                View headerView = cityView.findViewById(R.id.city_option);
                // The header row, not the RadioButton, carries the option and the click listener,
                // and it is what mCityIdToViewMap holds for this city.
                headerView.setTag(new ProductListFilterDialogFragment$CityWithDistrictOption(city, districtsAndAll, head, block, indicator, -1));
                headerView.setOnClickListener(mLocationItemClickListener);

                mCityIdToViewMap.append(city.cityId, headerView);

                citiesLayout.addView(cityView);
            }
        }
    }

    // Create the item view of the recent selected cities/districts.
    private View createRecentLocationView(LayoutInflater inflater, ViewGroup container,
                                          View.OnClickListener clickListener,
                                          ECCityDistrictCollection$ECCity city,
                                          List<ECCityDistrictCollection$ECDistrict> districts,
                                          int position) {
        // With districts, the label is the city name, two spaces, then the district names joined
        // by commas in a highlight colour. Example: city "Ab" with districts "X" and "Y" gives "Ab
        // X,Y"; start is 4 and the span covers 4 to 7.
        RadioButton cityOrDistrict = (RadioButton) inflater.inflate(R.layout.item_products_sort_listview, container, false);

        if (districts != null && !districts.isEmpty()) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(city.cityName);

            sb.append("  ");

            int start = sb.length();

            StringBuilder districtStringBuilder = new StringBuilder();
            for (int i = 0; i < districts.size(); i++) {
                districtStringBuilder.append(districts.get(i).zipCodeName);
                if (i != districts.size() - 1) {
                    districtStringBuilder.append(",");
                }
            }

            sb.append(districtStringBuilder.toString());
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.partner_highlight)), start, start + districtStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            cityOrDistrict.setText(sb);

            // Recent options have no block or indicator and start with every listed district
            // selected, so confirming one without further taps reapplies those districts.
            ProductListFilterDialogFragment$CityWithDistrictOption option = new ProductListFilterDialogFragment$CityWithDistrictOption(city, districts, cityOrDistrict, null, null, position);
            option.selectedDistricts.clear();
            option.selectedDistricts.addAll(option.districts);
            cityOrDistrict.setTag(option);
        } else {
            // The synthetic "All" city shows its plain name; any other city without districts gets
            // a highlighted whole-area suffix.
            if (city.cityId == Integer.MAX_VALUE) {
                cityOrDistrict.setText(city.cityName);
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(city.cityName);

                sb.append("  ");

                int start = sb.length();
                String all = getString(R.string.ec_txt_whole_area);

                sb.append(all);
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.partner_highlight)), start, start + all.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                cityOrDistrict.setText(sb);
            }

            cityOrDistrict.setTag(new ProductListFilterDialogFragment$CityOption(city, cityOrDistrict, position));
        }

        cityOrDistrict.setOnClickListener(clickListener);

        return cityOrDistrict;
    }

    // Init the former selection first time open the product list dialog; or do the "clear selection" operation.
    final void setupDefaultSort() {
        // The current field is taken from the model only while still null, so on first open it
        // loads the model and after the clear listener it keeps the value just assigned. Indexes
        // match the row order from createContentView; for example SALERANK is row 0 in mode 1 but
        // row 1 in mode 2. A null type leaves every row unchecked by this method.
        if (mFilterDataModel.sortMode == 1) {
            if (mCurInStoreSortType == null) {
                mCurInStoreSortType = mFilterDataModel.inStoreSortType;
            }

            if (mCurInStoreSortType != null) {
                switch (mCurInStoreSortType) {
                case SORT_TYPE_HIGHEST:
                    mSortListView.setItemChecked(3, true);
                    break;
                case SORT_TYPE_LOWEST:
                    mSortListView.setItemChecked(2, true);
                    break;
                case SORT_TYPE_LATEST_ONSALE:
                    mSortListView.setItemChecked(1, true);
                    break;
                case SORT_TYPE_SALERANK:
                    mSortListView.setItemChecked(0, true);
                    break;
                }
            }
        }
        else if (mFilterDataModel.sortMode == 2) {
            if (mCurInStoreSortType == null) {
                mCurInStoreSortType = mFilterDataModel.inStoreSortType;
            }

            if (mCurInStoreSortType != null) {
                switch (mCurInStoreSortType) {
                case SORT_TYPE_HIGHEST:
                    mSortListView.setItemChecked(3, true);
                    break;
                case SORT_TYPE_LOWEST:
                    mSortListView.setItemChecked(2, true);
                    break;
                case SORT_TYPE_LATEST_ONSALE:
                    mSortListView.setItemChecked(0, true);
                    break;
                case SORT_TYPE_SALERANK:
                    mSortListView.setItemChecked(1, true);
                    break;
                }
            }
        }
        else {
            if (mCurSortType == null) {
                mCurSortType = mFilterDataModel.sortType;
            }
            if (mCurSortType != null) {
                switch (mCurSortType) {
                case SORT_TYPE_HIGHEST:
                    mSortListView.setItemChecked(3, true);
                    break;
                case SORT_TYPE_LOWEST:
                    mSortListView.setItemChecked(2, true);
                    break;
                case SORT_TYPE_LATEST:
                    mSortListView.setItemChecked(1, true);
                    break;
                case SORT_TYPE_RELATIVENESS:
                    mSortListView.setItemChecked(0, true);
                    break;
                }
            }
        }
    }

    // Select the former selection first time open the product list dialog; or do the "clear selection" operation.
    private void setupDefaultBrowseMode() {
        // Browse mode comes from preferences, not from the model; a missing key reads as 0. In
        // this class it is called only from onCreateDialog, so the clear button leaves browse mode
        // as it is.
        if (mCurBrowseMode == null) {
            int dispMode = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("pref_product_list_browse_mode", 0);
            mCurBrowseMode = ECConstants$LIST_VIEW_TYPE.fromIndex(dispMode);
        }

        if (mCurBrowseMode != null) {
            switch (mCurBrowseMode) {
            case LIST_VIEW_TYPE_SMALL:
                mToggleListSmall.setChecked(true);
                break;
            case LIST_VIEW_TYPE_GRID:
                mToggleListGrid.setChecked(true);
                break;
            case LIST_VIEW_TYPE_LARGE:
                mToggleListLarge.setChecked(true);
                break;
            }
        }
    }

    // Select the former selection first time open the product list dialog; or do the "clear selection" operation.
    final void setupDefaultFilter() {
        // Setting the checked states fires mFilterOptionCheckedChangeListener, which needs
        // mBtnClearSettings already bound. filterTypes must not be null here.
        mPriceSeekBar.setSelectedMinValue(mFilterDataModel.minValue);
        mPriceSeekBar.setSelectedMaxValue(mFilterDataModel.maxValue);

        mToggleCVSPick.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPICK));
        mToggleCVSPay.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CVSPAY));
        mToggleIsSuperior.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_ISSUPERIOR));
        mToggleHasStock.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASSTOCK));
        mToggleCC.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CC));
        mToggleCCInstall.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCINSTALL));
        mToggleCCZeroInt.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_CCZEROINT));
        mToggleHasVideo.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASVIDEO));
        mToggleHasImage.setChecked(mFilterDataModel.filterTypes.contains(FilterDataModel$FilterType.FILTER_TYPE_HASIMAGE));
    }

    // Select the former selection first time open the product list dialog; or do the "clear selection" operation.
    final void setupDefaultLocation() {
        // Replays the stored location through performClick, so selection, expansion and tracking
        // all behave as for a tap. Any cityId above 0 is looked up, including Integer.MAX_VALUE,
        // which finds the "All" row.
        if (mLocationListView != null) {
            // A cityId of 0 or below leaves cityId null and takes the "All" branch. selectedIds
            // are copied into a separate list before the clicks below.
            Integer cityId = null;
            if (mFilterDataModel.cityId > 0) {
                cityId = mFilterDataModel.cityId;
            }

            List<Integer> districtIds = null;
            if (mFilterDataModel.selectedIds != null) {
                districtIds = new ArrayList<Integer>();
                districtIds.addAll(mFilterDataModel.selectedIds);
            }

            if (cityId != null) {
                final View view = mCityIdToViewMap.get(cityId);
                if (view != null) {
                    // Clicking the city first makes it mCurLocationItem, and the district clicks
                    // below depend on that, because the district listener ignores taps while the
                    // current item has no districts. Example: cityId 5 with selectedIds [101, 103]
                    // clicks the header of city 5, then districts 101 and 103, leaving both
                    // selected and "All" unchecked.
                    view.performClick();
                    // Posted so the scroll runs after the pending layout pass, when view.getTop()
                    // holds the row's position; the runnable gets the fragment as its target and
                    // checks isValid before scrolling.
                    mLocationListView.post(new ECRunnable(this) {
                        @Override
                        public final void runWith(Object target) {
                            ProductListFilterDialogFragment fragment = (ProductListFilterDialogFragment)target;

                            if (fragment.isValid()) {
                                fragment.mLocationListView.scrollTo(0, view.getTop());
                            }
                        }
                    });
                }

                if (districtIds != null) {
                    for(Integer id : districtIds) {
                        View districtView = mDistrictIdToViewMap.get(id);
                        if (districtView != null) {
                            districtView.performClick();
                        }
                    }
                }
            } else { // All
                // Select the "All" option.
                View allView = mCityIdToViewMap.get(Integer.MAX_VALUE);

                if (allView != null) {
                    allView.performClick();
                }
            }
        }
    }

    /**
     * Shows one of the four panels and marks its tab button bold with its indicator visible.
     * Hidden panels use INVISIBLE and keep their space, while hidden indicators use GONE. A null
     * tabType throws NullPointerException from the switch.
     */
    final void switchTab(FilterDataModel$TabType tabType) {
        switch (tabType) {
        case FILTERDLG_TAB_SORT:
            mSortListView.setVisibility(View.VISIBLE);
            mLayoutBrowseMode.setVisibility(View.INVISIBLE);
            mLayoutFilter.setVisibility(View.INVISIBLE);
            mLocationListView.setVisibility(View.INVISIBLE);

            mBtnSort.setTypeface(null, Typeface.BOLD);
            mBtnBrowseMode.setTypeface(null, Typeface.NORMAL);
            mBtnFilter.setTypeface(null, Typeface.NORMAL);
            mBtnLocation.setTypeface(null, Typeface.NORMAL);

            mBtnSortIndicator.setVisibility(View.VISIBLE);
            mBtnBrowseModeIndicator.setVisibility(View.GONE);
            mBtnFilterIndicator.setVisibility(View.GONE);
            mBtnLocationIndicator.setVisibility(View.GONE);
            break;

        case FILTERDLG_TAB_BROWSE:
            mSortListView.setVisibility(View.INVISIBLE);
            mLayoutBrowseMode.setVisibility(View.VISIBLE);
            mLayoutFilter.setVisibility(View.INVISIBLE);
            mLocationListView.setVisibility(View.INVISIBLE);

            mBtnSort.setTypeface(null, Typeface.NORMAL);
            mBtnBrowseMode.setTypeface(null, Typeface.BOLD);
            mBtnFilter.setTypeface(null, Typeface.NORMAL);
            mBtnLocation.setTypeface(null, Typeface.NORMAL);

            mBtnSortIndicator.setVisibility(View.GONE);
            mBtnBrowseModeIndicator.setVisibility(View.VISIBLE);
            mBtnFilterIndicator.setVisibility(View.GONE);
            mBtnLocationIndicator.setVisibility(View.GONE);
            break;

        case FILTERDLG_TAB_FILTER:
            mSortListView.setVisibility(View.INVISIBLE);
            mLayoutBrowseMode.setVisibility(View.INVISIBLE);
            mLayoutFilter.setVisibility(View.VISIBLE);
            mLocationListView.setVisibility(View.INVISIBLE);

            mBtnSort.setTypeface(null, Typeface.NORMAL);
            mBtnBrowseMode.setTypeface(null, Typeface.NORMAL);
            mBtnFilter.setTypeface(null, Typeface.BOLD);
            mBtnLocation.setTypeface(null, Typeface.NORMAL);

            mBtnSortIndicator.setVisibility(View.GONE);
            mBtnBrowseModeIndicator.setVisibility(View.GONE);
            mBtnFilterIndicator.setVisibility(View.VISIBLE);
            mBtnLocationIndicator.setVisibility(View.GONE);
            break;

        case FILTERDLG_TAB_LOCATION:
            mSortListView.setVisibility(View.INVISIBLE);
            mLayoutBrowseMode.setVisibility(View.INVISIBLE);
            mLayoutFilter.setVisibility(View.INVISIBLE);
            mLocationListView.setVisibility(View.VISIBLE);

            mBtnSort.setTypeface(null, Typeface.NORMAL);
            mBtnBrowseMode.setTypeface(null, Typeface.NORMAL);
            mBtnFilter.setTypeface(null, Typeface.NORMAL);
            mBtnLocation.setTypeface(null, Typeface.BOLD);

            mBtnSortIndicator.setVisibility(View.GONE);
            mBtnBrowseModeIndicator.setVisibility(View.GONE);
            mBtnFilterIndicator.setVisibility(View.GONE);
            mBtnLocationIndicator.setVisibility(View.VISIBLE);
            break;
        }
    }

    // Enable the clear settings button only when there are user settings.
    final void updateClearSettingsEnableState() {
        // Called after each change of a choice and once at the end of onCreateDialog; the title
        // must be inflated first.
        mBtnClearSettings.setEnabled(hasUserSettings());
    }

    /**
     * Same categories as the static check, but read from the pending fields and widgets, so it
     * reflects unconfirmed edits. In sort mode 1 or 2 a null mCurInStoreSortType compares unequal
     * to the default and counts as a setting. Location counts only when a collection exists and
     * the current option names a real city; the "All" city with id Integer.MAX_VALUE does not.
     */
    private boolean hasUserSettings() {
        //-- Sort --
        if (mFilterDataModel.sortMode == 1 && mCurInStoreSortType != FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK) {
            return true;
        }
        else if (mFilterDataModel.sortMode == 2 && mCurInStoreSortType != FilterDataModel$InStoreSortType.SORT_TYPE_LATEST_ONSALE) {
            return true;
        }
        else if (mFilterDataModel.sortMode == 0 && mCurSortType != FilterDataModel$SortType.SORT_TYPE_RELATIVENESS) {
            return true;
        }
        //-- Browse mode: we do not count this as user settings
        //-- Price --
        else if (mPriceSeekBar.getSelectedMinValue() != mFilterDataModel.minPrice) {
            return true;
        } else if (mPriceSeekBar.getSelectedMaxValue() != mFilterDataModel.maxPrice) {
            return true;
        }
        //-- Filter options --
        else if (mToggleCC.isChecked()
                || mToggleCCZeroInt.isChecked()
                || mToggleCCInstall.isChecked()
                || mToggleCVSPay.isChecked()
                || mToggleCVSPick.isChecked()
                || mToggleHasStock.isChecked()
                || mToggleHasVideo.isChecked()
                || mToggleHasImage.isChecked()
                || mToggleIsSuperior.isChecked()) {
            return true;
        }
        //-- Location --
        else if (mCityDistrictCollection != null && mCurLocationItem != null) {
            if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityOption
                    && ((ProductListFilterDialogFragment$CityOption) mCurLocationItem).city.cityId != Integer.MAX_VALUE) {
                return true;
            } else if (mCurLocationItem instanceof ProductListFilterDialogFragment$CityWithDistrictOption
                    && ((ProductListFilterDialogFragment$CityWithDistrictOption) mCurLocationItem).city.cityId != Integer.MAX_VALUE) {
                return true;
            }
        }

        return false;
    }
}
