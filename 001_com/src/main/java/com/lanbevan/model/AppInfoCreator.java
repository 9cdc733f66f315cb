/*
 * Rebuilds AppInfo objects from a Parcel for Android's Parcelable mechanism. The two interface
 * methods return untyped results and forward to typed helpers that do the work.
 */
package com.lanbevan.model;

import android.os.Parcel;
import android.os.Parcelable;

final class AppInfoCreator
  implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel source)
  {
    return readFromParcel(source);
  }

  @Override
  public final Object[] newArray(int size)
  {
    return createArray(size);
  }

  public final AppInfo readFromParcel(Parcel source)
  {
    // Fields are read in a fixed order: strings, then size as a long, then more strings,
    // versionCode as an int, and so on. The writer must use the same order and types, or every
    // later field is read wrong.
    AppInfo info = new AppInfo();
    info.id = source.readString();
    info.name = source.readString();
    info.size = source.readLong();
    info.url = source.readString();
    info.description = source.readString();
    info.iconUrl = source.readString();
    info.versionName = source.readString();
    info.md5 = source.readString();
    info.versionCode = source.readInt();
    info.updateTime = source.readLong();
    info.packageName = source.readString();
    info.title = source.readString();
    info.publishTime = source.readLong();
    info.status = source.readInt();
    return info;
  }

  public final AppInfo[] createArray(int size)
  {
    return new AppInfo[size];
  }
}
