package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

/**
 * The districts of one city in the filter dialog's location tab: a wrapping block of check items
 * (index 0 is the whole area). A tap turns an item on or off and tells the listener.
 */
public class CityDistrictBlock extends ProductSpecBlock {

    private CityDistrictBlock$OnCityDistrictClickListener cityDistrictClickListener;

    public CityDistrictBlock(Context context) {
        super(context);
    }

    public CityDistrictBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCityDistrictClickListener(CityDistrictBlock$OnCityDistrictClickListener listener) {
        cityDistrictClickListener = listener;
    }

    public void setItemChecked(int position, boolean checked) {
        View item = getAllItemViews().get(position);
        ((CompoundButton) item).setChecked(checked);
        item.setSelected(checked);
    }

    @Override
    public void onClick(View v) {
        // The button has already checked itself; the item's own state says whether it was on.
        boolean checked = !v.isSelected();
        ((CompoundButton) v).setChecked(checked);
        v.setSelected(checked);
        if (cityDistrictClickListener != null) {
            cityDistrictClickListener.onCityDistrictClick(v);
        }
    }
}
