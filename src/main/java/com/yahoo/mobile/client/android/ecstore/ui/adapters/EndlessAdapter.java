/*
 * Wraps a BaseDataAdapter in a RecyclerView adapter that adds one loading row after the data rows
 * and fetches more data when that row is bound. Positions below the data count, and their view
 * types, go to the wrapped adapter. Its item views share one click handler, which reads a
 * ClickInfo tag set at bind time. Binding the loading row, or calling startLoadingMore, starts a
 * LoadMoreTask guarded by loadInProgress. loadMoreItems runs on a pool thread, then onPostExecute
 * applies the result, updates the loading row and reports a requested refresh.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.listener.OnRefreshCompletedListener;
import com.yahoo.mobile.client.android.ecstore.ui.HeartBeatingView;
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils;
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * Like CommonsWare's EndlessAdapter, but designed to work with {@link BaseDataAdapter}.
 * Uses new {@link android.support.v7.widget.RecyclerView} classes instead of
 * the old {@link android.widget.ListView} classes.
 *
 */

public abstract class EndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the bound item and the adapter position it had when its row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, Object item, int position);
    }

    /**
     * Stored as the item view's tag in onBindViewHolder, so one shared click handler can recover
     * the item and position without a listener per holder.
     */
    public static class ClickInfo {
        public Object item;
        public int position;

        public ClickInfo(Object item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    /* package */ final BaseDataAdapter dataAdapter;

    /**
     * When null, clicks on data rows do nothing.
     */
    public OnItemClickListener itemClickListener;
    /* package */ boolean loadInProgress;
    /* package */ boolean refreshRequested;
    /**
     * Fires when a load started through startLoadingMore finishes, after which refreshRequested is
     * cleared.
     */
    public OnRefreshCompletedListener refreshCompletedListener;
    /* package */ WeakReference<View> loadingViewRef;
    /**
     * The wrapped adapter's getItemViewType must never return this value, or its rows would be
     * created and bound as the loading row.
     */
    private int loadingViewType = Integer.MAX_VALUE;
    private final View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                Object tag = view.getTag();
                // A view that has not been bound yet has no ClickInfo tag, so its clicks are
                // ignored.
                if (tag instanceof ClickInfo) {
                    ClickInfo info = (ClickInfo) tag;
                    itemClickListener.onItemClicked(view, info.item, info.position);
                }
            }
        }
    };

    public EndlessAdapter(BaseDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
    }

    /**
     * Runs on an AsyncTask pool thread; returning true makes onPostExecute call onMoreItemsLoaded
     * on the UI thread.
     */
    protected abstract boolean loadMoreItems();

    /**
     * This method will be called from the UI thread.
     */
    protected abstract void onMoreItemsLoaded();

    /**
     * Decides whether the loading row is shown and whether binding it starts another load.
     */
    protected abstract boolean hasMoreItems();

    /**
     * If a load is already running, no new task starts, but the flag still makes that task notify
     * refreshCompletedListener when it ends.
     */
    public void startLoadingMore() {
        refreshRequested = true;
        startLoadMoreTask();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder ret;

        if (viewType == loadingViewType) {
            ret = new LoadingMoreViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.loading_more_view, viewGroup, false));
            // A weak reference, so the adapter alone does not keep the inflated loading view
            // alive.
            loadingViewRef = new WeakReference<>(((LoadingMoreViewHolder) ret).loadingView);
        } else {
            ret = dataAdapter.onCreateViewHolder(viewGroup, viewType);
            // The listener is attached once per created holder; the tag set at bind time tells it
            // which item was clicked.
            ret.itemView.setOnClickListener(itemClickHandler);
        }

        return ret;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == loadingViewType) {
            LoadingMoreViewHolder holder = (LoadingMoreViewHolder) viewHolder;
            // Full span makes the loading row cover every column of a staggered grid instead of
            // sitting in one column.
            if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
                p.setFullSpan(true);
            }

            boolean hasMoreItems = hasMoreItems();

            // Binding a visible loading row means the end of the list was reached, so the next
            // load starts; with 20 data items this happens at position 20.
            if (hasMoreItems) {
                holder.itemView.setVisibility(View.VISIBLE);
                if (holder.heartBeatingView != null) {
                    holder.heartBeatingView.startBeating();
                }
                if (holder.loadingView != null) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                }
                startLoadMoreTask();
            } else {
                // GONE makes the trailing row take no space once nothing more can load.
                holder.itemView.setVisibility(View.GONE);
                if (holder.heartBeatingView != null) {
                    holder.heartBeatingView.clearAnimation();
                }
                if (holder.loadingView != null) {
                    holder.loadingView.setVisibility(View.GONE);
                }
            }
        } else {
            dataAdapter.onBindViewHolder(viewHolder, position);
            viewHolder.itemView.setTag(new ClickInfo(dataAdapter.getItem(position), position));
        }
    }

    @Override
    public final int getItemCount() {
        // One more than the data count, so an empty data set still yields one row: the loading row
        // at position 0.
        return dataAdapter.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // With 5 data items, positions 0 to 4 use the wrapped adapter's types and position 5 gets
        // loadingViewType.
        if (position == dataAdapter.getItemCount()) {
            return loadingViewType;
        } else {
            return dataAdapter.getItemViewType(position);
        }
    }

    public void startLoadMoreTask() {
        // Stops repeated rebinds of the loading row from starting tasks in parallel.
        if (!loadInProgress) {
            loadInProgress = true;
            new LoadMoreTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    static class LoadingMoreViewHolder extends RecyclerView.ViewHolder {
        final EndlessAdapter adapter;
        public final View loadingView;
        public final HeartBeatingView heartBeatingView;

        public LoadingMoreViewHolder(final EndlessAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;

            ViewStub viewStub = (ViewStub) view.findViewById(R.id.loading_view);

            loadingView = ViewUtils.inflateHiddenOverlayStub(viewStub);

            // When isXmasTest returns true, heartBeatingView stays null, which is why the bind
            // code null-checks it.
            if (BucketUtils.isXmasTest()) {
                heartBeatingView = null;
            } else {
                heartBeatingView = (HeartBeatingView) loadingView.findViewById(R.id.heart_beating_view);
            }
        }
    }

    /**
     * Holds the adapter strongly until the task finishes.
     */
    static class LoadMoreTask extends AsyncTask<Void, Void, Boolean> {
        final EndlessAdapter adapter;

        private LoadMoreTask(EndlessAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return adapter.loadMoreItems();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A false result skips onMoreItemsLoaded and leaves loadInProgress as it is.
            if (result) {
                adapter.onMoreItemsLoaded();
                adapter.loadInProgress = false;
            }

            boolean hasMoreItems = adapter.hasMoreItems();

            if (!hasMoreItems) {
                // the loading view is the last item
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }

            // The view is hidden whether or not more items remain; a later bind of the loading row
            // makes it visible again.
            if (adapter.loadingViewRef != null) {
                View loadingView = adapter.loadingViewRef.get();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            if (adapter.refreshRequested) {
                adapter.refreshRequested = false;
                if (adapter.refreshCompletedListener != null) {
                    adapter.refreshCompletedListener.onRefreshCompleted();
                }
            }
        }
    }
}
