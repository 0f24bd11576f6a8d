package com.yahoo.mobile.client.android.snoopy;

/**
 * Marks the Snoopy API that stands in for the yi13n client's calls.
 */
public interface YSNSnoopyYI13NCompatibilityAdditions {
}
