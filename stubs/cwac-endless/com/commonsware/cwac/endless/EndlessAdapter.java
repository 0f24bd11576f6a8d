// Stand-in for the cwac-endless fork's EndlessAdapter (the fork is not served).
package com.commonsware.cwac.endless;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * Wraps a ListAdapter and adds one "pending" row at its end while more may come. When that row is
 * shown, cacheInBackground() loads the next page on a background thread, then appendCachedData()
 * adds it to the wrapped adapter on the main thread. refreshData() loads again from the start.
 */
public abstract class EndlessAdapter extends BaseAdapter {
    public Activity activity;
    /** True from refreshData() until the subclass has taken the refreshed page in appendCachedData(). */
    protected boolean isRefreshing;

    private final ListAdapter wrapped;
    private boolean keepOnAppending = true;
    private AppendTask task;
    private View pendingView;
    private OnRefreshCompleteListener refreshCompleteListener;

    public EndlessAdapter(Activity activity, ListAdapter wrapped) {
        this.activity = activity;
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Loads the next page off the main thread; returns whether there is (possibly) more to load. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the page that cacheInBackground() loaded to the wrapped adapter (main thread). */
    protected abstract void appendCachedData();

    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    public Context getContext() {
        return activity;
    }

    public void setRefreshCompleteListener(OnRefreshCompleteListener listener) {
        refreshCompleteListener = listener;
    }

    /** Loads again from the start; the subclass replaces its rows when the page arrives. */
    public void refreshData() {
        isRefreshing = true;
        keepOnAppending = true;
        startTask();
    }

    /** Called on the main thread after each page has been appended. */
    public void onDataReady() {
        notifyDataSetChanged();
    }

    /** The row shown while a page loads: a spinner unless a subclass gives another. */
    protected View getPendingView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** An animation run on the pending row while it shows; null for none. */
    protected Animation getPendingViewAnimation() {
        return null;
    }

    protected boolean isPendingRow(int position) {
        return keepOnAppending && position == wrapped.getCount();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isPendingRow(position) ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isPendingRow(position) && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isPendingRow(position)) {
            return showPendingRow(parent);
        }
        return wrapped.getView(position, convertView, parent);
    }

    /** Shows the pending row and starts loading the next page. */
    protected final View showPendingRow(ViewGroup parent) {
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        Animation animation = getPendingViewAnimation();
        if (animation != null) {
            pendingView.startAnimation(animation);
        }
        startTask();
        return pendingView;
    }

    private void startTask() {
        if (task == null) {
            task = new AppendTask(this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    void onTaskDone(boolean more) {
        task = null;
        keepOnAppending = more;
        if (pendingView != null) {
            pendingView.clearAnimation();
        }
        pendingView = null;
        appendCachedData();
        onDataReady();
        if (refreshCompleteListener != null) {
            refreshCompleteListener.onRefreshComplete();
        }
    }

    static class AppendTask extends AsyncTask<Void, Void, Boolean> {
        private final EndlessAdapter adapter;

        AppendTask(EndlessAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return adapter.cacheInBackground();
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean more) {
            adapter.onTaskDone(more);
        }
    }
}
