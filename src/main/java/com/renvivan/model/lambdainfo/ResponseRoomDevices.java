/*
 * Holds a family id, a room id and that room's list of ThingBean entries, and writes them to a
 * Parcel after the base response fields. writeToParcel and the protected constructor that CREATOR
 * calls share the order: base fields, Family_Id, Room_Id, Thing. Both strings are read by position
 * only, so swapping them in just one method would silently exchange the two ids.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseRoomDevices extends BaseLambdaResponse {


    private String Family_Id;
    private String Room_Id;
    private List<ThingBean> Thing;

    public ResponseRoomDevices() {
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    public void setRoom_Id(String room_Id) {
        Room_Id = room_Id;
    }

    public void setThing(List<ThingBean> thing) {
        Thing = thing;
    }

    @Override
    public String toString() {
        return "ResponseRoomDevices{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Thing=" + Thing +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        // Room_Id is the second string written, and the constructor reads it second.
        dest.writeString(this.Room_Id);
        dest.writeTypedList(this.Thing);
    }

    protected ResponseRoomDevices(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Room_Id = in.readString();
        // ThingBean.CREATOR builds each element, and a count of -1 gives null.
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseRoomDevices> CREATOR = new Parcelable.Creator<ResponseRoomDevices>() {
        @Override
        public ResponseRoomDevices createFromParcel(Parcel source) {
            return new ResponseRoomDevices(source);
        }

        @Override
        public ResponseRoomDevices[] newArray(int size) {
            return new ResponseRoomDevices[size];
        }
    };
}
