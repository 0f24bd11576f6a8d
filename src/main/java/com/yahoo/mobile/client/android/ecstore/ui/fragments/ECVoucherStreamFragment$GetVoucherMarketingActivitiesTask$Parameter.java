/*
 * Carries the one category id that the marketing activities task reads.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

public class ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter {
    String value;

    public ECVoucherStreamFragment$GetVoucherMarketingActivitiesTask$Parameter(String value) {
        this.value = value;
    }
}
