/*
 * Holds the family and room identifiers a device is moved out of, and carries the pair through
 * Android Parcel in a fixed order, family first and then room.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Room a device is moved out of.
 */
public class RemoveRoomInfoBean implements Parcelable {
    /**
     * The two identifiers are kept together, but nothing here checks that the room belongs to the
     * family.
     */
    private String Remove_Family_Id;
    private String Remove_Room_Id;

    public String getRemove_Family_Id() {
        return Remove_Family_Id;
    }

    public String getRemove_Room_Id() {
        return Remove_Room_Id;
    }

    public void setRemove_Family_Id(String Remove_Family_Id) {
        this.Remove_Family_Id = Remove_Family_Id;
    }

    public void setRemove_Room_Id(String Remove_Room_Id) {
        this.Remove_Room_Id = Remove_Room_Id;
    }

    @Override
    public String toString() {
        return "RemoveRoomInfoBean{" +
                "Remove_Family_Id='" + Remove_Family_Id + '\'' +
                ", Remove_Room_Id='" + Remove_Room_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Family is written before room, and the constructor reads in that order; because both are
        // strings, swapping one side would exchange the two identifiers without any error.
        dest.writeString(this.Remove_Family_Id);
        dest.writeString(this.Remove_Room_Id);
    }

    public RemoveRoomInfoBean() {
    }

    protected RemoveRoomInfoBean(Parcel in) {
        this.Remove_Family_Id = in.readString();
        this.Remove_Room_Id = in.readString();
    }

    /**
     * This is the framework's entry point, so it must stay public, static and named CREATOR for
     * Parcel to rebuild the bean.
     */
    public static final Parcelable.Creator<RemoveRoomInfoBean> CREATOR = new Parcelable.Creator<RemoveRoomInfoBean>() {
        @Override
        public RemoveRoomInfoBean createFromParcel(Parcel source) {
            return new RemoveRoomInfoBean(source);
        }

        @Override
        public RemoveRoomInfoBean[] newArray(int size) {
            return new RemoveRoomInfoBean[size];
        }
    };
}
