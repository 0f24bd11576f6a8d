/*
 * Hosts EditModeDialog in a support DialogFragment and relays its edits to an EditModeHandler. The
 * dialog may be built before the section is known, so setSection or restoreSectionFromNewMenu
 * later hand the section to a showing dialog, which rebuilds its list. The section id, its
 * EditModeConfig and the add-item fragment's saved state are written in onSaveInstanceState and
 * read back in onCreate, letting restoreSectionFromNewMenu find the section in a new menu by id
 * and reattach the config. A fragment added under ADD_ITEM_FRAGMENT_TAG is saved and removed in
 * onPause, and its state is applied the next time displayAddItemFragment adds one.
 */
package com.yahoo.mobile.client.share.sidebar.edit.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuFragment;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeFragment;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeHandler;
import com.yahoo.mobile.client.share.sidebar.util.Analytics;

public class EditModeDialogFragment extends DialogFragment implements EditModeFragment,
        EditModeDialog.Listener {
    private static final String TAG = "EditMode";
    private static final String PARAM_SECTION_ID = "sectionId";
    private static final String ADD_ITEM_FRAGMENT_TAG = "editModeAdditem";
    private static final String PARAM_EDIT_MODE_CONFIG = "editModeConfig";
    public static final String PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE = "addItemFragmentSavedState";

    private EditModeHandler handler;
    private SavedState addItemFragmentSavedState;
    private EditModeConfig editModeConfig;
    private int sectionId;
    private SidebarMenuSection section;
    private Context themedContext;

    /**
     * The theme id is only stored here; initThemedContext reads it when the dialog is first built.
     */
    public static EditModeDialogFragment newInstance(int themeResId) {

        final EditModeDialogFragment fragment = new EditModeDialogFragment();

        final Bundle args = new Bundle();
        args.putInt("themeId", themeResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values exist only on recreation; a fresh fragment waits for setSection.
        if (savedInstanceState != null) {
            this.sectionId = savedInstanceState.getInt(PARAM_SECTION_ID);
            this.editModeConfig =
                    (EditModeConfig) savedInstanceState.getParcelable(PARAM_EDIT_MODE_CONFIG);
            this.addItemFragmentSavedState =
                    (SavedState) savedInstanceState.getParcelable(PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog needs an attached activity to wrap in the theme, otherwise creation fails
        // with this exception.
        if (!initThemedContext()) {
            // Attempting to create a dialog fragment before binding to an activity.
            throw new IllegalStateException("Themed context is not set");
        }

        // Opening is tracked here and paired with the close tracked in onDismiss.
        Analytics.getInstance().trackEditMode(true);
        // The section may still be null; passSectionToDialog supplies it to the dialog later.
        return new EditModeDialog(themedContext, this.section, this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling a dialog also dismisses it, so the close is handled once in onDismiss.
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Analytics.getInstance().trackEditMode(false);
        if (handler != null) {
            // The handler learns of the close once per dismissal, including cancels.
            handler.onEditModeClosed(this);
        }
    }

    /**
     * The wrapper is built once and cached; a missing arguments bundle or missing themeId key
     * falls back to THEME_DEFAULT.
     */
    private boolean initThemedContext() {
        if (themedContext != null) {
            return true;
        } else if (getActivity() == null) {
            // Not attached yet.
            return false;
        }

        int theme;

        Bundle args = getArguments();
        if (args != null) {
            theme = args.getInt("themeId", SidebarMenuFragment.THEME_DEFAULT);
        } else {
            theme = SidebarMenuFragment.THEME_DEFAULT;
        }

        themedContext = new ContextThemeWrapper(getActivity(), theme);

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The section object itself is not saved, only its id and config, which
        // restoreSectionFromNewMenu uses to rebuild it after recreation.
        outState.putInt(PARAM_SECTION_ID, sectionId);
        outState.putParcelable(PARAM_EDIT_MODE_CONFIG, editModeConfig);
        if (addItemFragmentSavedState != null) {
            outState.putParcelable(PARAM_ADD_ITEM_FRAGMENT_SAVED_STATE,
                    addItemFragmentSavedState);
        }
    }

    public void setHandler(EditModeHandler handler) {
        this.handler = handler;
        // A handler set after restoration may complete the pair of conditions
        // restoreAddItemFragment checks.
        restoreAddItemFragment();
    }

    public void setSection(SidebarMenuSection section) {
        this.section = section;
        // A null section keeps the previously recorded id and config.
        if (section != null) {
            this.sectionId = section.id;
            this.editModeConfig = section.getEditModeConfig();
        }
        passSectionToDialog();
    }

    public void restoreSectionFromNewMenu(SidebarMenu newMenu) {
        // Acts only when no section is held or it has lost its config, and an id was recorded; 0
        // means no id was recorded.
        if ((section == null || section.getEditModeConfig() == null) && sectionId != 0) {
            if (section == null) {
                this.section = newMenu.getSectionById(sectionId);
            }
            if (this.section != null) {
                // The saved config is put back on the section, whether it was just looked up or
                // already held.
                this.section.setEditModeConfig(editModeConfig);
            }
            passSectionToDialog();
        }
    }

    private void passSectionToDialog() {
        // A missing section, config or disabled config leaves the dialog untouched apart from a
        // warning.
        if (this.section == null || this.section.getEditModeConfig() == null || !this.section.getEditModeConfig().enabled) {
            Log.w(TAG, "Section is null or doesn't have edit mode");
            return;
        }

        EditModeDialog dialog = (EditModeDialog) getDialog();
        // Only a showing dialog is updated here; a dialog not yet built receives this.section in
        // onCreateDialog.
        if (dialog != null && dialog.isShowing()) {
            SidebarMenuSection realSection = section;
            if (realSection != null && realSection.getEditModeConfig() != null
                    && realSection.getEditModeConfig().enabled) {
                dialog.section = section;
                // A null listView means the dialog's onCreate has not run yet, and it will call
                // setupList itself.
                if (dialog.listView != null) {
                    dialog.setupList();
                }
            } else {
                dialog.dismiss();
            }
        }
        restoreAddItemFragment();
    }

    /*
     * Looks up the add item fragment once both a saved state
     * and a handler are present.
     */
    private void restoreAddItemFragment() {
        if (addItemFragmentSavedState == null || handler == null) {
            return;
        }
        getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG);
    }

    /*
     * Displays add item fragment, restoring its saved state if any.
     */
    public void displayAddItemFragment(Fragment addItemFragment) {

        Fragment existingFragment =
                getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG);
        // An add-item fragment already present under the tag is left as is, so repeated calls do
        // not add a second one.
        if (existingFragment == null) {
            if (addItemFragmentSavedState != null) {
                addItemFragment.setInitialSavedState(addItemFragmentSavedState);
            }
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(addItemFragment, ADD_ITEM_FRAGMENT_TAG);
            ft.commit();
        }
        // The saved state is applied at most once and then dropped.
        addItemFragmentSavedState = null;
    }

    @Override
    public void onPause() {
        Fragment existingFragment =
                getFragmentManager().findFragmentByTag(ADD_ITEM_FRAGMENT_TAG);
        // The add-item fragment's state is kept and the fragment removed on pause; with none
        // present any older saved state is cleared.
        if (existingFragment != null) {
            addItemFragmentSavedState =
                    getFragmentManager().saveFragmentInstanceState(existingFragment);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(existingFragment);
            ft.commit();
        } else {
            addItemFragmentSavedState = null;
        }
        super.onPause();
    }

    @Override
    public void onAddItemClicked() {
        // Do nothing.
    }

    /**
     * The section was already changed by the dialog, so only the handler needs telling.
     */
    @Override
    public void onItemMoved(SidebarMenuItem movedItem, int from, int to) {
        // The section was changed in place; the handler is told so that the menu shows it.
        if (handler != null) {
            handler.onEditModeChanged(this);
        }
    }

    @Override
    public void onItemRemoved(SidebarMenuItem removedItem) {
        if (handler != null) {
            handler.onEditModeChanged(this);
        }
    }

    /**
     * The adapter rereads the section it was built over, so outside edits to that section become
     * visible.
     */
    public void refresh() {
        EditModeDialog dialog = (EditModeDialog) getDialog();
        if (dialog != null && dialog.adapter != null) {
            dialog.adapter.notifyDataSetChanged();
        }
    }
}
