/*
 * Adds a family identifier and a room identifier to the BaseLambdaRequest fields and makes the
 * request parcelable. writeToParcel writes the parent's fields, then Family_Id, then Room_Id. The
 * protected constructor, which CREATOR calls, reads the same sequence, so both strings must keep
 * matching positions on the write and read sides.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to delete a room of a family.
 */
public class RequestDeleteRoom extends BaseLambdaRequest {
    private String Family_Id;
    private String Room_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    @Override
    public String toString() {
        // Both identifiers appear in quotes, followed by the parent's toString output.
        return "RequestDeleteRoom{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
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
        // Room_Id is written second, which is the position the constructor expects.
        dest.writeString(this.Room_Id);
    }

    public RequestDeleteRoom() {
    }

    protected RequestDeleteRoom(Parcel in) {
        // Since both fields are strings, reading them in the wrong order would not fail; it would
        // silently exchange the family and room identifiers.
        super(in);
        this.Family_Id = in.readString();
        this.Room_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestDeleteRoom> CREATOR = new Parcelable.Creator<RequestDeleteRoom>() {
        @Override
        public RequestDeleteRoom createFromParcel(Parcel source) {
            return new RequestDeleteRoom(source);
        }

        @Override
        public RequestDeleteRoom[] newArray(int size) {
            return new RequestDeleteRoom[size];
        }
    };
}
