package com.yahoo.mobile.client.android.ecstore.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a search was started, carried from the search bar (or a link) to the results screen for
 * tracking: the input type, the suggestion source ("keyPad", "history", "auto-complete",
 * "type_suggestion", "voice"), the category, whether it came from another app, and the position
 * of the picked suggestion.
 */
public class TrackData implements Parcelable {
    public String type;
    public String source;
    public String categoryId;
    public int fromExternal;
    public int position;

    public TrackData() {
    }

    private TrackData(Parcel in) {
        type = in.readString();
        source = in.readString();
        categoryId = in.readString();
        fromExternal = in.readInt();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(source);
        dest.writeString(categoryId);
        dest.writeInt(fromExternal);
        dest.writeInt(position);
    }

    public static final Parcelable.Creator<TrackData> CREATOR = new Parcelable.Creator<TrackData>() {
        @Override
        public TrackData createFromParcel(Parcel in) {
            return new TrackData(in);
        }

        @Override
        public TrackData[] newArray(int size) {
            return new TrackData[size];
        }
    };
}
