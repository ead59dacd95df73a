/*
 * Carries a single family id on top of the BaseLambdaRequest fields. It is written to a Parcel
 * after the parent's data and read back from the same place by the protected constructor that
 * CREATOR calls.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for all automations of a family.
 */
public class RequestFamilyAuto extends BaseLambdaRequest {
    private String Family_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    /**
     * Appends the parent's toString output after Family_Id, so one line shows both levels; a null
     * id prints as the text null.
     */
    @Override
    public String toString() {
        return "RequestFamilyAuto{" +
                "Family_Id='" + Family_Id + '\'' +
                ", " + super.toString() +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
    }

    public RequestFamilyAuto() {
    }

    protected RequestFamilyAuto(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestFamilyAuto> CREATOR = new Parcelable.Creator<RequestFamilyAuto>() {
        @Override
        public RequestFamilyAuto createFromParcel(Parcel source) {
            return new RequestFamilyAuto(source);
        }

        @Override
        public RequestFamilyAuto[] newArray(int size) {
            return new RequestFamilyAuto[size];
        }
    };
}
