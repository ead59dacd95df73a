/*
 * Carries five string properties of one device record and makes them Parcelable, so a record can
 * be passed between Android components. writeToParcel writes the five strings in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order. The two
 * sequences must stay aligned: a Parcel stores values by position, so a swap or a field added on
 * one side only would silently put values into the wrong fields.
 */
package com.renvivan.model.awsInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class ThingDtailInfo implements Parcelable {
    private String Thing_Name;
    private String Thing_Nick_Name;
    private String Container_Content;
    private String Thing_Region;
    private String Thing_Type;

    /**
     * Lets callers build an empty record and fill it with the setters; all five fields start null.
     */
    public ThingDtailInfo() {
    }

    public String getContainer_Content() {
        return Container_Content;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public String getThing_Region() {
        return Thing_Region;
    }

    public String getThing_Type() {
        return Thing_Type;
    }

    public void setContainer_Content(String container_Content) {
        Container_Content = container_Content;
    }

    public void setThing_Name(String thing_Name) {
        Thing_Name = thing_Name;
    }

    public void setThing_Nick_Name(String thing_Nick_Name) {
        Thing_Nick_Name = thing_Nick_Name;
    }

    public void setThing_Region(String thing_Region) {
        Thing_Region = thing_Region;
    }

    public void setThing_Type(String thing_Type) {
        Thing_Type = thing_Type;
    }

    @Override
    public String toString() {
        return "ThingDtailInfo{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", Container_Content='" + Container_Content + '\'' +
                ", Thing_Region='" + Thing_Region + '\'' +
                ", Thing_Type='" + Thing_Type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the written data holds no special objects such as file descriptors, which fits
        // because only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so fields that were never
        // set survive a round trip as null.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Thing_Nick_Name);
        dest.writeString(this.Container_Content);
        dest.writeString(this.Thing_Region);
        dest.writeString(this.Thing_Type);
    }

    protected ThingDtailInfo(Parcel in) {
        this.Thing_Name = in.readString();
        this.Thing_Nick_Name = in.readString();
        this.Container_Content = in.readString();
        this.Thing_Region = in.readString();
        this.Thing_Type = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR, declared public static final, when it
     * reads the class from a Parcel; renaming or removing it breaks unparcelling.
     */
    public static final Parcelable.Creator<ThingDtailInfo> CREATOR = new Parcelable.Creator<ThingDtailInfo>() {
        @Override
        public ThingDtailInfo createFromParcel(Parcel source) {
            return new ThingDtailInfo(source);
        }

        @Override
        public ThingDtailInfo[] newArray(int size) {
            return new ThingDtailInfo[size];
        }
    };

}
