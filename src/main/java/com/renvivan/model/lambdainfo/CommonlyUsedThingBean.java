/*
 * Holds one commonly used device as three strings and carries it through Android Parcel. The write
 * method and the Parcel constructor handle Thing_Name, Thing_Nick_Name and Room_Id in one fixed
 * order, and CREATOR rebuilds single beans and arrays from that stream.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device marked as commonly used, shown on the family's home page.
 */
public class CommonlyUsedThingBean implements Parcelable {
    private String Thing_Name;
    private String Thing_Nick_Name;
    /**
     * Links the device to its room by identifier only.
     */
    private String Room_Id;

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setThing_Nick_Name(String Thing_Nick_Name) {
        this.Thing_Nick_Name = Thing_Nick_Name;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    @Override
    public String toString() {
        return "CommonlyUsedThingBean{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three fields are strings, so the read side must make three readString calls in this
        // same order; a mismatch would not fail but would put, for example, the nickname into the
        // name field.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Thing_Nick_Name);
        dest.writeString(this.Room_Id);
    }

    public CommonlyUsedThingBean() {
    }

    protected CommonlyUsedThingBean(Parcel in) {
        this.Thing_Name = in.readString();
        this.Thing_Nick_Name = in.readString();
        this.Room_Id = in.readString();
    }

    public static final Parcelable.Creator<CommonlyUsedThingBean> CREATOR = new Parcelable.Creator<CommonlyUsedThingBean>() {
        @Override
        public CommonlyUsedThingBean createFromParcel(Parcel source) {
            return new CommonlyUsedThingBean(source);
        }

        @Override
        public CommonlyUsedThingBean[] newArray(int size) {
            return new CommonlyUsedThingBean[size];
        }
    };
}
