package com.yahoo.mobile.client.android.ecstore.ui;

/**
 * Interface to be implemented to handle overscroll effects
 */
public interface OverscrollRectagnularViewPager$OnOverscrollHandler {
    /**
     * Called while the overscroll view is being dragged
     * @param isReleaseToTrigger TRUE to indicate it is beyond the pull threshold
     */
    public void onShowOverscrollView(boolean isReleaseToTrigger);

    /**
     * Called when the overscroll view is released beyond the pull threshold
     */
    public void onOverscrollTriggered();
}
