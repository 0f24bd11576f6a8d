package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;

import com.yahoo.mobile.client.share.sidebar.SidebarNode;

/**
 * Changes the view of a node once the adapter has bound it.
 */
public abstract class NodePostProcessor {

    protected final SidebarNode node;

    /**
     * @param node the node whose view this processor changes
     */
    public NodePostProcessor(SidebarNode node) {
        this.node = node;
        node.postProcessor = this;
    }

    public abstract <T extends SidebarNode> void process(View rootView);
}
