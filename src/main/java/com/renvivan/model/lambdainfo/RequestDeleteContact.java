/*
 * Names a device (Thing_Name) and the identity to remove (Delete_Identity_Id), on top of the
 * BaseLambdaRequest fields, and makes the request parcelable. writeToParcel writes the parent's
 * fields, then Thing_Name, then Delete_Identity_Id. The protected constructor, which CREATOR
 * calls, reads that sequence back by position, so the order of both strings must match on each
 * side.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request by a device's admin to stop sharing it with one account.
 */
public class RequestDeleteContact extends BaseLambdaRequest {
    private String Thing_Name;
    private String Delete_Identity_Id;

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getDelete_Identity_Id() {
        return Delete_Identity_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setDelete_Identity_Id(String Delete_Identity_Id) {
        this.Delete_Identity_Id = Delete_Identity_Id;
    }

    @Override
    public String toString() {
        // Both strings are shown quoted, and the parent's representation is appended last.
        return "RequestDeleteContact{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Delete_Identity_Id='" + Delete_Identity_Id + '\'' +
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
        dest.writeString(this.Thing_Name);
        // Written after Thing_Name; the constructor expects exactly this position.
        dest.writeString(this.Delete_Identity_Id);
    }

    public RequestDeleteContact() {
    }

    /**
     * The two values are both strings, so a mismatched order would not fail. It would quietly
     * treat the device name as the identity to remove, and the identity as the device name.
     */
    protected RequestDeleteContact(Parcel in) {
        super(in);
        this.Thing_Name = in.readString();
        this.Delete_Identity_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestDeleteContact> CREATOR = new Parcelable.Creator<RequestDeleteContact>() {
        @Override
        public RequestDeleteContact createFromParcel(Parcel source) {
            return new RequestDeleteContact(source);
        }

        @Override
        public RequestDeleteContact[] newArray(int size) {
            return new RequestDeleteContact[size];
        }
    };
}
