/*
 * Update form of the countdown request: everything RequestAddCountdown parcels, plus the Auto_Id
 * of the entry to change. Auto_Id is written after the parent's fields and read after them.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpdateCountdown extends RequestAddCountdown{
    private String Auto_Id;

    public String getAuto_Id() {
        return Auto_Id;
    }

    public void setAuto_Id(String Auto_Id) {
        this.Auto_Id = Auto_Id;
    }

    @Override
    public String toString() {
        // The parent's toString is nested inside this one, and Auto_Id follows it directly, giving
        // RequestUpdateCountdown{<parent text>Auto_Id='...'}.
        return "RequestUpdateCountdown{" +
                super.toString()+
                "Auto_Id='" + Auto_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Auto_Id);
    }

    public RequestUpdateCountdown() {
    }

    protected RequestUpdateCountdown(Parcel in) {
        // super(in) must run first so the parent consumes its own values. Auto_Id is the last
        // string in the Parcel.
        super(in);
        this.Auto_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestUpdateCountdown> CREATOR = new Parcelable.Creator<RequestUpdateCountdown>() {
        @Override
        public RequestUpdateCountdown createFromParcel(Parcel source) {
            return new RequestUpdateCountdown(source);
        }

        @Override
        public RequestUpdateCountdown[] newArray(int size) {
            return new RequestUpdateCountdown[size];
        }
    };
}
