/*
 * Marks whether a banner entry came from the activity list or from the product search.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

enum ECVoucherStreamFragment$VoucherMarketingType {
    CMS_TYPE,
    PRODUCT_TYPE
}
