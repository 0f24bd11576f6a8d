package com.yahoo.mobile.client.share.sidebar.edit;

/**
 * Told when a section's edit mode shows, changes the section, and closes.
 */
public interface EditModeHandler {

    void onEditFragmentShown(EditModeFragment fragment);

    void onEditModeChanged(EditModeFragment fragment);

    void onEditModeClosed(EditModeFragment fragment);
}
