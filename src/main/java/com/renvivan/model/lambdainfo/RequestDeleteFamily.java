/*
 * Wraps a single family identifier on top of the BaseLambdaRequest fields and supports Android
 * parceling. The protected constructor, reached through CREATOR, reads the parent's fields and
 * then Family_Id in the same order writeToParcel wrote them.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to delete a family.
 */
public class RequestDeleteFamily extends BaseLambdaRequest {
    private String Family_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    @Override
    public String toString() {
        // Family_Id is quoted, so a null prints as 'null', and the parent's text follows.
        return "RequestDeleteFamily{" +
                "Family_Id='" + Family_Id + '\'' +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero marks the absence of file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
    }

    public RequestDeleteFamily() {
    }

    /**
     * super(in) has to come first because the parent's fields lead the parcel. Family_Id is the
     * last value read.
     */
    protected RequestDeleteFamily(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestDeleteFamily> CREATOR = new Parcelable.Creator<RequestDeleteFamily>() {
        @Override
        public RequestDeleteFamily createFromParcel(Parcel source) {
            return new RequestDeleteFamily(source);
        }

        @Override
        public RequestDeleteFamily[] newArray(int size) {
            return new RequestDeleteFamily[size];
        }
    };
}
