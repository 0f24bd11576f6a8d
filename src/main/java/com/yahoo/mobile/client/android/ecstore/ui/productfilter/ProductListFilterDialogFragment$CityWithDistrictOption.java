/*
 * Location choice for a city with districts, used as a view tag. It tracks which districts the
 * user picked and shows or hides the district block and its indicator. Recent-location entries are
 * built with a null block and a null indicator, so only the selection part applies to them. The
 * district list passed in has the synthetic "All" district at index 0, which is the row that
 * setExpanded checks.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.view.View;
import android.widget.RadioButton;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECDistrict;
import com.yahoo.mobile.client.android.ecstore.ui.CityDistrictBlock;

import java.util.ArrayList;
import java.util.List;

// Extra information for each city with district info.
class ProductListFilterDialogFragment$CityWithDistrictOption implements ProductListFilterDialogFragment$ILocationOption {
    ECCityDistrictCollection$ECCity city;
    List<ECCityDistrictCollection$ECDistrict> districts;
    /**
     * Districts the user picked. The list starts empty, and an empty list means the whole city.
     */
    List<ECCityDistrictCollection$ECDistrict> selectedDistricts;
    private RadioButton button;
    CityDistrictBlock block;
    private View indicator;
    int position = -1;

    public ProductListFilterDialogFragment$CityWithDistrictOption(ECCityDistrictCollection$ECCity city,
                                  List<ECCityDistrictCollection$ECDistrict> districts,
                                  RadioButton button, CityDistrictBlock block, View indicator, int position) {
        this.city = city;
        this.districts = districts;
        this.selectedDistricts = new ArrayList<ECCityDistrictCollection$ECDistrict>();
        this.button = button;
        this.block = block;
        this.indicator = indicator;
        this.position = position;
    }

    @Override
    public final void setSelected(boolean selected) {
        if (button != null) {
            button.setChecked(selected);
        }
    }

    /**
     * Expanding with nothing picked checks only row 0, the "All" district. For example, three rows
     * get checks true, false, false. The indicator is selected while the block is collapsed, so it
     * is set to the opposite of expanded.
     */
    public final void setExpanded(boolean expanded) {
        if (block != null) {
            if (expanded && selectedDistricts.isEmpty() && districts != null) {
                for(int i = 0; i < districts.size(); i++) {
                    block.setItemChecked(i, i == 0);
                }
            }

            block.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

        if (indicator != null) {
            indicator.setSelected(!expanded);
        }
    }
}
