/*
 * Parcelable holder for the family, the room and the common-use flag of a move target. Setters
 * fill it, and writeToParcel and the Parcel constructor carry it between components. The two
 * methods must keep the same field order: two strings, then one byte.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Target room of a device move.
 */
public class AddRoomInfoBean implements Parcelable {
    private String Add_Family_Id;
    private String Add_Room_Id;
    private boolean Add_Is_CommonlyUsed_Thing;

    public String getAdd_Family_Id() {
        return Add_Family_Id;
    }

    public String getAdd_Room_Id() {
        return Add_Room_Id;
    }

    public boolean isAdd_Is_CommonlyUsed_Thing() {
        return Add_Is_CommonlyUsed_Thing;
    }

    public void setAdd_Family_Id(String Add_Family_Id) {
        this.Add_Family_Id = Add_Family_Id;
    }

    public void setAdd_Room_Id(String Add_Room_Id) {
        this.Add_Room_Id = Add_Room_Id;
    }

    public void setAdd_Is_CommonlyUsed_Thing(boolean Add_Is_CommonlyUsed_Thing) {
        this.Add_Is_CommonlyUsed_Thing = Add_Is_CommonlyUsed_Thing;
    }

    @Override
    public String toString() {
        return "AddRoomInfoBean{" +
                "Add_Family_Id='" + Add_Family_Id + '\'' +
                ", Add_Room_Id='" + Add_Room_Id + '\'' +
                ", Add_Is_CommonlyUsed_Thing=" + Add_Is_CommonlyUsed_Thing +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in AddRoomInfoBean(Parcel). Reordering either side
        // would put the room id into the family field.
        dest.writeString(this.Add_Family_Id);
        dest.writeString(this.Add_Room_Id);
        // Parcel has no boolean writer here, so true is written as 1 and false as 0. Reading
        // treats any nonzero byte as true.
        dest.writeByte(this.Add_Is_CommonlyUsed_Thing ? (byte) 1 : (byte) 0);
    }

    /**
     * All fields start null or false until set.
     */
    public AddRoomInfoBean() {
    }

    protected AddRoomInfoBean(Parcel in) {
        this.Add_Family_Id = in.readString();
        this.Add_Room_Id = in.readString();
        this.Add_Is_CommonlyUsed_Thing = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the object on the receiving side. newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<AddRoomInfoBean> CREATOR = new Parcelable.Creator<AddRoomInfoBean>() {
        @Override
        public AddRoomInfoBean createFromParcel(Parcel source) {
            return new AddRoomInfoBean(source);
        }

        @Override
        public AddRoomInfoBean[] newArray(int size) {
            return new AddRoomInfoBean[size];
        }
    };
}
