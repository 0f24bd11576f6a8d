package com.yahoo.mobile.client.share.sidebar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the apps section asks the EYC service: for whose apps, whether its featured links and the
 * partner's sites are added, and the visibility the service filters by.
 */
public class AppsSectionCustomization implements Parcelable {

    public static final Parcelable.Creator<AppsSectionCustomization> CREATOR =
            new Parcelable.Creator<AppsSectionCustomization>() {
        @Override
        public AppsSectionCustomization createFromParcel(Parcel in) {
            AppsSectionCustomization custom = new AppsSectionCustomization();
            custom.readFromParcel(in);
            return custom;
        }

        @Override
        public AppsSectionCustomization[] newArray(int size) {
            return new AppsSectionCustomization[size];
        }
    };

    /** The client app id the apps are listed for; null asks for the maker's own ("yahoo"). */
    public String partnerId;
    public boolean linksEnabled = true;
    public boolean sitesEnabled = true;
    /** Sent to the service when set and not "sb". */
    public String visibility;

    protected final void readFromParcel(Parcel in) {
        partnerId = in.readString();
        linksEnabled = in.readInt() != 0;
        sitesEnabled = in.readInt() != 0;
        visibility = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerId);
        dest.writeInt(linksEnabled ? 1 : 0);
        dest.writeInt(sitesEnabled ? 1 : 0);
        dest.writeString(visibility);
    }
}
