package com.yahoo.mobile.client.share.sidebar.processor;

import android.view.View;
import android.widget.ImageView;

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
        ViewVisitor visitor = new ImageTintVisitor(this);

        ViewTraversal t = new ViewTraversal(rootView);
        t.traverse(visitor);
    }

    static class ImageTintVisitor
      implements ViewVisitor
    {
      final ColorFilterProcessor processor;

      ImageTintVisitor(ColorFilterProcessor processor)
      {
        this.processor = processor;
      }

      @Override
      public final void visit(View view)
      {
        // Only ImageViews are tinted. Any other view type is skipped without error.
        if (view instanceof ImageView)
          ImageView.class.cast(view).setColorFilter(this.processor.colorFilter);
      }
    }
}
