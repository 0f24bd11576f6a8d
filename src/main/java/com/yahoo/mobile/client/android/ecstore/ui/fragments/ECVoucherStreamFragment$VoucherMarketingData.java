/*
 * Pairs a banner entry type with its payload, which the fragment casts to
 * ECVoucherMarketingActivity for CMS_TYPE and to ECProduct for PRODUCT_TYPE.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

class ECVoucherStreamFragment$VoucherMarketingData {
    ECVoucherStreamFragment$VoucherMarketingType type;
    Object data;

    public ECVoucherStreamFragment$VoucherMarketingData(ECVoucherStreamFragment$VoucherMarketingType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
