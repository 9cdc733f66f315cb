/*
 * Parcelable pair of a FAQ section's publish id and title, written and read in that order.
 */
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One FAQ section: its id and title.
 */
public class Section implements Parcelable {
    public final String publishId;
    public final String title;

    public Section(String publishId, String title) {
        this.publishId = publishId;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(publishId);
        out.writeString(title);
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so publishId is read first and title second,
            // matching writeToParcel.
            return new Section(in.readString(), in.readString());
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };
}
