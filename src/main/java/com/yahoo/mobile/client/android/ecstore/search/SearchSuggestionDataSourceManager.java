/*
 * Builds a MatrixCursor over ECSearchSuggestionContentManager.COLUMNS with one row per keyword,
 * and ignores category results. Each row holds an _id counting from 0, the keyword as both
 * suggestion and content, the given type tag and a null categoryId. toAutoCompleteCursor tags its
 * rows "auto-complete".
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.yahoo.mobile.client.android.ecstore.models.ECSearchSuggestionResults;

abstract class SearchSuggestionDataSourceManager {
    public static Cursor toCursor(ECSearchSuggestionResults response, String suggestionType) {
        MatrixCursor cursor = new MatrixCursor(ECSearchSuggestionContentManager.COLUMNS);

        int index = 0;
        for (String keyword : response.keyword) {
            cursor.addRow(new Object[] {index++, keyword, keyword,
                    suggestionType, null
            });
        }
        return cursor;
    }

    public static Cursor toAutoCompleteCursor(ECSearchSuggestionResults response) {
        return toCursor(response, "auto-complete");
    }
}
