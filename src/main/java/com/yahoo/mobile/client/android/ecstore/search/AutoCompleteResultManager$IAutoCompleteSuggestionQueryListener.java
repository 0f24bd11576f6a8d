/*
 * Callback through which the suggestion task hands parsed results to the manager's single
 * listener.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import com.yahoo.mobile.client.android.ecstore.models.ECSearchSuggestionResults;

public interface AutoCompleteResultManager$IAutoCompleteSuggestionQueryListener
{
    void onSuggestionResults(ECSearchSuggestionResults ecSearchSuggestionResults);
}
