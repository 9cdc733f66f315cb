/*
 * Value object for one FAQ that can be passed between Android components as a Parcel or be
 * Java-serialized. The parcel holds the five strings in field order followed by the tag list, and
 * createFromParcel reads them back in that same order.
 */
package com.helpshift.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One FAQ as the server sends it: its id, the section it belongs to, title, body and tags.
 */
public class Faq implements Parcelable, Serializable {
    public final String publishId;
    public final String sectionPublishId;
    public final String sectionTitle;
    public final String title;
    public final String body;
    /**
     * A null list is written as null and reads back as null; ArrayList keeps the class
     * Serializable.
     */
    public final ArrayList<String> tags;

    public Faq(String publishId, String sectionPublishId, String sectionTitle, String title, String body, ArrayList<String> tags) {
        this.publishId = publishId;
        this.sectionPublishId = sectionPublishId;
        this.sectionTitle = sectionTitle;
        this.title = title;
        this.body = body;
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(publishId);
        out.writeString(sectionPublishId);
        out.writeString(sectionTitle);
        out.writeString(title);
        out.writeString(body);
        // Any change to the order or number of writes needs the same change in createFromParcel,
        // or the fields come back shifted.
        out.writeStringList(tags);
    }

    public static final Creator<Faq> CREATOR = new Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these reads follow the write order.
            return new Faq(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };
}
