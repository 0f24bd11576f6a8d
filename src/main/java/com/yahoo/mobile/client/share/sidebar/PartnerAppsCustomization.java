/*
 * Sets up the apps section for the partner this build names, taking the partner id from a string
 * resource. It restores from a Parcel through the base class's readFromParcel, with the same
 * fields in the same order.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The partner apps section: the apps that the partner this build is made for (SB_PARTNER_NAME)
 * lists.
 */
public class PartnerAppsCustomization extends AppsSectionCustomization {

    /**
     * A creator of its own, so unparceling yields this subclass rather than the base type.
     */
    public static final Parcelable.Creator<PartnerAppsCustomization> CREATOR =
            new Parcelable.Creator<PartnerAppsCustomization>() {
        @Override
        public PartnerAppsCustomization createFromParcel(Parcel in) {
            PartnerAppsCustomization custom = new PartnerAppsCustomization();
            custom.readFromParcel(in);
            return custom;
        }

        @Override
        public PartnerAppsCustomization[] newArray(int size) {
            return new PartnerAppsCustomization[size];
        }
    };

    public static PartnerAppsCustomization create(Context context) {
        PartnerAppsCustomization custom = new PartnerAppsCustomization();
        // Trimmed, so spaces around the resource value do not become part of the partner id.
        custom.partnerId = context.getString(R$string.SB_PARTNER_NAME).trim();
        return custom;
    }
}
