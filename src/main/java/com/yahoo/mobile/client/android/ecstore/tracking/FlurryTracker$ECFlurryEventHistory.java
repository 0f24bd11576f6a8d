/*
 * Pairs an event name with its ECFlurryParams so a recorded event can travel in a Parcel.
 * writeToParcel writes the name, a count, then key and value strings. The private Parcel
 * constructor reads them back in the same order into a new ECFlurryParams. CREATOR exposes that
 * constructor to readers such as Parcel.readTypedList.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class FlurryTracker$ECFlurryEventHistory implements Parcelable {
    public String eventName;
    public ECFlurryParams params;

    public FlurryTracker$ECFlurryEventHistory(String eventName, ECFlurryParams params) {
        this.eventName = eventName;
        this.params = params;
    }

    public static final Parcelable.Creator<FlurryTracker$ECFlurryEventHistory> CREATOR
            = new Parcelable.Creator<FlurryTracker$ECFlurryEventHistory>() {
        public FlurryTracker$ECFlurryEventHistory createFromParcel(Parcel in) {
            return new FlurryTracker$ECFlurryEventHistory(in);
        }

        public FlurryTracker$ECFlurryEventHistory[] newArray(int size) {
            return new FlurryTracker$ECFlurryEventHistory[size];
        }
    };

    private FlurryTracker$ECFlurryEventHistory(Parcel in) {
        this.eventName = in.readString();
        int size = in.readInt();
        // A count of 0 leaves params null, so an event written with null params or an empty map is
        // read back with params null rather than an empty object.
        if (size > 0) {
            params = new ECFlurryParams();
            for (int i = 0; i < size; i++) {
                params.setParam(in.readString(), in.readString());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventName);
        Map<String, Object> fields = null;
        if (params != null) {
            fields = params.getParams();
        }
        // The count goes before the pairs because the reader uses it to know how many key and
        // value reads follow.
        dest.writeInt((fields == null) ? 0 : fields.size());
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                if(entry.getValue() instanceof String) {
                    // Each written entry is key then value, the same order in which the reading
                    // constructor calls readString.
                    dest.writeString(entry.getKey());
                    dest.writeString((String) entry.getValue());
                }
            }
        }
    }
}
