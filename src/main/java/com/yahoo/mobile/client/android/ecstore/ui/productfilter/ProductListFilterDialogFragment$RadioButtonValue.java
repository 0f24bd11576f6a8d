package com.yahoo.mobile.client.android.ecstore.ui.productfilter;

// Used to store label and value of radio button list.
class ProductListFilterDialogFragment$RadioButtonValue {
    public String label;
    /**
     * Holds an InStoreSortType or a SortType. The sort click listener dispatches on its runtime
     * type.
     */
    public Object value;

    public ProductListFilterDialogFragment$RadioButtonValue(String label, Object value) {
        this.label = label;
        this.value = value;
    }
}
