/*
 * Carries a family identifier and an Auto_Id identifier alongside the BaseLambdaRequest fields,
 * with Android parceling support. writeToParcel writes the parent's fields, then Family_Id, then
 * Auto_Id. The protected constructor, reached via CREATOR, consumes them in that same order,
 * because values in a parcel are matched by position only.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for one countdown.
 */
public class RequestCountDownDetail extends BaseLambdaRequest {
    private String Family_Id;
    private String Auto_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getAuto_Id() {
        return Auto_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setAuto_Id(String Auto_Id) {
        this.Auto_Id = Auto_Id;
    }

    @Override
    public String toString() {
        // Both identifiers are printed in quotes, and the parent's toString output is nested at
        // the end.
        return "RequestCountDownDetail{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_Id='" + Auto_Id + '\'' +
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
        dest.writeString(this.Family_Id);
        // Auto_Id must stay second, because the constructor reads the two strings by position.
        dest.writeString(this.Auto_Id);
    }

    public RequestCountDownDetail() {
    }

    protected RequestCountDownDetail(Parcel in) {
        // The parent's fields lead the parcel, so super(in) has to run before either string is
        // read.
        super(in);
        this.Family_Id = in.readString();
        this.Auto_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestCountDownDetail> CREATOR = new Parcelable.Creator<RequestCountDownDetail>() {
        @Override
        public RequestCountDownDetail createFromParcel(Parcel source) {
            return new RequestCountDownDetail(source);
        }

        @Override
        public RequestCountDownDetail[] newArray(int size) {
            return new RequestCountDownDetail[size];
        }
    };
}
