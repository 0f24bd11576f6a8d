/*
 * Position, app name, section and level of a sidebar item, carried into analytics events and
 * parcelled with the item. writeToParcel and createFromParcel must use the same field order:
 * position, appName, section, level. Changing one without the other mixes the values up. A fresh
 * instance holds 0 for the numbers and null for the name.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class Analytics$ItemTrackingInfo
  implements Parcelable
{
  public static final Parcelable.Creator<Analytics$ItemTrackingInfo> CREATOR = new ParcelCreator();
  public String appName;
  public int level;
  public int position;
  public int section;

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.position);
    parcel.writeString(this.appName);
    parcel.writeInt(this.section);
    parcel.writeInt(this.level);
  }

  static final class ParcelCreator
    implements Parcelable.Creator<Analytics$ItemTrackingInfo>
  {
    @Override
    public final Analytics$ItemTrackingInfo createFromParcel(Parcel parcel)
    {
      Analytics$ItemTrackingInfo info = new Analytics$ItemTrackingInfo();
      info.position = parcel.readInt();
      info.appName = parcel.readString();
      info.section = parcel.readInt();
      info.level = parcel.readInt();
      return info;
    }

    @Override
    public final Analytics$ItemTrackingInfo[] newArray(int size)
    {
      return new Analytics$ItemTrackingInfo[size];
    }
  }
}
