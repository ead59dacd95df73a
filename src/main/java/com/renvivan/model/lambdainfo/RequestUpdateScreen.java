/*
 * Update form of the scene request, built on RequestAddScreen and adding the Scene_Id of the scene
 * to change. Its Parcel layout is the parent's fields followed by Scene_Id, and they are read back
 * in that same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpdateScreen extends RequestAddScreen{
    private String Scene_Id;

    public String getScene_Id() {
        return Scene_Id;
    }

    public void setScene_Id(String Scene_Id) {
        this.Scene_Id = Scene_Id;
    }

    @Override
    public String toString() {
        // The parent's text comes first, followed by a comma and then Scene_Id.
        return "RequestUpdateScreen{" + super.toString() + ", " +
                "Scene_Id='" + Scene_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Scene_Id);
    }

    public RequestUpdateScreen() {
    }

    protected RequestUpdateScreen(Parcel in) {
        super(in);
        // Scene_Id is read only after super(in) because it was written last.
        this.Scene_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestUpdateScreen> CREATOR = new Parcelable.Creator<RequestUpdateScreen>() {
        @Override
        public RequestUpdateScreen createFromParcel(Parcel source) {
            return new RequestUpdateScreen(source);
        }

        @Override
        public RequestUpdateScreen[] newArray(int size) {
            return new RequestUpdateScreen[size];
        }
    };
}
