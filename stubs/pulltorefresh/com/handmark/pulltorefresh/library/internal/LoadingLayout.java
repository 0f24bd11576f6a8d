// Stand-in for Android-PullToRefresh's LoadingLayout (the fork is not served): the pull header.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The header shown while pulling: a label and a spinner, one state at a time. */
public class LoadingLayout extends FrameLayout {
    private final TextView label;
    private final ProgressBar progress;
    private OnLoadingLayoutEventListener listener;

    /**
     * Labels are fixed English strings and the header shows no arrow image, where the library's
     * LoadingLayout shows an image that turns while pulling.
     */
    public LoadingLayout(Context context) {
        super(context);
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        inner.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        label = new TextView(context);
        inner.addView(progress, new LinearLayout.LayoutParams(pad * 2, pad * 2));
        inner.addView(label);
        addView(inner, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        reset();
    }

    public void setOnLoadingLayoutEventListener(OnLoadingLayoutEventListener listener) {
        this.listener = listener;
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    public void reset() {
        show("Pull to refresh", false);
        if (listener != null) {
            listener.onReset();
        }
    }

    public void startPull() {
        if (listener != null) {
            listener.onStartPullToRefresh();
        }
    }

    public void pullToRefresh() {
        show("Pull to refresh", false);
        if (listener != null) {
            listener.onPullToRefresh();
        }
    }

    public void releaseToRefresh() {
        show("Release to refresh", false);
        if (listener != null) {
            listener.onReleaseToRefresh();
        }
    }

    public void refreshing() {
        show("Loading...", true);
        if (listener != null) {
            listener.onRefreshing();
        }
    }

    private void show(String text, boolean busy) {
        label.setText(text);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
