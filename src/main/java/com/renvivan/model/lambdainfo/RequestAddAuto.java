/*
 * Describes a new automation for a family: an on/off action, repeat settings, a UTC time of day,
 * the devices involved as ThingBean items and the scenes as identifier strings. It extends
 * BaseLambdaRequest and parcels the parent's fields first, then its own scalars, then the device
 * list and finally the scene list. Both lists are written with their element count, and the
 * reading constructor rebuilds them as new ArrayLists.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to add an automation to a family. Hour, minute and Repeat_Flag are UTC.
 */
public class RequestAddAuto extends BaseLambdaRequest {
    private String Family_Id;
    private String Auto_OnOff;
    private int Repeat_Times;
    /**
     * Kept as an opaque string; its format is neither parsed nor checked here.
     */
    private String Repeat_Flag;
    /**
     * No range check is made, and the value must already be in UTC; for example, 08:30 local time
     * at UTC+8 gives Auto_Hour 0 and Auto_Minute 30.
     */
    private int Auto_Hour;
    private int Auto_Minute;
    private List<ThingBean> Thing;
    private List<String> Scene;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getAuto_OnOff() {
        return Auto_OnOff;
    }

    public int getRepeat_Times() {
        return Repeat_Times;
    }

    public String getRepeat_Flag() {
        return Repeat_Flag;
    }

    public int getAuto_Hour() {
        return Auto_Hour;
    }

    public int getAuto_Minute() {
        return Auto_Minute;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public List<String> getScene() {
        return Scene;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setAuto_OnOff(String Auto_OnOff) {
        this.Auto_OnOff = Auto_OnOff;
    }

    public void setRepeat_Times(int Repeat_Times) {
        this.Repeat_Times = Repeat_Times;
    }

    public void setRepeat_Flag(String Repeat_Flag) {
        this.Repeat_Flag = Repeat_Flag;
    }

    public void setAuto_Hour(int Auto_Hour) {
        this.Auto_Hour = Auto_Hour;
    }

    public void setAuto_Minute(int Auto_Minute) {
        this.Auto_Minute = Auto_Minute;
    }

    public void setThing(List<ThingBean> Thing) {
        this.Thing = Thing;
    }

    public void setScene(List<String> Scene) {
        this.Scene = Scene;
    }

    @Override
    public String toString() {
        return "RequestAddAuto{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_OnOff='" + Auto_OnOff + '\'' +
                ", Repeat_Times=" + Repeat_Times +
                ", Repeat_Flag='" + Repeat_Flag + '\'' +
                ", Auto_Hour=" + Auto_Hour +
                ", Auto_Minute=" + Auto_Minute +
                ", Thing=" + Thing +
                ", Scene=" + Scene +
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
        dest.writeString(this.Auto_OnOff);
        dest.writeInt(this.Repeat_Times);
        dest.writeString(this.Repeat_Flag);
        dest.writeInt(this.Auto_Hour);
        dest.writeInt(this.Auto_Minute);
        // writeTypedList writes the size and then each ThingBean through its own writeToParcel; a
        // null list is written as size -1, and createTypedArrayList then returns null.
        dest.writeTypedList(this.Thing);
        // Strings are written with a count as well, so an empty scene list comes back empty and a
        // null one comes back null.
        dest.writeStringList(this.Scene);
    }

    public RequestAddAuto() {
    }

    protected RequestAddAuto(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Auto_OnOff = in.readString();
        this.Repeat_Times = in.readInt();
        this.Repeat_Flag = in.readString();
        this.Auto_Hour = in.readInt();
        this.Auto_Minute = in.readInt();
        // ThingBean.CREATOR builds each element, so any change to ThingBean's parcel order changes
        // this format as well.
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
        this.Scene = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RequestAddAuto> CREATOR = new Parcelable.Creator<RequestAddAuto>() {
        @Override
        public RequestAddAuto createFromParcel(Parcel source) {
            return new RequestAddAuto(source);
        }

        @Override
        public RequestAddAuto[] newArray(int size) {
            return new RequestAddAuto[size];
        }
    };
}
