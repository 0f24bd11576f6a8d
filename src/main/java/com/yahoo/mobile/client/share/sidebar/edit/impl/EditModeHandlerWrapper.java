/*
 * Forwards each edit mode event unchanged to the wrapped handler, so a subclass can override one
 * method, do its work and call super to keep the inner handler informed.
 */
package com.yahoo.mobile.client.share.sidebar.edit.impl;

import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;

/**
 * Passes each event on to another handler; subclasses add their own work.
 */
public class EditModeHandlerWrapper implements EditModeHandler {

    /**
     * Must be non-null: every event dereferences it.
     */
    private final EditModeHandler handler;

    public EditModeHandlerWrapper(EditModeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onEditFragmentShown(EditModeFragment fragment) {
        handler.onEditFragmentShown(fragment);
    }

    @Override
    public void onEditModeChanged(EditModeFragment fragment) {
        handler.onEditModeChanged(fragment);
    }

    @Override
    public void onEditModeClosed(EditModeFragment fragment) {
        handler.onEditModeClosed(fragment);
    }
}
