package com.yahoo.mobile.client.android.ecstore.ui;

/** Told when the page at a position is tapped. */
public interface RectangularViewPager$OnClickItemListener {
    void onClickItem(int position);
}
