package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;

import com.yahoo.mobile.client.share.sidebar.SidebarNode;

/**
 * Post-processor for applying color filter on icons
 */
public class ColorFilterProcessor extends NodePostProcessor {

    final int colorFilter;

    /**
     * @param node A reference node in the tree
     * @param colorFilter Color to be applied for all icons
     */
    public ColorFilterProcessor(SidebarNode node, int colorFilter) {
        super(node);
        this.colorFilter = colorFilter;
    }
    
    @Override
    public final <T extends SidebarNode> void process(View rootView) {
        // Every ImageView under rootView, at any depth the traversal reaches, gets the same color
        // filter. Other views are left untouched.
        ViewVisitor visitor = new ColorFilterProcessor$1(this);

        ViewTraversal t = new ViewTraversal(rootView);
        t.traverse(visitor);
    }

}
