/*
 * Carries a thing name plus two nested Parcelable beans on top of the BaseLambdaRequest fields.
 * writeToParcel writes the parent's data, the name, and then each bean. The protected constructor
 * reads them back in the same order. Each bean is restored through its own CREATOR, which is found
 * with that bean class's class loader.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to move a device from one room to another.
 */
public class RequestThingMove extends BaseLambdaRequest {
    private String Thing_Name;
    /**
     * The two room-info fields hold different bean types and are parceled separately, so either
     * one can be null independently of the other.
     */
    private AddRoomInfoBean Add_Room_Info;
    private RemoveRoomInfoBean Remove_Room_Info;

    public String getThing_Name() {
        return Thing_Name;
    }

    public AddRoomInfoBean getAdd_Room_Info() {
        return Add_Room_Info;
    }

    public RemoveRoomInfoBean getRemove_Room_Info() {
        return Remove_Room_Info;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setAdd_Room_Info(AddRoomInfoBean Add_Room_Info) {
        this.Add_Room_Info = Add_Room_Info;
    }

    public void setRemove_Room_Info(RemoveRoomInfoBean Remove_Room_Info) {
        this.Remove_Room_Info = Remove_Room_Info;
    }

    @Override
    public String toString() {
        return "RequestThingMove{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Add_Room_Info=" + Add_Room_Info +
                ", Remove_Room_Info=" + Remove_Room_Info +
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
        dest.writeString(this.Thing_Name);
        // writeParcelable records the object's class name and then its own data. A null field is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.Add_Room_Info, flags);
        dest.writeParcelable(this.Remove_Room_Info, flags);
    }

    public RequestThingMove() {
    }

    protected RequestThingMove(Parcel in) {
        super(in);
        this.Thing_Name = in.readString();
        // The class loader passed here lets readParcelable resolve the bean class named in the
        // parcel. Add_Room_Info must be read before Remove_Room_Info, matching the write order;
        // otherwise each read would meet the other bean's data.
        this.Add_Room_Info = in.readParcelable(AddRoomInfoBean.class.getClassLoader());
        this.Remove_Room_Info = in.readParcelable(RemoveRoomInfoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<RequestThingMove> CREATOR = new Parcelable.Creator<RequestThingMove>() {
        @Override
        public RequestThingMove createFromParcel(Parcel source) {
            return new RequestThingMove(source);
        }

        @Override
        public RequestThingMove[] newArray(int size) {
            return new RequestThingMove[size];
        }
    };
}
