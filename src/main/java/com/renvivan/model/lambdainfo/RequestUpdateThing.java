/*
 * Request to change a device entry: its family, room, name, nickname and whether it is marked as
 * commonly used. It extends BaseLambdaRequest, whose fields go into the Parcel first. Its own four
 * strings and one boolean byte follow in declaration order, and the Parcel constructor reads them
 * back after super(in) in that exact order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestUpdateThing extends BaseLambdaRequest {
    /**
     * Family_Id : 家庭ID
     * Room_Id : 房间ID
     * Thing_Name : 设备名称
     * Thing_Nick_Name : 设备昵称
     * Is_CommonlyUsed_Thing : true false
     */

    private String Family_Id;
    private String Room_Id;
    private String Thing_Name;
    private String Thing_Nick_Name;
    /**
     * This is false until set, and it travels as a single byte at the end of the Parcel layout.
     */
    private boolean Is_CommonlyUsed_Thing;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public boolean isIs_CommonlyUsed_Thing() {
        return Is_CommonlyUsed_Thing;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setIs_CommonlyUsed_Thing(boolean Is_CommonlyUsed_Thing) {
        this.Is_CommonlyUsed_Thing = Is_CommonlyUsed_Thing;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setThing_Nick_Name(String Thing_Nick_Name) {
        this.Thing_Nick_Name = Thing_Nick_Name;
    }

    @Override
    public String toString() {
        // Only this class's five fields are printed. The parent's fields are left out here,
        // although writeToParcel includes them.
        return "RequestUpdateThing{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", Is_CommonlyUsed_Thing=" + Is_CommonlyUsed_Thing +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        dest.writeString(this.Room_Id);
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Thing_Nick_Name);
        // true is written as 1 and false as 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.Is_CommonlyUsed_Thing ? (byte) 1 : (byte) 0);
    }

    public RequestUpdateThing() {
    }

    protected RequestUpdateThing(Parcel in) {
        // super(in) has to consume the parent's values first, or Family_Id would be read from the
        // parent's data.
        super(in);
        this.Family_Id = in.readString();
        this.Room_Id = in.readString();
        this.Thing_Name = in.readString();
        this.Thing_Nick_Name = in.readString();
        this.Is_CommonlyUsed_Thing = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RequestUpdateThing> CREATOR = new Parcelable.Creator<RequestUpdateThing>() {
        @Override
        public RequestUpdateThing createFromParcel(Parcel source) {
            return new RequestUpdateThing(source);
        }

        @Override
        public RequestUpdateThing[] newArray(int size) {
            return new RequestUpdateThing[size];
        }
    };
}
