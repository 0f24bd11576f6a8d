/*
 * Builds the voucher list's advanced filter dialog in code and maps its choices back into the
 * search. newInstance hands the search, title, category list and city data straight to fields, and
 * onCreate closes a dialog that arrives without them. onCreateDialog stacks one labelled row per
 * spinner plus the price slider, and preselects each row from the current filter. The city and
 * district spinners list "all" or "whole area" at position 0, so position p stands for entry p-1
 * of the cities or districts list. Changing the city rebuilds the districts. OK runs
 * applySettings, which turns the spinner positions back into ids.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECDistrict;
import com.yahoo.mobile.client.android.ecstore.search.ECSearchDataModel;
import com.yahoo.mobile.client.android.ecstore.ui.ECDialogFragment;
import com.yahoo.mobile.client.android.ecstore.ui.RangeSeekBarInt;

import java.util.ArrayList;
import java.util.List;

/**
 * The voucher list's advanced filter: sort order (where the page offers it), sub-category, city,
 * district and price range. OK writes the choices into the search's filter model (sortType, city,
 * district, priceRange) and the category into the search, then tells the model's listener.
 */
public class VoucherAdvanceDialogFragment extends ECDialogFragment {
    /**
     * The sort spinner's rows are built in this order, and applySettings indexes this array by the
     * selected position, so the two must stay in step.
     */
    private static final FilterDataModel$SortType[] SORT_TYPES = {FilterDataModel$SortType.SORT_TYPE_SALERANK,
            FilterDataModel$SortType.SORT_TYPE_LATEST, FilterDataModel$SortType.SORT_TYPE_LOWEST,
            FilterDataModel$SortType.SORT_TYPE_HIGHEST};

    /**
     * Set only through newInstance. Nothing here stores these in the fragment's arguments, so a
     * fragment the system rebuilds has them null.
     */
    ECSearchDataModel searchDataModel;
    String title;
    List<ECCategory> categories;
    ECCityDistrictCollection cityDistrictCollection;
    /**
     * When false, no sort row is built and sortSpinner stays null, which applySettings reads as
     * "keep the current sortType".
     */
    boolean showSort;

    Spinner sortSpinner;
    Spinner categorySpinner;
    Spinner citySpinner;
    Spinner districtSpinner;
    /**
     * Its bounds come from the filter's minPrice and maxPrice, and its thumbs from priceRange when
     * one is set.
     */
    RangeSeekBarInt priceSeekBar;
    /** The cities of the city spinner after "all"; the districts of the chosen city after "whole city". */
    final List<ECCityDistrictCollection$ECCity> cities = new ArrayList<ECCityDistrictCollection$ECCity>();
    /**
     * showDistricts clears and refills this list each time it swaps the district adapter. Index
     * position-1 therefore always refers to the city now shown.
     */
    final List<ECCityDistrictCollection$ECDistrict> districts = new ArrayList<ECCityDistrictCollection$ECDistrict>();

