package com.yahoo.mobile.client.share.sidebar.edit;

/**
 * The screen that edits a section's items; handed to the {@link EditModeHandler}.
 */
public interface EditModeFragment {
}
