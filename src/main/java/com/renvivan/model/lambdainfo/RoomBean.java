/*
 * Holds a room id, a room name, a default flag and a list of ThingBean items, and parcels them
 * directly. It has no parent class, so its layout starts with Room_Id. CREATOR calls the protected
 * constructor, which reads the four values in write order and rebuilds the thing list through
 * ThingBean.CREATOR.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One room of a family with the devices placed in it. The default room cannot be deleted.
 */
public class RoomBean implements Parcelable {
    private String Room_Id;
    private String Room_Name;
    /**
     * A primitive boolean, so it is false until setDefault_Room(true) is called.
     */
    private boolean Default_Room;
    private List<ThingBean> Thing;

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getRoom_Name() {
        return Room_Name;
    }

    public boolean isDefault_Room() {
        return Default_Room;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    public void setRoom_Name(String Room_Name) {
        this.Room_Name = Room_Name;
    }

    public void setDefault_Room(boolean Default_Room) {
        this.Default_Room = Default_Room;
    }

    public void setThing(List<ThingBean> Thing) {
        this.Thing = Thing;
    }

    @Override
    public String toString() {
        return "RoomBean{" +
                "Room_Id='" + Room_Id + '\'' +
                ", Room_Name='" + Room_Name + '\'' +
                ", Default_Room=" + Default_Room +
                ", Thing=" + Thing +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Room_Id);
        dest.writeString(this.Room_Name);
        // Parcel is given the boolean as one byte: 1 for true, 0 for false.
        dest.writeByte(this.Default_Room ? (byte) 1 : (byte) 0);
        // The list is written as a count followed by each ThingBean's data. A null list is written
        // as -1 and comes back as null.
        dest.writeTypedList(this.Thing);
    }

    public RoomBean() {
    }

    protected RoomBean(Parcel in) {
        this.Room_Id = in.readString();
        this.Room_Name = in.readString();
        // Any nonzero byte counts as true, so only 0 reads back as false.
        this.Default_Room = in.readByte() != 0;
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
    }

    public static final Parcelable.Creator<RoomBean> CREATOR = new Parcelable.Creator<RoomBean>() {
        @Override
        public RoomBean createFromParcel(Parcel source) {
            return new RoomBean(source);
        }

        @Override
        public RoomBean[] newArray(int size) {
            return new RoomBean[size];
        }
    };
}
