/*
 * Holds one app's store data and flattens it into a Parcel with one write per field.
 */
package com.lanbevan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app as the store's upgrade answer describes it. Written to a parcel in the order
 * AppInfoCreator reads.
 */
public class AppInfo implements Parcelable {
    /**
     * Android rebuilds parcelled objects through this public static field, which must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new AppInfoCreator();

    public String id;
    public String name;
    public long size;
    public String url;
    public String description;
    public String iconUrl;
    public String versionName;
    public String md5;
    public int versionCode;
    public long updateTime;
    public String packageName;
    public String title;
    public long publishTime;
    public int status;

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each write must sit where AppInfoCreator reads the same type; inserting or moving one
        // shifts every later read.
        out.writeString(id);
        out.writeString(name);
        out.writeLong(size);
        out.writeString(url);
        out.writeString(description);
        out.writeString(iconUrl);
        out.writeString(versionName);
        out.writeString(md5);
        out.writeInt(versionCode);
        out.writeLong(updateTime);
        out.writeString(packageName);
        out.writeString(title);
        out.writeLong(publishTime);
        out.writeInt(status);
    }
}
