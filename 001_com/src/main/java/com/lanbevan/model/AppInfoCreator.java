package com.lanbevan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AppInfo. Both interface methods pass through to the typed helpers below.
 */
final class AppInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return readFromParcel(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return createArray(paramInt);
  }

  /**
   * Fields are read in a fixed order and type. The writing side must write exactly this sequence,
   * or every later field is misread.
   */
  public final AppInfo readFromParcel(Parcel paramParcel)
  {
    AppInfo localAppInfo = new AppInfo();
    localAppInfo.id = paramParcel.readString();
    localAppInfo.name = paramParcel.readString();
    localAppInfo.size = paramParcel.readLong();
    localAppInfo.url = paramParcel.readString();
    localAppInfo.description = paramParcel.readString();
    localAppInfo.iconUrl = paramParcel.readString();
    localAppInfo.versionName = paramParcel.readString();
    localAppInfo.md5 = paramParcel.readString();
    localAppInfo.versionCode = paramParcel.readInt();
    localAppInfo.updateTime = paramParcel.readLong();
    localAppInfo.packageName = paramParcel.readString();
    localAppInfo.title = paramParcel.readString();
    localAppInfo.publishTime = paramParcel.readLong();
    localAppInfo.status = paramParcel.readInt();
    return localAppInfo;
  }

  public final AppInfo[] createArray(int paramInt)
  {
    return new AppInfo[paramInt];
  }
}
