/*
 * Pairs a family identifier with a room name on top of the BaseLambdaRequest fields, and makes the
 * request parcelable. Both strings are written after the parent's fields, and the protected
 * constructor that CREATOR invokes reads them back in that same order. Reordering only the writes
 * or only the reads would silently swap Family_Id and Room_Name.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to add a room to a family.
 */
public class RequestAddNewRoom extends BaseLambdaRequest {
    private String Family_Id;
    private String Room_Name;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getRoom_Name() {
        return Room_Name;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setRoom_Name(String Room_Name) {
        this.Room_Name = Room_Name;
    }

    @Override
    public String toString() {
        return "RequestAddNewRoom{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Name='" + Room_Name + '\'' +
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
        // Family_Id must come before Room_Name because the constructor reads them by position, and
        // the parcel carries no field names.
        dest.writeString(this.Family_Id);
        dest.writeString(this.Room_Name);
    }

    public RequestAddNewRoom() {
    }

    protected RequestAddNewRoom(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Room_Name = in.readString();
    }

    public static final Parcelable.Creator<RequestAddNewRoom> CREATOR = new Parcelable.Creator<RequestAddNewRoom>() {
        @Override
        public RequestAddNewRoom createFromParcel(Parcel source) {
            return new RequestAddNewRoom(source);
        }

        @Override
        public RequestAddNewRoom[] newArray(int size) {
            // newArray only allocates the array, so every slot starts as null.
            return new RequestAddNewRoom[size];
        }
    };
}
