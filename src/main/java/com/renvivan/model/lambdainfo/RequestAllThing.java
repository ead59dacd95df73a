/*
 * Carries a single family identifier on top of the BaseLambdaRequest fields and supports Android
 * parceling. writeToParcel puts the parent's fields first and Family_Id last, and the protected
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for all rooms of a family with their devices.
 */
public class RequestAllThing extends BaseLambdaRequest {
    private String Family_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    @Override
    public String toString() {
        return "RequestAllThing{" +
                "Family_Id='" + Family_Id + '\'' +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        // No special objects, such as file descriptors, travel in this parcel, so the mask is
        // zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
    }

    public RequestAllThing() {
    }

    /**
     * The reading order mirrors writeToParcel: parent first, then Family_Id. A null written there
     * reads back as null.
     */
    protected RequestAllThing(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestAllThing> CREATOR = new Parcelable.Creator<RequestAllThing>() {
        @Override
        public RequestAllThing createFromParcel(Parcel source) {
            return new RequestAllThing(source);
        }

        @Override
        public RequestAllThing[] newArray(int size) {
            // The new array holds only nulls until the caller fills it.
            return new RequestAllThing[size];
        }
    };
}
