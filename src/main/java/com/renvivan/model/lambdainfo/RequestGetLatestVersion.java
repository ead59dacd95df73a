/*
 * Holds one platform string, App_Type, on top of the BaseLambdaRequest fields, and parcels it
 * after the parent's data. CREATOR rebuilds the object through the Parcel constructor, which reads
 * in the same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the latest app version of a platform (App_Type "android").
 */
public class RequestGetLatestVersion extends BaseLambdaRequest {
    /**
     * Stays null until setApp_Type is called; a null value survives the parcel round trip as null.
     */
    private String App_Type;

    public String getApp_Type() {
        return App_Type;
    }

    public void setApp_Type(String App_Type) {
        this.App_Type = App_Type;
    }

    @Override
    public String toString() {
        return "RequestGetLatestVersion{" +
                "App_Type='" + App_Type + '\'' +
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
        dest.writeString(this.App_Type);
    }

    public RequestGetLatestVersion() {
    }

    /**
     * super(in) must run before App_Type is read, because the parent's fields sit first in the
     * parcel. Reading App_Type first would take a string out of the parent's data.
     */
    protected RequestGetLatestVersion(Parcel in) {
        super(in);
        this.App_Type = in.readString();
    }

    public static final Parcelable.Creator<RequestGetLatestVersion> CREATOR = new Parcelable.Creator<RequestGetLatestVersion>() {
        @Override
        public RequestGetLatestVersion createFromParcel(Parcel source) {
            return new RequestGetLatestVersion(source);
        }

        @Override
        public RequestGetLatestVersion[] newArray(int size) {
            return new RequestGetLatestVersion[size];
        }
    };
}
