package com.yahoo.mobile.client.android.ecstore.ui;

/** Told when the user moves either thumb of a RangeSeekBar. */
public interface RangeSeekBar$OnRangeSeekBarChangeListener<T extends Number> {
    void onRangeSeekBarValuesChanged();
}
