/*
 * Describes a physical store branch: its location, contact details and distance. It can be passed
 * through an Android Parcel and sorted by distance. writeToParcel and CREATOR must write and read
 * the fields in the same order: seven strings, then storeId, the float distance and storeName.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class ECO2OBranch extends ECDataModel implements Parcelable {

	public String branchId;
	public String latitude;
	public String longitude;
	public String name;

    public String addr;
	public String phone;
	public String openTime;
    
    public String storeId;
    public float distance;
    public String storeName;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Reordering either side
     * alone would shift every later value into the wrong field.
     */
    public static final Parcelable.Creator<ECO2OBranch> CREATOR = new Parcelable.Creator() {
        public ECO2OBranch createFromParcel(Parcel in) {
            ECO2OBranch br = new ECO2OBranch();
            br.branchId = in.readString();
            br.latitude = in.readString();
            br.longitude = in.readString();
            br.name = in.readString();
            br.addr = in.readString();
            br.phone = in.readString();
            br.openTime = in.readString();


            br.storeId = in.readString();
            br.distance = in.readFloat();
            br.storeName = in.readString();
            return br;
        }

        public ECO2OBranch[] newArray(int size) {
            return new ECO2OBranch[size];
        }
    };
        
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(name);
        dest.writeString(addr);
        dest.writeString(phone);
        dest.writeString(openTime);
        dest.writeString(storeId);
        dest.writeFloat(distance);
        dest.writeString(storeName);
    }

    /**
     * Orders branches by ascending distance using Float.compare, so the nearest comes first; for
     * example, 0.5 sorts before 2.0.
     */
    public static class DistanceComparator implements Comparator<ECO2OBranch>{

        @Override
        public int compare(ECO2OBranch lhs, ECO2OBranch rhs) {
            return Float.compare(lhs.distance, rhs.distance);
        }
    }


}
