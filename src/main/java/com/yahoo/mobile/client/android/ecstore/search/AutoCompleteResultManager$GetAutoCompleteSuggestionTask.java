/*
 * Runs a background lookup of autocomplete suggestions for a typed query, optionally narrowed to
 * one category. doInBackground builds a quoted where clause, URL-encodes it after
 * ECStoreClient.suggestionQuery and parses the response. onPostExecute then passes non-null
 * results to the manager's listener only when this task's hashCode matches the manager's
 * latestTaskId.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECSearchSuggestionResults;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;
import com.yahoo.mobile.client.android.ecstore.tasks.YQLAsyncTask;

class AutoCompleteResultManager$GetAutoCompleteSuggestionTask extends YQLAsyncTask
{
    private String query;
    private String categoryId;
    final AutoCompleteResultManager manager;

    AutoCompleteResultManager$GetAutoCompleteSuggestionTask(
            AutoCompleteResultManager resultManager) {
        super();
        this.manager = resultManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        ECSearchSuggestionResults results = null;
        Object[] strings = params;
        // With fewer than two params the fields keep their earlier values, which are null for a
        // fresh task, so the method then returns null.
        if(strings.length >= 2) {
            this.query = (String) strings[0];
            this.categoryId = (String) strings[1];
        }

        ECStoreClient client = this.client;
        String query = this.query;
        String categoryId = this.categoryId;

        // A null, empty or whitespace-only query such as "  " returns null without any network
        // call.
        if (!TextUtils.isEmpty(query) && !TextUtils.isEmpty(query.trim())) {
            String queryWhere = "property=\"store\"" + " and query=\"" + escapeQuotedValue(query) + "\"";
            // For example, query shoe with category 12 gives property="store" and query="shoe" and
            // catId="12". Category "0" or an empty category adds no catId.
            if (!TextUtils.isEmpty(categoryId) && !"0".equals(categoryId)) {
                queryWhere = queryWhere + " and catId=\"" + escapeQuotedValue(categoryId) + "\"";
            }

            String response = client.queryBase(ECStoreClient.suggestionQuery + Uri.encode(queryWhere));
            if (response == null) {
                results = null;
            }
            else {
                results = ECSearchSuggestionResults.parse(response);
            }
            return results;
        }
        else {
            return null;
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
     * doubled again: a"b becomes a\"b.
     */
    private static String escapeQuotedValue(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    protected void onPostExecute(Object o) {
        ECSearchSuggestionResults results = (ECSearchSuggestionResults)o;
        super.onPostExecute(results);
        // Results from an empty query or a missing response never reach the listener.
        if(results != null && this.hashCode() == this.manager.latestTaskId && this.manager.listener != null) {
            this.manager.listener.onSuggestionResults(results);
        }

    }
}
