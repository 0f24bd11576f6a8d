/*
 * Supplies search suggestions as cursors to one weakly held listener: an empty query yields the
 * stored search history, and any other query starts an asynchronous auto-complete task. It is a
 * lazily created singleton that shares the SearchHistoryManager and AutoCompleteResultManager
 * singletons. On creation it installs itself as the auto-complete manager's listener, so finished
 * results come back through notifyListener. A listener must be registered with setQueryListener
 * before fetching, or results are dropped.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.models.ECSearchSuggestionResults;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ECSearchSuggestionContentManager {

    private volatile static ECSearchSuggestionContentManager instance = null;
    /**
     * Column order matches the rows built in SearchSuggestionDataSourceManager.toCursor: id,
     * suggestion, content, datatype, categoryId.
     */
    public static final String[] COLUMNS = new String[]{
            "_id", // must include this column
            "suggestion",
            "content",
            "datatype",
            "categoryId"
    };

    /**
     * Held weakly so this singleton does not keep the listener alive; once the listener is
     * collected, results are silently dropped.
     */
    private WeakReference<ISearchSuggestionQueryListener> listenerRef;
    public SearchHistoryManager historyManager = null;
    private AutoCompleteResultManager autoCompleteManager = null;
    private AutoCompleteResultManager$IAutoCompleteSuggestionQueryListener autoCompleteListener = null;

    private ECSearchSuggestionContentManager() {
        historyManager = SearchHistoryManager.getInstance();
        autoCompleteManager = AutoCompleteResultManager.getInstance();
        // Results arriving from the auto-complete manager are turned into cursors and passed to
        // whatever listener is registered at that moment.
        autoCompleteListener = new AutoCompleteResultManager$IAutoCompleteSuggestionQueryListener() {
            @Override
            public final void onSuggestionResults(ECSearchSuggestionResults suggestionResults) {
                notifyListener(AutoCompleteResultManager.toAutoCompleteCursor(suggestionResults));
            }
        };
        autoCompleteManager.listener = autoCompleteListener;
    }

    public static ECSearchSuggestionContentManager getInstance() {
        // Double-checked locking on the volatile field creates the instance once, even if several
        // threads call this at the same time.
        if(instance == null) {
            synchronized(ECSearchSuggestionContentManager.class) {
                if(instance == null) {
                    instance = new ECSearchSuggestionContentManager();
                }
            }
        }
        
        return instance;
    }

    public interface ISearchSuggestionQueryListener {
        void onResult(Cursor cursor);
    }

    public final void fetchSuggestions(String query, String categoryId) {
        if (query.isEmpty() || TextUtils.equals(query, "") ) {

            // cancel any running auto-complete request
            if (autoCompleteManager.currentTask != null) {
                autoCompleteManager.currentTask.cancel(true);
                autoCompleteManager.currentTask = null;
                autoCompleteManager.latestTaskId = -1;
            }

            // empty query: show the search history instead
            ECSearchSuggestionResults suggestionResults = new ECSearchSuggestionResults();
            suggestionResults.keyword = new ArrayList<>();
            suggestionResults.category = new ArrayList<>();
            // With history disabled the cursor is still delivered, just with no rows; each stored
            // keyword becomes one row typed "history".
            if (historyManager.enabled) {
                historyManager.loadHistory();
                for (String keyword : historyManager.history) {
                    suggestionResults.keyword.add(keyword);
                }
            }
            notifyListener(SearchHistoryManager.toCursor(suggestionResults, "history"));
        } else {
            AutoCompleteResultManager$GetAutoCompleteSuggestionTask task = new AutoCompleteResultManager$GetAutoCompleteSuggestionTask(autoCompleteManager);
            // Each new query cancels the previous task, records the new one and its hashCode as
            // latestTaskId, and then runs it on the shared thread pool with the query and
            // categoryId as arguments.
            if (autoCompleteManager.currentTask != null) {
                autoCompleteManager.currentTask.cancel(true);
            }
            autoCompleteManager.currentTask = task;
            autoCompleteManager.latestTaskId = task.hashCode();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query, categoryId);
        }
    }

    /**
     * Only flips the in-memory flag on the history manager and reports whether it changed; nothing
     * here writes the flag to preferences.
     */
    public final boolean setHistoryEnabled(boolean enabled) {
        boolean changed;
        if (historyManager.enabled != enabled) {
            historyManager.enabled = enabled;
            changed = true;
        } else {
            changed = false;
        }
        return changed;
    }

    public final void setQueryListener(ISearchSuggestionQueryListener listener) {
        // Replaces any listener registered earlier.
        listenerRef = new WeakReference<>(listener);
    }

    private void notifyListener(Cursor cursor) {
        if (listenerRef != null) {
            final ISearchSuggestionQueryListener listener = listenerRef.get();
            if (listener != null) {
                listener.onResult(cursor);
            }
        }
    }
}
