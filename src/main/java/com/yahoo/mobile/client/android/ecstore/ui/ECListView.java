package com.yahoo.mobile.client.android.ecstore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The app's list view, wrapped by the pull-to-refresh lists. */
public class ECListView extends ListView {

    public ECListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
