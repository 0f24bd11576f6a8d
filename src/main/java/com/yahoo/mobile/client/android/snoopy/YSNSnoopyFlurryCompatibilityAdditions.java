package com.yahoo.mobile.client.android.snoopy;

/**
 * Marks the Snoopy API that stands in for the Flurry agent's calls.
 */
public interface YSNSnoopyFlurryCompatibilityAdditions {
}
