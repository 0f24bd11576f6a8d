package com.yahoo.mobile.client.share.sidebar;

import android.view.View;

/**
 * Makes the view of a {@link CustomMenuItem}.
 */
public interface MenuItemAdapter {

    View createView();
}
