package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.share.sidebar.anim.NodeViewAnimator;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.NodePostProcessor;

import java.util.Collections;
import java.util.List;

/**
 * A node of the sidebar tree: the menu, its sections, their headers and items, and the footer.
 */
public abstract class SidebarNode {

    /** The node above this one; null at the root and for nodes not yet added. */
    public SidebarNode parent;

    /** Animates this node's row the next time the adapter shows it; null when none is pending. */
    public NodeViewAnimator animator;

    /** Applied to this node's view after it is bound; set by the processor made for this node. */
    public NodePostProcessor postProcessor;

    private EditModeConfig editModeConfig;

    protected SidebarNode() {
    }

    protected SidebarNode(SidebarNode parent) {
        this.parent = parent;
    }

    public void setParent(SidebarNode parent) {
        this.parent = parent;
    }

    /** The nodes below this one; none unless a subclass holds some. */
    public List<? extends SidebarNode> getChildren() {
        return Collections.emptyList();
    }

    /**
     * Where the list's checked row goes when this node's row is tapped: from is the tapped row,
     * to the row checked before. A row number, or -1 to clear the check, -2 to leave it to the
     * list, -3 (as here) to keep the row checked before.
     */
    public int resolveMove(int from, int to) {
        return -3;
    }

    public void attachMenu(SidebarMenu menu) {
    }

    public NodePostProcessor getPostProcessor() {
        return postProcessor;
    }

    /** The node's own edit mode configuration, else the one of the node above it. */
    public EditModeConfig getEditModeConfig() {
        if (editModeConfig == null && parent != null) {
            return parent.getEditModeConfig();
        }
        return editModeConfig;
    }

    public void setEditModeConfig(EditModeConfig editModeConfig) {
        this.editModeConfig = editModeConfig;
    }
}
