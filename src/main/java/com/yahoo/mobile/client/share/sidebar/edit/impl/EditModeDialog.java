/*
 * Shows one sidebar section in a themed dialog where its items can be reordered, removed or added.
 * onCreate makes the action-bar home area, title and background dismiss the dialog, then calls
 * setupList, which adds optional header rows and binds a SidebarEditModeAdapter over the section.
 * Drag drops and context-menu actions change the section's items in place, refresh the adapter and
 * report the change through Listener, while the add action only clears the checked row and calls
 * onAddItemClicked. Header rows shift list positions, so getAdapterPosition subtracts them before
 * a position is used against the section's items.
 */
package com.yahoo.mobile.client.share.sidebar.edit.impl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.yahoo.mobile.client.share.sidebar.R$id;
import com.yahoo.mobile.client.share.sidebar.R$layout;
import com.yahoo.mobile.client.share.sidebar.R$menu;
import com.yahoo.mobile.client.share.sidebar.R$string;
import com.yahoo.mobile.client.share.sidebar.R$styleable;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.adapter.MenuItemViewHolder;
import com.yahoo.mobile.client.share.sidebar.adapter.SidebarEditModeAdapter;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;
import com.yahoo.mobile.client.share.sidebar.processor.ViewTraversal;
import com.yahoo.mobile.client.share.sidebar.processor.ViewVisitor;
import com.yahoo.mobile.client.share.sidebar.util.ListViewSelectionHelper;
import com.yahoo.mobile.client.share.sidebar.util.SidebarStyleable;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * listView, adapter and section are package-visible because EditModeDialogFragment swaps in a
 * section and reruns setupList when the section arrives after the dialog was built.
 */
public class EditModeDialog extends Dialog implements DragSortListView.DropListener {
    /* package */ ListView listView;
    /* package */ SidebarEditModeAdapter adapter;
    /* package */ SidebarMenuSection section;
    /**
     * May be null; every callback site checks for that before notifying.
     */
    private final Listener listener;

    public EditModeDialog(Context context, SidebarMenuSection section, Listener listener) {
        // The dialog theme is the resource that the context's theme gives for the
        // sidebarEditModeTheme attribute.
        super(context, SidebarStyleable.getThemeResourceId(context, R$styleable.SidebarTheme_sidebarEditModeTheme));
        this.section = section;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R$layout.sidebar_edit_mode);

        listView = (ListView) findViewById(R$id.edit_list);

