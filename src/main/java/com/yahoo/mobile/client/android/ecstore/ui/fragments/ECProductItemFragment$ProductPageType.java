/*
 * Kinds of product page, where SCRACH_DEALS selects the scratch overlay path.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

enum ECProductItemFragment$ProductPageType {

        GENERAL,
        TIMER_DEALS,
        SCRACH_DEALS,
        NOTIFICATION_DEALS;
    }
