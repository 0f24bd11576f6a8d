package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

// Define a interface for the common operations of the location options.
interface ProductListFilterDialogFragment$ILocationOption {
    /**
     * Only checks or unchecks the option's button. Which option is current is tracked by the
     * fragment.
     */
    void setSelected(boolean selected);
}