        // android.R.id.home is only looked up from Honeycomb on; earlier versions go straight to
        // setupList.
        if (isHoneycombOrLater()) {
            // Use home icon as back button
            View home = findViewById(android.R.id.home);
            Drawable upDrawable = SidebarStyleable.getThemedDrawable(getContext(), R$styleable.SidebarTheme_sidebarEditModeUpIndicator);
            ViewParent homeParent = home != null ? home.getParent() : null;
            ViewGroup homeLayout = homeParent instanceof ViewGroup ? (ViewGroup) homeParent : null;
            View upView = null;
            // The up indicator is taken to be the sibling at index 0 only when home sits at index
            // 1; with any other layout upView stays null and no themed up drawable is applied.
            if (homeLayout != null && home == homeLayout.getChildAt(1)) {
                // Home icon should always be at index 1.
                upView = homeLayout.getChildAt(0);
            }
            // When clicking on either up button or the home drawable, close the dialog.
            final View.OnClickListener finish = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
            // The up view is replaced only when it is an ImageView and the theme supplies a
            // drawable.
            if (upView instanceof ImageView && upDrawable != null) {
                final ImageView upImageView = ImageView.class.cast(upView);
                upImageView.setImageDrawable(upDrawable);
                upView.setVisibility(View.VISIBLE);
                upView.setOnClickListener(finish);
            }
            // Hiding home and narrowing its container to the drawable width leaves just the up
            // arrow; a 24 px wide drawable gives a 24 px wide container.
            if (home != null && homeLayout != null && upDrawable != null) {
                home.setVisibility(View.GONE);
                homeLayout.getLayoutParams().width = upDrawable.getIntrinsicWidth();
            }
            if (homeLayout != null) {
                ViewParent parent = homeLayout.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup actionBar = (ViewGroup) parent;
                    // Click title to close the dialog too.
                    actionBar.setOnClickListener(finish);
                    // Find and click all text views in the action bar.
                    // Clicking the background is good but we also want the user to click
                    // the title and subtitle to close the dialog.
                    new ViewTraversal(actionBar).traverse(new ViewVisitor() {
                        @Override
                        public void visit(View view) {
                            if (view instanceof TextView) {
                                view.setOnClickListener(finish);
                            }
                        }
                    });
                }
            }
        }
        // Runs after listView is found; it returns early, leaving the list empty, when there is no
        // section or its config is missing or disabled.
        setupList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        EditModeConfig config = section.getEditModeConfig();
        // The add action goes into the menu only when the section config is enabled, addable and
        // not hidden; in the other addable cases setupList puts the add row into the list instead.
        if (config == null || !config.enabled || !config.addable || config.addItemHidden) {
            return super.onCreateOptionsMenu(menu);
        }

        getOwnerActivity().getMenuInflater().inflate(R$menu.edit_mode_actions, menu);
        MenuItem item = menu.findItem(R$id.editModeAddItem);
        // -1 is the default meaning no icon was set, so the icon from the menu resource stays.
        if (config.addItemIcon != -1) {
            item.setIcon(config.addItemIcon);
        }
        item.setTitle(getAddItemTitle());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Section-level gate; the remove and move flags below come from the pressed item's own
        // config.
        if (this.section == null || this.section.getEditModeConfig() == null || !this.section.getEditModeConfig().enabled) {
            return;
        }

        int adapterPosition = getAdapterPosition(menuInfo);
        // A long-press on a header row gives a negative position, e.g. list position 1 with two
        // headers gives -1, and no menu is shown.
        if (adapterPosition < 0) {
            return;
        }

        SidebarMenuItem item = getMenuItemAt(menuInfo);
        int actionId;
        EditModeConfig config = item.getEditModeConfig();
        boolean removable = (config != null && config.removable);
        // Moving is offered only when the section holds at least two items.
        boolean movable = (config != null && config.movable && Collections.unmodifiableList(this.section.items).size() > 1);

        // With neither action allowed, no menu is inflated and nothing opens.
        if (!removable && !movable) {
            return;
        }

        getOwnerActivity().getMenuInflater().inflate(R$menu.edit_mode_contextual, menu);

        actionId = R$id.editModeRemoveItem;
        MenuItem actionItem = menu.findItem(actionId);
        actionItem.setVisible(removable);
        if (actionItem.isVisible()) {
            // The remove title is a format string filled with the item's title, e.g. "Remove %s"
            // with "Inbox" gives "Remove Inbox".
            actionItem.setTitle(String.format(Locale.getDefault(), actionItem.getTitle().toString(), item.title));
        }
        actionItem = menu.findItem(R$id.editModeMoveUp);
        // With three items, position 0 shows only move down, position 2 only move up, and position
        // 1 both.
        actionItem.setVisible(movable && adapterPosition > 0);
        actionItem = menu.findItem(R$id.editModeMoveDown);
        actionItem.setVisible(movable && adapterPosition < Collections.unmodifiableList(this.section.items).size() - 1);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {
        // Dialog menu selections arrive here tagged with a feature id, so they are routed to the
        // options or context handler; other features fall through to the default.
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            return onOptionsItemSelected(item);
        } else if (featureId == Window.FEATURE_CONTEXT_MENU) {
            return onContextItemSelected(item);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R$id.editModeAddItem) {
            addItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R$id.editModeRemoveItem && listView.getAdapter() != null) {
            SidebarMenuItem removedItem = getMenuItemAt(item.getMenuInfo());
            boolean removed = false;
            // Only the entry that is the same object as the pressed item is deleted from
            // section.items.
            for (Iterator<SidebarMenuItem> it = this.section.items.iterator(); it.hasNext(); ) {
                SidebarMenuItem menuItem = it.next();
                if (removedItem == menuItem) {
                    it.remove();
                    removed = true;
                    break;
                } else if (menuItem.containsItemId(removedItem.itemId)) {
                    removed = true;
                    break;
                }
            }
            // The list is refreshed and the listener told only when the search matched; a remove
            // request always reports as handled.
            if (removed && this.adapter != null) {
                ListViewSelectionHelper.clearItemChecked(listView);
                this.adapter.notifyDataSetChanged();
                if (this.listener != null) {
                    listener.onItemRemoved(removedItem);
                }
            }
            return true;
        } else if (item.getItemId() == R$id.editModeMoveUp && listView.getAdapter() != null) {
            // getMenuItemAt passes the header-inclusive list position to the list's adapter, while
            // moveItem needs the header-free index that getAdapterPosition gives for
            // section.moveItem.
            moveItem(getMenuItemAt(item.getMenuInfo()), getAdapterPosition(item.getMenuInfo()), true);
            return true;
        } else if (item.getItemId() == R$id.editModeMoveDown && listView.getAdapter() != null) {
            moveItem(getMenuItemAt(item.getMenuInfo()), getAdapterPosition(item.getMenuInfo()), false);
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public final void drop(int from, int to) {
        if (this.section != null && adapter != null) {
            // The item is fetched before the move because afterwards index from holds a different
            // item, and the listener must receive the one that moved.
            SidebarMenuItem item = adapter.getMenuItem(from);
            // When section.moveItem reports no change, nothing is refreshed or reported.
            if (this.section.moveItem(from, to)) {
                ListViewSelectionHelper.clearItemChecked(listView);
                adapter.notifyDataSetChanged();
                if (this.listener != null) {
                    this.listener.onItemMoved(item, from, to);
                }
            }
        }
    }

    /* package */ final void setupList() {
        if (this.section == null) {
            return;
        }
        EditModeConfig config = this.section.getEditModeConfig();
        if (config == null || !config.enabled) {
            // Should be enabled for edit mode
            return;
        }

        //Set title
        String title = config.title;
        // Without a configured title the section title is used; "Edit %s" with section title
        // "Mail" gives "Edit Mail", and with no section title the configured text is used
        // unformatted.
        if (title == null) {
            title = this.section.title;
        } else if (this.section.title != null) {
            title = String.format(Locale.getDefault(), title, this.section.title);
        }

        getWindow().setTitle(title);

        //Add "Add item" view
        boolean supportsEmbeddedAddItemHeader = !isHoneycombOrLater();
        // Before Honeycomb there is no action-bar menu, so an addable section always gets the add
        // row here; later versions show it here only when addItemHidden keeps it out of the action
        // bar, matching onCreateOptionsMenu so the action appears in one place.
        boolean shouldIncludeHeader =
                config != null && config.addable && (config.addItemHidden || supportsEmbeddedAddItemHeader);

        if (shouldIncludeHeader) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating against listView without attaching gives the row list layout params before
            // it becomes a header.
            View addView = inflater.inflate(R$layout.sidebar_menu_item, listView, false);
            MenuItemViewHolder holder = MenuItemViewHolder.fromView(addView);
            holder.titleView.setText(getAddItemTitle());
            if (config.addItemIcon != -1) {
                holder.iconView.setImageResource(config.addItemIcon);
            }
            addView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addItem();
                }
            });
            // The add row is added before the section header, so both precede the items and are
            // counted by getAdapterPosition.
            listView.addHeaderView(addView);
        }

        //Add Section header
        if (config.sectionHeader != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R$layout.sidebar_menu_section_header, listView, false);
            String sectionHeader = config.sectionHeader;
            if (this.section.title != null) {
                // %s in the section header is replaced with the section title; without a section
                // title the header text is shown as given.
                sectionHeader = String.format(sectionHeader, this.section.title);
            }
            TextView.class.cast(headerView.findViewById(R$id.section_title)).setText(sectionHeader);
            listView.addHeaderView(headerView);
        }

        // The adapter reads the same section object, so in-place edits to its items show after
        // notifyDataSetChanged.
        this.adapter = new SidebarEditModeAdapter(getContext(), getLayoutInflater(), this.section);
        listView.setAdapter(this.adapter);
        // Drag reordering is wired only when the layout provides a DragSortListView; context-menu
        // moves work either way.
        if (listView instanceof DragSortListView) {
            DragSortListView.class.cast(listView).setDropListener(this);
        }
        // Long-presses on the list then reach onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(listView);
    }

    protected final void addItem() {
        // The checked row is cleared so no item stays highlighted while the listener handles
        // adding.
        ListViewSelectionHelper.clearItemChecked(listView);
        if (listener != null) {
            listener.onAddItemClicked();
        }
    }

    private void moveItem(SidebarMenuItem item, int position, boolean up) {
        if (this.adapter != null) {
            // Up subtracts one and down adds one, e.g. position 2 moved up targets 1.
            int newPosition = position + (up ? -1 : 1);
            if (this.section.moveItem(position, newPosition)) {
                this.adapter.notifyDataSetChanged();
                if (this.listener != null) {
                    this.listener.onItemMoved(item, position, newPosition);
                }
            }
        }
    }

    /**
     * @return position of item in adapter, taking into account header items.
     */
    private int getAdapterPosition(ContextMenu.ContextMenuInfo menuInfo) {
        int itemPosition = AdapterView.AdapterContextMenuInfo.class.cast(menuInfo).position;
        ListAdapter listAdapter = listView.getAdapter();
        int headersCount = listAdapter instanceof HeaderViewListAdapter
                ? HeaderViewListAdapter.class.cast(listAdapter).getHeadersCount()
                : 0;
        // With the add row and a section header present, list position 3 maps to item index 1.
        return itemPosition - headersCount;
    }

    private String getAddItemTitle() {
        // The string resource is the default label, replaced by addItemLabel when the section
        // config sets one.
        String title = getContext().getResources().getString(R$string.sidebar_edit_mode_add_item);
        if (this.section != null) {
            EditModeConfig config = this.section.getEditModeConfig();
            if (config != null && config.addItemLabel != null) {
                title = config.addItemLabel;
            }
        }
        return title;
    }

    private SidebarMenuItem getMenuItemAt(ContextMenu.ContextMenuInfo menuInfo) {
        int itemPosition = AdapterView.AdapterContextMenuInfo.class.cast(menuInfo).position;
        // The position still includes headers; the list's adapter resolves header rows itself when
        // headers were added.
        return (SidebarMenuItem) listView.getAdapter().getItem(itemPosition);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Each callback fires after the section has already been changed in place or after the add
     * action was triggered.
     */
    static interface Listener {
        public void onItemMoved(SidebarMenuItem movedItem, int from, int to);

        public void onItemRemoved(SidebarMenuItem removedItem);

        public void onAddItemClicked();
    }
}
