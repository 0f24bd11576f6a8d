package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;

/**
 * Called for each view that a {@link ViewTraversal} reaches.
 */
public interface ViewVisitor {

    void visit(View view);
}
