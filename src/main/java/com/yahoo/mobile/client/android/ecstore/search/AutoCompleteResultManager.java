/*
 * Lazily created, process-wide holder for the state that suggestion tasks read when they finish:
 * the newest task id, the current task and the listener. getInstance uses double-checked locking
 * on the volatile field, so concurrent first calls create only one instance.
 */
package com.yahoo.mobile.client.android.ecstore.search;

class AutoCompleteResultManager extends SearchSuggestionDataSourceManager
{
    // hashCode of the most recently started task; results of older tasks are ignored
    int latestTaskId;
    AutoCompleteResultManager$GetAutoCompleteSuggestionTask currentTask;
    AutoCompleteResultManager$IAutoCompleteSuggestionQueryListener listener;
    private static volatile AutoCompleteResultManager instance;

    private AutoCompleteResultManager() {
        latestTaskId = -1;
        currentTask = null;
        listener = null;
    }

    public static AutoCompleteResultManager getInstance() {
        if (instance == null) {
            synchronized(AutoCompleteResultManager.class) {
                if (instance == null) {
                    instance = new AutoCompleteResultManager();
                }
            }
        }

        return instance;
    }
}
