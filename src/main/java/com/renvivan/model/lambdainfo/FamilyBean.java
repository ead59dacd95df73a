/*
 * Holds one family's identifier, name and current-family flag, and carries them through Android
 * Parcel. The two strings travel as strings and the flag as a single byte, in the same order on
 * write and read.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One family of the user; Current_Family marks the one the app opens.
 */
public class FamilyBean implements Parcelable {
    private String Family_Id;
    private String Family_Name;
    /**
     * Nothing here keeps this flag unique across a list of families; that is left to whoever sets
     * it.
     */
    private boolean Current_Family;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getFamily_Name() {
        return Family_Name;
    }

    public boolean isCurrent_Family() {
        return Current_Family;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setFamily_Name(String Family_Name) {
        this.Family_Name = Family_Name;
    }

    public void setCurrent_Family(boolean Current_Family) {
        this.Current_Family = Current_Family;
    }

    @Override
    public String toString() {
        return "FamilyBean{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Family_Name='" + Family_Name + '\'' +
                ", Current_Family=" + Current_Family +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Family_Id);
        dest.writeString(this.Family_Name);
        // The flag is stored as one byte: true as 1, false as 0.
        dest.writeByte(this.Current_Family ? (byte) 1 : (byte) 0);
    }

    public FamilyBean() {
    }

    protected FamilyBean(Parcel in) {
        this.Family_Id = in.readString();
        this.Family_Name = in.readString();
        // Any nonzero byte reads as true, so the 1 written above comes back true and a 0 comes
        // back false.
        this.Current_Family = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FamilyBean> CREATOR = new Parcelable.Creator<FamilyBean>() {
        @Override
        public FamilyBean createFromParcel(Parcel source) {
            return new FamilyBean(source);
        }

        @Override
        public FamilyBean[] newArray(int size) {
            return new FamilyBean[size];
        }
    };
}
