/*
 * Pairs a family id with a scene id on top of the BaseLambdaRequest fields and parcels them.
 * writeToParcel emits the parent data, then Family_Id and Scene_Id. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to run a scene.
 */
public class RequestExecuteScene extends BaseLambdaRequest {
    private String Family_Id;
    private String Scene_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getScene_Id() {
        return Scene_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setScene_Id(String Scene_Id) {
        this.Scene_Id = Scene_Id;
    }

    @Override
    public String toString() {
        return "RequestExecuteScene{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Scene_Id='" + Scene_Id + '\'' +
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
        // The order must match the reads in the Parcel constructor. Both fields are strings, so a
        // swap would pass unnoticed and silently exchange the two ids.
        dest.writeString(this.Family_Id);
        dest.writeString(this.Scene_Id);
    }

    public RequestExecuteScene() {
    }

    protected RequestExecuteScene(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Scene_Id = in.readString();
    }

    /**
     * createFromParcel leaves all reading to the protected constructor. newArray only allocates an
     * array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<RequestExecuteScene> CREATOR = new Parcelable.Creator<RequestExecuteScene>() {
        @Override
        public RequestExecuteScene createFromParcel(Parcel source) {
            return new RequestExecuteScene(source);
        }

        @Override
        public RequestExecuteScene[] newArray(int size) {
            return new RequestExecuteScene[size];
        }
    };
}
