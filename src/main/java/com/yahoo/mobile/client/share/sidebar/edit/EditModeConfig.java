package com.yahoo.mobile.client.share.sidebar.edit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class represents configuration, which determines if 
 * section is enabled for Edit Mode and if it's items 
 * can be addable, removable, movable
 */
public class EditModeConfig implements Parcelable {

    /**
     * Creator used by Android to rebuild instances; it reads fields in the order writeToParcel
     * writes them.
     */
    public static final Creator<EditModeConfig> CREATOR = new EditModeConfigCreator();

    /*
     * False means - section is not enabled for Edit Mode
     * and section's items are unchangeable
     */
    public boolean enabled = true;

    /*
     * False means - user can't remove items from section 
     */
    public boolean removable = false;

    /*
     * False means - 'Add item' button won't appear in
     * Action bar menu and as list header view
     */
    public boolean addable = false;

    /*
     * True means - overrides default behaviour
     * and will never display 'Add item' button 
     * in Action bar menu
     */
    public boolean addItemHidden = false;

    /*
     * False means - user can't move items
     */
    public boolean movable = false;

    /**
     * Title for Edit Mode dialog
     * You can use placeholder for section name
     * i.e. set title "Edit %s"; it is formatted with SidebarMenuSection.title
     */
    public String title;

    /**
     * Header to be used as header in edit mode list view 
     */
    public String sectionHeader;

    /*
     * Label of "Add Item" button
     */
    public String addItemLabel;

    /*
     * Icon of "Add Item" button
     */
    public int addItemIcon = -1;


    public EditModeConfig() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order is fixed: the five flags as one boolean array, then title, sectionHeader,
     * addItemLabel, then addItemIcon. EditModeConfigCreator reads in exactly this order, so a new
     * field must be added to both at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(new boolean[]{enabled, removable, addable, addItemHidden, movable});
        dest.writeString(title);
        dest.writeString(sectionHeader);
        dest.writeString(addItemLabel);
        dest.writeInt(addItemIcon);
    }
}
