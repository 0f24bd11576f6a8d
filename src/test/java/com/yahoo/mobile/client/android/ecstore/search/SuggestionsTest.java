/*
 * Checks the search suggestion manager: a typed prefix brings server suggestions through the query
 * listener, and an empty query brings the stored keyword history.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.yahoo.mobile.client.android.ecstore.ECStoreTestRunner;
import com.yahoo.mobile.client.android.ecstore.ShopTests;
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.shop.ShopServer;

@RunWith(ECStoreTestRunner.class)
public class SuggestionsTest {
    private final List<String> shown = new ArrayList<String>();
    /**
     * Rebuilds the list on each callback, reading every cursor row as "suggestion/datatype".
     */
    private final ECSearchSuggestionContentManager.ISearchSuggestionQueryListener listener = cursor -> {
        shown.clear();
        while (cursor.moveToNext()) {
            shown.add(cursor.getString(cursor.getColumnIndex("suggestion")) + "/"
                    + cursor.getString(cursor.getColumnIndex("datatype")));
        }
    };

    /** Typing gives the server's suggestions; an empty box gives the kept history, newest first. */
    @Test
    public void typedQueryGetsSuggestionsAndEmptyQueryGetsHistory() throws Exception {
        ShopServer.reset();
        Robolectric.buildActivity(ECStoreActivity.class).setup();
        ECSearchSuggestionContentManager manager = ECSearchSuggestionContentManager.getInstance();
        manager.setQueryListener(listener);
        manager.setHistoryEnabled(true);

        manager.fetchSuggestions("head", null);
        // Server suggestions arrive asynchronously, hence the wait.
        ShopTests.await(() -> !shown.isEmpty());
        assertEquals("[wireless headphones/auto-complete]", shown.toString());

        manager.historyManager.addKeyword("scarf");
        manager.historyManager.addKeyword("lamp");
        // Re-adding scarf keeps one entry and moves it ahead of lamp: after adding scarf, lamp,
        // scarf, the history reads scarf then lamp.
        manager.historyManager.addKeyword("scarf");
        manager.fetchSuggestions("", null);
        // No wait precedes this assertion, so the history answer is expected to reach the listener
        // before fetchSuggestions returns.
        assertEquals("[scarf/history, lamp/history]", shown.toString());
    }
}
