/*
 * Pairs a family id with a scene id on top of the BaseLambdaRequest fields. It moves them through
 * a Parcel in a fixed layout: the parent's data, then Family_Id, then Scene_Id. The protected
 * constructor, called from CREATOR, reads them back in that order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for one scene's devices and states.
 */
public class RequestSceneDetail extends BaseLambdaRequest {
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

    /**
     * Lists both ids before the parent's toString output inside one pair of braces; unset ids
     * print as null.
     */
    @Override
    public String toString() {
        return "RequestSceneDetail{" +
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
        // The sequence here and in the Parcel constructor must be changed together, since Parcel
        // keeps no field names and matches values only by position.
        dest.writeString(this.Family_Id);
        dest.writeString(this.Scene_Id);
    }

    public RequestSceneDetail() {
    }

    protected RequestSceneDetail(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Scene_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestSceneDetail> CREATOR = new Parcelable.Creator<RequestSceneDetail>() {
        @Override
        public RequestSceneDetail createFromParcel(Parcel source) {
            return new RequestSceneDetail(source);
        }

        @Override
        public RequestSceneDetail[] newArray(int size) {
            return new RequestSceneDetail[size];
        }
    };
}
