/*
 * Holds a thing name plus two account strings on top of the BaseLambdaRequest fields.
 * writeToParcel writes the parent data and then Thing_Name, Admin_User_Account and
 * Target_User_Account in that order. The protected constructor reads them back identically when
 * CREATOR is invoked.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request by a device's admin to share it with another account.
 */
public class RequestShareThing extends BaseLambdaRequest {
    private String Thing_Name;
    /**
     * Admin_User_Account and Target_User_Account are separate strings that share the same type.
     * Nothing in this class checks that they differ, or that either one is set.
     */
    private String Admin_User_Account;
    private String Target_User_Account;

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getAdmin_User_Account() {
        return Admin_User_Account;
    }

    public String getTarget_User_Account() {
        return Target_User_Account;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setAdmin_User_Account(String Admin_User_Account) {
        this.Admin_User_Account = Admin_User_Account;
    }

    public void setTarget_User_Account(String Target_User_Account) {
        this.Target_User_Account = Target_User_Account;
    }

    @Override
    public String toString() {
        return "RequestShareThing{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Admin_User_Account='" + Admin_User_Account + '\'' +
                ", Target_User_Account='" + Target_User_Account + '\'' +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        // Parcel stores only values by position. If Admin_User_Account and Target_User_Account
        // traded places here but not in the constructor, the two accounts would come back swapped
        // with no error.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Admin_User_Account);
        dest.writeString(this.Target_User_Account);
    }

    public RequestShareThing() {
    }

    /**
     * Reads the parent first through super(in), then the three strings in write order. A field
     * written as null comes back as null.
     */
    protected RequestShareThing(Parcel in) {
        super(in);
        this.Thing_Name = in.readString();
        this.Admin_User_Account = in.readString();
        this.Target_User_Account = in.readString();
    }

    public static final Parcelable.Creator<RequestShareThing> CREATOR = new Parcelable.Creator<RequestShareThing>() {
        @Override
        public RequestShareThing createFromParcel(Parcel source) {
            return new RequestShareThing(source);
        }

        @Override
        public RequestShareThing[] newArray(int size) {
            return new RequestShareThing[size];
        }
    };
}
