/*
 * Rebuilds an EditModeConfig from a Parcel for Android's Parcelable machinery, reading fields in
 * exactly the order EditModeConfig.writeToParcel writes them: five flags, three strings, then the
 * icon id.
 */
package com.yahoo.mobile.client.share.sidebar.edit;

import android.os.Parcel;
import android.os.Parcelable;

final class EditModeConfigCreator implements Parcelable.Creator<EditModeConfig> {

    public final EditModeConfig createFromParcel(Parcel source) {
        // The array length must equal the five flags written; enabled, removable, addable,
        // addItemHidden and movable keep that index order on both sides.
        boolean[] boolValues = new boolean[5];
        source.readBooleanArray(boolValues);
        EditModeConfig result = new EditModeConfig();
        result.enabled = boolValues[0];
        result.removable = boolValues[1];
        result.addable = boolValues[2];
        result.addItemHidden = boolValues[3];
        result.movable = boolValues[4];
        result.title = source.readString();
        result.sectionHeader = source.readString();
        result.addItemLabel = source.readString();
        result.addItemIcon = source.readInt();
        return result;
    }

    public final EditModeConfig[] newArray(int size) {
        return new EditModeConfig[size];
    }
}
