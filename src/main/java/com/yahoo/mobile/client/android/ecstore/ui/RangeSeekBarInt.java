/*
 * Gives valueOf by casting to int; the base class has already rounded, so the value is whole.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/** A RangeSeekBar over whole numbers (prices). */
public class RangeSeekBarInt extends RangeSeekBar<Integer> {

    public RangeSeekBarInt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Integer valueOf(double value) {
        return (int) value;
    }
}
