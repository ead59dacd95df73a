/*
 * Bundles a family identifier, a room identifier, a device name and a commonly-used flag with the
 * BaseLambdaRequest fields, and makes them parcelable. The three strings and the flag are written
 * after the parent's fields in a fixed order, and the protected constructor reads them back by
 * position. CREATOR calls that constructor when Android rebuilds an instance, so a new field must
 * be added in both places at matching positions.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to place a device in a room of a family.
 */
public class RequestAddThingByRoom extends BaseLambdaRequest {
    private String Family_Id;
    private String Room_Id;
    private String Thing_Name;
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

    public boolean isIs_CommonlyUsed_Thing() {
        return Is_CommonlyUsed_Thing;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setIs_CommonlyUsed_Thing(boolean Is_CommonlyUsed_Thing) {
        this.Is_CommonlyUsed_Thing = Is_CommonlyUsed_Thing;
    }

    @Override
    public String toString() {
        // The three strings are quoted and the flag is not, and the parent's own toString output
        // comes last.
        return "RequestAddThingByRoom{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Thing_Name='" + Thing_Name + '\'' +
                ", Is_CommonlyUsed_Thing=" + Is_CommonlyUsed_Thing +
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
        dest.writeString(this.Room_Id);
        dest.writeString(this.Thing_Name);
        // The boolean is sent as one byte, 1 for true and 0 for false.
        dest.writeByte(this.Is_CommonlyUsed_Thing ? (byte) 1 : (byte) 0);
    }

    public RequestAddThingByRoom() {
    }

    /**
     * Reads by position in writeToParcel's order. Three strings in a row share one type, so a
     * mismatch would not fail: it would quietly move Room_Id into Family_Id and shift the others.
     */
    protected RequestAddThingByRoom(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Room_Id = in.readString();
        this.Thing_Name = in.readString();
        // Any nonzero byte counts as true.
        this.Is_CommonlyUsed_Thing = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RequestAddThingByRoom> CREATOR = new Parcelable.Creator<RequestAddThingByRoom>() {
        @Override
        public RequestAddThingByRoom createFromParcel(Parcel source) {
            return new RequestAddThingByRoom(source);
        }

        @Override
        public RequestAddThingByRoom[] newArray(int size) {
            return new RequestAddThingByRoom[size];
        }
    };
}
