package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view and all the views below it, depth first, the view itself first.
 */
public class ViewTraversal {

    private final View root;

    public ViewTraversal(View root) {
        this.root = root;
    }

    public void traverse(ViewVisitor visitor) {
        traverse(root, visitor);
    }

    private static void traverse(View view, ViewVisitor visitor) {
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i), visitor);
            }
        }
    }
}
