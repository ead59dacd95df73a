/*
 * Holds a family id, a room id and a thing name on top of the BaseLambdaRequest fields. It parcels
 * them after the parent's data in that order. CREATOR calls the protected constructor, which
 * restores the parent first and then the three strings.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the accounts a device is shared with.
 */
public class RequestThingContact extends BaseLambdaRequest {
    private String Family_Id;
    private String Room_Id;
    private String Thing_Name;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getThing_Name() {
        return Thing_Name;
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

    /**
     * Prints the three identifying strings, then the parent's toString, so a logged request shows
     * which family, room and thing it names.
     */
    @Override
    public String toString() {
        return "RequestThingContact{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Thing_Name='" + Thing_Name + '\'' +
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
        // Writes happen in the same order as the reads in the constructor. Adding a field means
        // adding it at the same position on both sides, or every later value shifts by one.
        dest.writeString(this.Family_Id);
        dest.writeString(this.Room_Id);
        dest.writeString(this.Thing_Name);
    }

    public RequestThingContact() {
    }

    /**
     * Relies on super(in) consuming exactly what super.writeToParcel wrote; otherwise these reads
     * start in the wrong place.
     */
    protected RequestThingContact(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Room_Id = in.readString();
        this.Thing_Name = in.readString();
    }

    public static final Parcelable.Creator<RequestThingContact> CREATOR = new Parcelable.Creator<RequestThingContact>() {
        @Override
        public RequestThingContact createFromParcel(Parcel source) {
            return new RequestThingContact(source);
        }

        @Override
        public RequestThingContact[] newArray(int size) {
            return new RequestThingContact[size];
        }
    };
}
