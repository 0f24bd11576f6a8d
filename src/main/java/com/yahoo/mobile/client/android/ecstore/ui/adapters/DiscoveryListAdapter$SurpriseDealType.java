package com.yahoo.mobile.client.android.ecstore.ui.adapters;

/** How the feed shows a surprise deal: with a countdown, or as a card to scratch. */
public enum DiscoveryListAdapter$SurpriseDealType {
    SURPRISEDEAL_TIMER_TYPE,
    SURPRISEDEAL_SCRATCH_TYPE
}
