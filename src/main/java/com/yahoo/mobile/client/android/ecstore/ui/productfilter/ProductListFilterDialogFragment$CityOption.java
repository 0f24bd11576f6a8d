/*
 * Location choice for a city with no district rows, used as a view tag; selecting it checks or
 * unchecks its radio button, if one is present.
 */
package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

import android.widget.RadioButton;

import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection$ECCity;

// Extra information for each city item.
class ProductListFilterDialogFragment$CityOption implements ProductListFilterDialogFragment$ILocationOption {
    ECCityDistrictCollection$ECCity city;
    private RadioButton button;
    /**
     * Index in the recent-locations list, or -1 for a row in the full city list.
     */
    int position = -1;

    public ProductListFilterDialogFragment$CityOption(ECCityDistrictCollection$ECCity city, RadioButton button, int position) {
        this.city = city;
        this.button = button;
        this.position = position;
    }

    @Override
    public final void setSelected(boolean selected) {
        if (button != null) {
            button.setChecked(selected);
        }
    }
}
