/*
 * Runs several cart inserts one after another on a background thread, one per predicate list, and
 * reports the overall outcome to a weakly held listener. The first failed insert stops the loop,
 * so later lists are never sent. The listener learns only success or failure plus how many lists
 * were supplied.
 */
package com.yahoo.mobile.client.android.ecstore.tasks;

import com.yahoo.mobile.client.android.ecstore.yql.Predicate;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This task inserts list of items to cart by executing multiple YQL queries.
 * Each YQL query insert specified list of items.
 */
public class BatchAddToCartTask extends YQLAsyncTask {
    
    private final List<List<Predicate>> predicateLists;
    private final WeakReference<OnBatchAddToCartEventListener> listenerRef;

    public BatchAddToCartTask(final List<List<Predicate>> predicateLists,
            final OnBatchAddToCartEventListener listener) {
        listenerRef = new WeakReference<OnBatchAddToCartEventListener>(listener);
        this.predicateLists = predicateLists;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        boolean isSuccess = true;
        // An empty list of lists sends nothing and reports success.
        for (final List<Predicate> predicate : predicateLists) {
            if (!client.insertCartItems(predicate)) {
                isSuccess = false;
                break;
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(final Object result) {
        final Boolean isSuccess = (Boolean) result;
        final OnBatchAddToCartEventListener listener = listenerRef.get();
        if (listener != null) {
            // attemptCount is the total number of lists, not the number sent. For example, three
            // lists where the second fails still report 3.
            listener.onBatchAddToCartFinished(isSuccess, predicateLists.size());
        }
    }
    
    public interface OnBatchAddToCartEventListener {
        void onBatchAddToCartFinished(final boolean isSuccess, final int attemptCount);
    }
}
