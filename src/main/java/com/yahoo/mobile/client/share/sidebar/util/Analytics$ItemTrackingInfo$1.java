package com.yahoo.mobile.client.share.sidebar.util;

import android.os.Parcel;
import android.os.Parcelable;

final class Analytics$ItemTrackingInfo$1
  implements Parcelable.Creator<Analytics$ItemTrackingInfo>
{
  @Override
  public final Analytics$ItemTrackingInfo createFromParcel(Parcel parcel)
  {
    // Fields must be read in the order writeToParcel writes them: position, appName, section,
    // level.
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
