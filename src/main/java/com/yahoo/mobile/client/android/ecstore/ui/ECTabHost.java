/*
 * A TabHost that keeps its own list of tab wrappers in the order they were added, so wrapper i
 * describes tab i as long as tabs are added through addTabWrapper. setCurrentTab filters each
 * request: nothing happens while clickBlocked is set, taps within 300 ms of the last accepted one
 * are dropped, a tap on the current tab becomes a reselect callback, and the listener can veto a
 * switch. Badge counts are read and written by finding the badge view inside the tab whose wrapper
 * has the given tag.
 */
package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;

public class ECTabHost extends TabHost {

    /**
     * Parallel to the widget's children. addTabWrapper and clearAllTabs change both together to
     * keep the indices aligned.
     */
    private List<TabSpecWrapper> tabSpecWrappers = new ArrayList<>(2);
    private OnTabClickListener tabClickListener;
    private long lastTabClickTime;
    /**
     * When true, setCurrentTab ignores every request, reselects included.
     */
    boolean clickBlocked;

    static final String logTag = ECTabHost.class.getSimpleName();

    public ECTabHost(Context context) {
        super(context);
        this.lastTabClickTime = 0l;
        this.clickBlocked = false;
    }

    public ECTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastTabClickTime = 0l;
        this.clickBlocked = false;
    }

    public void setOnTabClickListener(OnTabClickListener l) {tabClickListener = l;}

    @Override
    public void setCurrentTab(int index) {
        if (clickBlocked)
            return;

        // ignore taps that follow the previous one too closely
        if (lastTabClickTime != 0 && System.currentTimeMillis() - lastTabClickTime < 300) {
            Log.d("prevent crash", "click time is to close; skip it");
            return;
        }

        // The time is recorded only for calls that get past the checks above. A call at 1000 ms
        // followed by one at 1200 ms skips the second without updating the time, so a call at 1350
        // ms passes because 350 ms have gone by since 1000.
        lastTabClickTime = System.currentTimeMillis();
        if (index == getCurrentTab()) {
            if (tabClickListener != null) {
                tabClickListener.onTabReselected(getCurrentTabTag());
            }
            return;
        }

        if (tabClickListener != null) {
            tabSpecWrappers.get(index);
        }
        // A listener returning true from onTabSelecting takes over the switch, and with no
        // listener or a false result the tab changes normally.
        if (tabClickListener == null || !tabClickListener.onTabSelecting(index)) {
            super.setCurrentTab(index);
        }
    }

    public final TabSpecWrapper getWrapper(int index) {
        return index < tabSpecWrappers.size() ? tabSpecWrappers.get(index) : null;
    }

    public final TabSpecWrapper findWrapper(String tag) {
        for (TabSpecWrapper wrapper : tabSpecWrappers) {
            if (wrapper.tag.equals(tag)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * The wrapper is listed before its spec is added, keeping list index and tab index in step.
     */
    public final void addTabWrapper(TabSpecWrapper wrapper) {
        tabSpecWrappers.add(wrapper);
        addTab(wrapper.tabSpec);
    }

    @Override
    public void clearAllTabs() {
        super.clearAllTabs();
        tabSpecWrappers.clear();
    }

    /**
     * Walks the widget's children by index and relies on wrapper i matching child i. It returns
     * the badge inside the first tab whose tag matches, or null.
     */
    private BadgeView getBadgeView(String tag) {
        for (int i = 0; i < getTabWidget().getChildCount(); i++) {
            TabSpecWrapper tabSpecWrapper = getWrapper(i);
            if (tabSpecWrapper.tag.equals(tag)) {
                return (BadgeView)getTabWidget().getChildAt(i).findViewById(R.id.badge);
            }
        }

        Log.d(logTag, "no badgeview");

        return null;
    }

    /**
     * A count of 0 sets the text to "0" but hides the badge. Any other count sets the text, plays
     * the fade-in and the badge's animator set, shows the badge and marks it animating.
     */
    public final void setBadgeCount(String tag, int count) {
        BadgeView badgeView = getBadgeView(tag);
        if (badgeView != null) {
            badgeView.setText(String.valueOf(count));
            if (count == 0) {
                badgeView.setVisibility(View.INVISIBLE);
            } else {
                badgeView.startAnimation(BadgeView.fadeInAnimation);
                badgeView.animatorSet.start();
                badgeView.setVisibility(View.VISIBLE);
                badgeView.animating = true;
            }
        }
    }

    /**
     * Reads the count back from the badge text: empty text counts as 0, and text that does not
     * parse is reported silently and also gives 0.
     */
    public final int getBadgeCount(String tag) {
        BadgeView badgeView = getBadgeView(tag);
        int count = 0;
        if (badgeView != null && badgeView.getText() != null) {
            try {
                String countText = badgeView.getText().toString();
                if (TextUtils.isEmpty(countText)) {
                    countText = "0";
                }
                count = Integer.parseInt(countText);
            } catch (NumberFormatException e) {
                YCrashManager.handleSilentException(e);
            }
        }
        return count;
    }

    /**
     * Ties a tag to the TabSpec made from the same host with that tag. hasBadge stays false unless
     * the three-argument constructor is used.
     */
    public static class TabSpecWrapper {
        final ECTabHost host;
        String tag;
        TabSpec tabSpec;
        boolean hasBadge;

        public TabSpecWrapper(ECTabHost host, String tag) {
            this.host = host;
            this.tag = tag;
            tabSpec = host.newTabSpec(tag);
        }

        public TabSpecWrapper(ECTabHost host, String tag, boolean hasBadge) {
            this.host = host;
            this.tag = tag;
            this.hasBadge = hasBadge;
            tabSpec = host.newTabSpec(tag);
        }
    }

    public interface OnTabClickListener {
        void onTabReselected(String tag);
        boolean onTabSelecting(int tabIdx);
    }
}
