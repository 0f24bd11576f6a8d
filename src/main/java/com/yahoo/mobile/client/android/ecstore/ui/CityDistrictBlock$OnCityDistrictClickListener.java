/*
 * Told of a tap on a district item, with the tapped item view.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.view.View;

public interface CityDistrictBlock$OnCityDistrictClickListener {
    void onCityDistrictClick(View v);
}
