package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleCursorAdapter;

import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams;
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

/**
 * Search box that tracks whether search is active. It reports that state, and dismissal with the
 * back key, to one listener.
 */
public class ECSearchAutoCompleteTextView extends AutoCompleteTextView {

    public interface OnSearchEventListener {
        /**
         * Called when the search is dismissed with the back key.
         */
        public void onSearchDismissed();
        public void onSearchActiveChanged(final boolean active);
    }

    private OnSearchEventListener searchListener;

    /**
     * True when the search input is focused and ready for search.
     */
    boolean searchActive = false;

    /**
     * Should the text be cleared on click and on gaining focus?
     */
    private boolean instantClear = false;

    public ECSearchAutoCompleteTextView(Context context) {
        super(context);
    }

    public ECSearchAutoCompleteTextView(Context context,
                                        AttributeSet attrs) {
        super(context, attrs);
    }

    public ECSearchAutoCompleteTextView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void performFiltering(final CharSequence text, final int keyCode) {
        // report an out-of-memory error during filtering instead of crashing
        try {
            super.performFiltering(text, keyCode);
        } catch (OutOfMemoryError e) {
            YCrashManager.handleSilentException(e);
        }
    }

    @Override
    public boolean performClick() {
        // super runs first, so click listeners see the text before it is cleared.
        boolean result = super.performClick();
        // clear the text after performing a click
        if (instantClear) {
            setText("");
        }
        // A click activates search even when the field already had focus.
        setSearchActive(true);
        showSuggestionsIfAvailable();
        return result;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus changes while the window is not visible are ignored, and searchActive keeps its
        // value.
        if (this.getWindowVisibility() == View.VISIBLE) {
            if (focused) {
                // clear search text if instant clear is set
                if (instantClear) {
                    setText("");
                }
                showSuggestionsIfAvailable();

                // show the keyboard in a posted task instead of right away
                scheduleShowKeyboard();

                //Log Flurry searchStart event
                FlurryTracker.logEvent("common_searchstart_display", new ECFlurryParams().withScreen(YI13NTracker.searchStart));
            }
            //Set searchActive to focused
            setSearchActive(focused);
        }

    }

    // on back key release, dismiss the dropdown and keyboard before the IME handles it
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the back key release is consumed. Returning true stops the IME from also handling
        // it, and the key press still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.dismissDropDown(); // dismiss search result dropdown
            this.hideKeyboard(); // hide keyboard
            if (searchListener != null) {
                searchListener.onSearchDismissed();
            }
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }
        return result;
    }

    public void setOnSearchEventListener(OnSearchEventListener listener) {
        searchListener = listener;
    }

    public final void showSuggestionsIfAvailable() {
        if (!isPopupShowing()) {
            // The adapter must be a SimpleCursorAdapter or unset; any other adapter type fails
            // this cast.
            SimpleCursorAdapter adapter = (SimpleCursorAdapter) getAdapter();
            // With no cursor nothing is shown, and the search state stays as it was.
            if (adapter != null && adapter.getCursor() != null) {
                showDropDown();
                setSearchActive(true);
            }
        }
    }

    /**
     * @param clear True to clear the text on click and on gaining focus
     */
    public void setIsInstantClear(boolean clear) {
        instantClear = clear;
    }

    /**
     * Posts a task that shows the keyboard if the search is still active and focused.
     */
    public final void scheduleShowKeyboard() {
        // The check runs when the posted task executes, so losing focus or deactivating before
        // then means the keyboard is not shown.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (mgr != null && searchActive && isFocused()) {
                    mgr.showSoftInput(ECSearchAutoCompleteTextView.this,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public final void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // Flag 0 hides the keyboard however it was shown.
            mgr.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only on a real change. The listener is notified before the field is updated.
     */
    public final boolean setSearchActive(final boolean active) {
        boolean changed = false;
        if (searchActive != active) {
            if (searchListener != null) {
                searchListener.onSearchActiveChanged(active);
            }
            searchActive = active;
            changed = true;
        }
        return changed;
    }
}
