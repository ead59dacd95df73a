/*
 * Two-field form of the upgrade request, holding only Thing_Name and Identity_Id and passing them
 * through a Parcel in that order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpVersionV3 implements Parcelable {
    private String Thing_Name;
    private String Identity_Id;

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor below. If either
        // side were swapped, the thing name would land in Identity_Id and the identity id in
        // Thing_Name.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Identity_Id);
    }

    public RequestUpVersionV3() {
    }

    protected RequestUpVersionV3(Parcel in) {
        this.Thing_Name = in.readString();
        this.Identity_Id = in.readString();
    }

    /**
     * CREATOR builds instances through the protected Parcel constructor, which code outside this
     * package and its subclasses cannot call directly.
     */
    public static final Parcelable.Creator<RequestUpVersionV3> CREATOR = new Parcelable.Creator<RequestUpVersionV3>() {
        @Override
        public RequestUpVersionV3 createFromParcel(Parcel source) {
            return new RequestUpVersionV3(source);
        }

        @Override
        public RequestUpVersionV3[] newArray(int size) {
            return new RequestUpVersionV3[size];
        }
    };
}
