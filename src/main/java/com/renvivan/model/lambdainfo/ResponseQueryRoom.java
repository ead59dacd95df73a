/*
 * Holds a family id with its list of RoomBean entries and carries them through an Android Parcel
 * after the base response fields. writeToParcel writes Family_Id and then the typed list, and the
 * protected constructor, reached through CREATOR, reads them back in that order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseQueryRoom extends BaseLambdaResponse {


    private String Family_Id;
    private List<RoomBean> Room;

    public ResponseQueryRoom() {
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public List<RoomBean> getRoom() {
        return Room;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    public void setRoom(List<RoomBean> room) {
        Room = room;
    }

    @Override
    public String toString() {
        return "ResponseQueryRoom{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room=" + Room +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        // Each RoomBean is written by its own writeToParcel with no class name, so the reader
        // needs RoomBean.CREATOR to rebuild it.
        dest.writeTypedList(this.Room);
    }

    protected ResponseQueryRoom(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // A list written as null is read back as null.
        this.Room = in.createTypedArrayList(RoomBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseQueryRoom> CREATOR = new Parcelable.Creator<ResponseQueryRoom>() {
        @Override
        public ResponseQueryRoom createFromParcel(Parcel source) {
            // Android calls this when it reads the object from a Parcel; the field reads
            // themselves happen in the protected constructor.
            return new ResponseQueryRoom(source);
        }

        @Override
        public ResponseQueryRoom[] newArray(int size) {
            return new ResponseQueryRoom[size];
        }
    };
}
