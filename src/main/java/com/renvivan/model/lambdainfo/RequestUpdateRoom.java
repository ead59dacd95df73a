/*
 * Update form of the room request: the fields RequestAddNewRoom parcels, followed by the Room_Id
 * of the room to change. Both the write and read sides handle the parent's fields first and
 * Room_Id last, which keeps them aligned.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpdateRoom extends RequestAddNewRoom{
    private String Room_Id;

    public String getRoom_Id() {
        return Room_Id;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    @Override
    public String toString() {
        // Room_Id is printed before the parent's text, not after it.
        return "RequestUpdateRoom{" +
                "Room_Id='" + Room_Id + '\'' +
                super.toString()+
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Room_Id);
    }

    public RequestUpdateRoom() {
    }

    protected RequestUpdateRoom(Parcel in) {
        // The parent's values are consumed first, so Room_Id is read from the position
        // writeToParcel gave it, the last one.
        super(in);
        this.Room_Id = in.readString();
    }

    public static final Parcelable.Creator<RequestUpdateRoom> CREATOR = new Parcelable.Creator<RequestUpdateRoom>() {
        @Override
        public RequestUpdateRoom createFromParcel(Parcel source) {
            return new RequestUpdateRoom(source);
        }

        @Override
        public RequestUpdateRoom[] newArray(int size) {
            return new RequestUpdateRoom[size];
        }
    };
}
