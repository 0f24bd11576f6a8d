/*
 * Bundles a crash's Throwable, the milliseconds since app start and the recent event history into
 * a Parcelable that can travel in an Intent extra. writeToParcel writes the three fields in order,
 * and the private Parcel constructor reads them back in that same order. Each history entry is
 * rebuilt through FlurryTracker$ECFlurryEventHistory.CREATOR.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReportCrashIntentService$CrashProfile implements Parcelable {
    public Throwable crash;
    public long elapsedTime;
    public List<FlurryTracker$ECFlurryEventHistory> eventHistory;

    public static final Parcelable.Creator<ReportCrashIntentService$CrashProfile> CREATOR
            = new Parcelable.Creator<ReportCrashIntentService$CrashProfile>() {
        public ReportCrashIntentService$CrashProfile createFromParcel(Parcel in) {
            return new ReportCrashIntentService$CrashProfile(in);
        }

        public ReportCrashIntentService$CrashProfile[] newArray(int size) {
            return new ReportCrashIntentService$CrashProfile[size];
        }
    };

    /**
     * Used by callers that fill the public fields directly, as reportCrash does.
     */
    public ReportCrashIntentService$CrashProfile() {
    }

    private ReportCrashIntentService$CrashProfile(Parcel in) {
        // The Throwable goes through Java serialization, which carries its message, stack trace
        // and cause.
        crash = (Throwable) in.readSerializable();
        elapsedTime = in.readLong();
        // The list is created first because readTypedList fills an existing list rather than
        // returning a new one.
        eventHistory = new ArrayList<FlurryTracker$ECFlurryEventHistory>();
        in.readTypedList(eventHistory, FlurryTracker$ECFlurryEventHistory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(crash);
        dest.writeLong(elapsedTime);
        dest.writeTypedList(eventHistory);
    }
}