    /** categories and cities may be null; their rows then offer only "all". */
    public static VoucherAdvanceDialogFragment newInstance(ECSearchDataModel searchDataModel, String title,
            List<ECCategory> categories, ECCityDistrictCollection cityDistrictCollection, boolean showSort) {
        // The arguments go into plain fields, not a Bundle, so they live only as long as this
        // instance.
        VoucherAdvanceDialogFragment f = new VoucherAdvanceDialogFragment();
        f.searchDataModel = searchDataModel;
        f.title = title;
        f.categories = categories;
        f.cityDistrictCollection = cityDistrictCollection;
        f.showSort = showSort;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (on a rotation, say), the dialog has lost the search that only
        // newInstance hands it, so it closes instead of showing.
        if (searchDataModel == null) {
            // Turning off showsDialog keeps the fragment from building a dialog around a null
            // search. Dismissing with state loss allowed lets it close while its state is being
            // restored.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        FilterDataModel filter = searchDataModel.filter;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels. For example, a density of 2.0 gives 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        List<String> names = new ArrayList<String>();
        if (showSort) {
            // Best selling is named as in a store's sort list; the others as in a search's.
            names.add(ProductListFilterDialogFragment.getProductSortName(context, FilterDataModel$InStoreSortType.SORT_TYPE_SALERANK));
            // Starts at 1 because the name for position 0 was added just above.
            for (int i = 1; i < SORT_TYPES.length; i++) {
                names.add(ProductListFilterDialogFragment.getProductSortName(context, SORT_TYPES[i]));
            }
            sortSpinner = addSpinner(content, R.string.ec_filter_tab_sort, names);
            // If sortType matches none of the four entries, the spinner stays on position 0, which
            // is best selling.
            for (int i = 0; i < SORT_TYPES.length; i++) {
                if (SORT_TYPES[i] == filter.sortType) {
                    sortSpinner.setSelection(i);
                }
            }
        }

        names = new ArrayList<String>();
        names.add(getString(R.string.ec_txt_all));
        // Stays 0, meaning "all", when no category's id equals the search's. If two categories
        // share that id, the later one wins.
        int selectedCategory = 0;
        if (categories != null) {
            for (ECCategory category : categories) {
                names.add(category.getName());
                // The null check comes first, so a category without an id never matches. The
                // search's own id may be null.
                if (category.getCategoryId() != null && category.getCategoryId().equals(searchDataModel.getCategoryId())) {
                    // Gives the position of the row just added, one past its index in categories.
                    // For example, the third category sits at position 3.
                    selectedCategory = names.size() - 1;
                }
            }
        }
        categorySpinner = addSpinner(content, R.string.voucher_filter_category, names);
        categorySpinner.setSelection(selectedCategory);

        names = new ArrayList<String>();
        names.add(getString(R.string.ec_txt_all));
        // Same scheme as for categories: position 0 is "all", and each city is also added to
        // cities so that positions map back to ids.
        int selectedCity = 0;
        if (cityDistrictCollection != null && cityDistrictCollection.cities != null
                && cityDistrictCollection.cities.city != null) {
            for (ECCityDistrictCollection$ECCity city : cityDistrictCollection.cities.city) {
                cities.add(city);
                names.add(city.cityName);
                if (city.cityId == filter.city) {
                    selectedCity = names.size() - 1;
                }
            }
        }
        citySpinner = addSpinner(content, R.string.ec_filter_tab_location, names);
        // A label id of 0 makes addRow add no heading, so the districts appear under the location
        // heading. The empty adapter is replaced by showDistricts.
        districtSpinner = addSpinner(content, 0, new ArrayList<String>());
        // Reads the filter's saved district on each change. Returning to the saved city therefore
        // reselects it, and any other city starts on "whole area".
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showDistricts(position, searchDataModel.filter.district);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A Spinner reports selections only after layout, so the direct call below fills the
        // districts before the dialog first shows.
        citySpinner.setSelection(selectedCity);
        showDistricts(selectedCity, filter.district);

        priceSeekBar = new RangeSeekBarInt(context, null);
        priceSeekBar.setRangeValues(filter.minPrice, filter.maxPrice);
        // The thumbs start at the range bounds unless a range was saved. Index 0 is the low end
        // and index 1 the high end.
        if (filter.priceRange != null) {
            priceSeekBar.setSelectedMinValue(filter.priceRange[0]);
            priceSeekBar.setSelectedMaxValue(filter.priceRange[1]);
        }
        addRow(content, R.string.voucher_filter_price, priceSeekBar);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        // Cancel has no listener, so it only closes the dialog and leaves the filter and search
        // untouched.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(scrollView)
                .setPositiveButton(R.string.ec_str_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySettings();
                    }
                })
                .setNegativeButton(R.string.ec_str_dialog_cancel, null)
                .create();
    }

    /** Lists the districts of the city at the city spinner's position and selects the given one. */
    void showDistricts(int cityPosition, int selectedDistrict) {
        // Cleared together with the names, so the list and the adapter set below keep equal
        // offsets.
        districts.clear();
        List<String> names = new ArrayList<String>();
        names.add(getString(R.string.ec_txt_whole_area));
        int selected = 0;
        // Position 0 is "all cities", which lists only "whole area" and disables the spinner
        // below.
        if (cityPosition > 0) {
            List<ECCityDistrictCollection$ECDistrict> list = cityDistrictCollection
                    .getDistrictListByCityId(cities.get(cityPosition - 1).cityId);
            // A city without district data keeps only "whole area".
            if (list != null) {
                for (ECCityDistrictCollection$ECDistrict district : list) {
                    districts.add(district);
                    names.add(district.zipCodeName);
                    // When no zip code matches, selected stays 0, meaning the whole city.
                    if (district.zipCode == selectedDistrict) {
                        selected = names.size() - 1;
                    }
                }
            }
        }
        districtSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names));
        districtSpinner.setSelection(selected);
        districtSpinner.setEnabled(cityPosition > 0);
    }

    /** Writes the choices into the filter and the search, then tells the filter's listener. */
    void applySettings() {
        FilterDataModel filter = searchDataModel.filter;
        if (sortSpinner != null) {
            // The spinner's rows follow SORT_TYPES, so the position indexes the array directly.
            filter.sortType = SORT_TYPES[sortSpinner.getSelectedItemPosition()];
        }
        int categoryPosition = categorySpinner.getSelectedItemPosition();
        // A position above 0 exists only if categories was non-null when the rows were built, so
        // the get below has a list to read.
        if (categoryPosition > 0) {
            searchDataModel.setCategoryId(categories.get(categoryPosition - 1).getCategoryId());
        } else if (categories != null && !categories.isEmpty()) {
            // "All" goes back to the page's own category, which the voucher page lists first.
            searchDataModel.setCategoryId(categories.get(0).getCategoryId());
        }
        // Position 0 writes 0, which stands for no city filter.
        int cityPosition = citySpinner.getSelectedItemPosition();
        filter.city = cityPosition > 0 ? cities.get(cityPosition - 1).cityId : 0;
        int districtPosition = districtSpinner.getSelectedItemPosition();
        // The district counts only under a chosen city. With "all" cities it is written as 0, even
        // though the disabled district spinner still shows "whole area".
        filter.district = cityPosition > 0 && districtPosition > 0 ? districts.get(districtPosition - 1).zipCode : 0;
        int min = priceSeekBar.getSelectedMinValue();
        int max = priceSeekBar.getSelectedMaxValue();
        // A range is stored only when it is narrower than the bounds. For example, with bounds 0
        // and 5000, thumbs at 0 and 5000 store null, while 100 and 5000 store {100, 5000}.
        filter.priceRange = min > filter.minPrice || max < filter.maxPrice ? new int[] {min, max} : null;
        // Called last, so the listener sees every field already written.
        filter.notifyDataChanged();
    }

    /**
     * Each spinner shows plain single-line rows built from the given names. Position i is
     * names.get(i).
     */
    private Spinner addSpinner(LinearLayout content, int labelId, List<String> names) {
        Spinner spinner = new Spinner(getActivity());
        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names));
        addRow(content, labelId, spinner);
        return spinner;
    }

    private void addRow(LinearLayout content, int labelId, View view) {
        // A label id of 0 means the row has no heading.
        if (labelId != 0) {
            TextView label = new TextView(getActivity());
            label.setText(labelId);
            content.addView(label);
        }
        // Stretches the control to the dialog's width and keeps its own height.
        content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
