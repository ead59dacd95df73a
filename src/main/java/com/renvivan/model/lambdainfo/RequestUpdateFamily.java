/*
 * Request holding a user id, a family id, the family's name and whether it is the user's current
 * family. It passes these through a Parcel as three strings and one byte. Both the write and read
 * sides keep the order Identity_Id, Family_Id, Current_Family, Family_Name. Because the boolean
 * sits between strings, its slot must stay at that position on both sides.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpdateFamily implements Parcelable {
    /**
     * Identity_Id : 用户ID
     * Family_Id : 家庭ID
     * Current_Family : true false
     * Family_Name : 名字名字名字
     */

    private String Identity_Id;
    private String Family_Id;
    /**
     * This is a primitive boolean, so it is false until set and can never be null.
     */
    private boolean Current_Family;
    private String Family_Name;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getFamily_Name() {
        return Family_Name;
    }

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public boolean isCurrent_Family() {
        return Current_Family;
    }

    public void setCurrent_Family(boolean Current_Family) {
        this.Current_Family = Current_Family;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setFamily_Name(String Family_Name) {
        this.Family_Name = Family_Name;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    @Override
    public String toString() {
        return "RequestUpdateFamily{" +
                "Identity_Id='" + Identity_Id + '\'' +
                ", Family_Id='" + Family_Id + '\'' +
                ", Current_Family=" + Current_Family +
                ", Family_Name='" + Family_Name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Identity_Id);
        dest.writeString(this.Family_Id);
        // The boolean is stored as a byte: true as 1 and false as 0.
        dest.writeByte(this.Current_Family ? (byte) 1 : (byte) 0);
        dest.writeString(this.Family_Name);
    }

    public RequestUpdateFamily() {
    }

    protected RequestUpdateFamily(Parcel in) {
        this.Identity_Id = in.readString();
        this.Family_Id = in.readString();
        // Any nonzero byte reads as true. So the 1 written for true comes back as true, and the 0
        // written for false comes back as false.
        this.Current_Family = in.readByte() != 0;
        this.Family_Name = in.readString();
    }

    public static final Parcelable.Creator<RequestUpdateFamily> CREATOR = new Parcelable.Creator<RequestUpdateFamily>() {
        @Override
        public RequestUpdateFamily createFromParcel(Parcel source) {
            return new RequestUpdateFamily(source);
        }

        @Override
        public RequestUpdateFamily[] newArray(int size) {
            return new RequestUpdateFamily[size];
        }
    };
}
