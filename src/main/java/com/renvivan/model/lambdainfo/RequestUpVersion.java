/*
 * Holds the four string fields of a version-upgrade request and carries them across Android Parcel
 * boundaries. Callers fill it through the setters. writeToParcel and the Parcel constructor,
 * reached through CREATOR, write and read the same four strings in one fixed order: Thing_Name,
 * Upgrade_Type, Current_Version, Identity_Id. A field added later must be written and read at the
 * same position on both sides, or every field after it shifts by one.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpVersion implements Parcelable {
    /**
     * These four strings are candidate values for Upgrade_Type. setUpgrade_Type does not compare
     * its argument with them and stores any string it is given.
     */
    public static  String UPGRADE_TYPE_ALL= "device_vendor_chassis";
    public static  String UPGRADE_TYPE_CHASSIS= "chassis";
    public static  String UPGRADE_TYPE_DEVICE= "device"; //设备固件版本
    public static  String UPGRADE_TYPE_VENDOR= "vendor";

    private String Thing_Name;
    private String Upgrade_Type;
    private String Current_Version;
    private String Identity_Id;

    public String getCurrent_Version() {
        return Current_Version;
    }

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getUpgrade_Type() {
        return Upgrade_Type;
    }

    public void setCurrent_Version(String Current_Version) {
        this.Current_Version = Current_Version;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setUpgrade_Type(String Upgrade_Type) {
        this.Upgrade_Type = Upgrade_Type;
    }

    @Override
    public String toString() {
        // Every field is wrapped in quotes, so an unset field prints as 'null' in quotes, for
        // example Thing_Name='null'.
        return "RequestUpVersion{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Upgrade_Type='" + Upgrade_Type + '\'' +
                ", Current_Version='" + Current_Version + '\'' +
                ", Identity_Id='" + Identity_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content flag
        // Parcelable defines.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Upgrade_Type);
        dest.writeString(this.Current_Version);
        dest.writeString(this.Identity_Id);
    }

    public RequestUpVersion() {
    }

    protected RequestUpVersion(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote. readString restores null for any
        // field that was null when written.
        this.Thing_Name = in.readString();
        this.Upgrade_Type = in.readString();
        this.Current_Version = in.readString();
        this.Identity_Id = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<RequestUpVersion> CREATOR = new Parcelable.Creator<RequestUpVersion>() {
        @Override
        public RequestUpVersion createFromParcel(Parcel source) {
            return new RequestUpVersion(source);
        }

        @Override
        public RequestUpVersion[] newArray(int size) {
            return new RequestUpVersion[size];
        }
    };
}
