/*
 * Request carrying the settings of a timed automation for a family: its on/off state, repeat
 * settings, hour and minute, and the thing states and scene ids it involves. It extends
 * BaseLambdaRequest, so the parent's fields go into the Parcel first and its own nine fields
 * follow in declaration order. The Parcel constructor must call super(in) before reading its own
 * fields, and must read them in the same order, or every value lands in the wrong field.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RequestUpdateAutoInfo extends BaseLambdaRequest {
    /**
     * Family_Id : 家庭ID
     * Auto_Id : Auto_Id
     * Auto_OnOff : Auto_OnOff
     * Repeat_Times : 周1-周7,0-6
     * Repeat_Flag : 0：执行一次，1：按时间周期重复
     * Auto_Hour : 0-23
     * Auto_Minute : 0-59
     * Thing : [{"Thing_Name":"Thing_Name","State_Name1":"On","State_Name2":"2","State_Name3":"3","State_Name4":4}]
     * Scene : ["Mood_Id"]
     */

    private String Family_Id;
    private String Auto_Id;
    private String Auto_OnOff;
    /**
     * The setters store any int. Nothing here enforces the 0-6, 0-23 or 0-59 ranges given in the
     * note above.
     */
    private int Repeat_Times;
    private String Repeat_Flag;
    private int Auto_Hour;
    private int Auto_Minute;
    /**
     * ThingBean elements are parceled with writeTypedList, so ThingBean must be Parcelable and
     * expose a CREATOR. getThing and setThing hand out and store this same list reference, not a
     * copy.
     */
    private List<ThingBean> Thing;
    private List<String> Scene;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getAuto_Id() {
        return Auto_Id;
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

    public void setAuto_Id(String Auto_Id) {
        this.Auto_Id = Auto_Id;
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
        return "RequestUpdateAutoInfo{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_Id='" + Auto_Id + '\'' +
                ", Auto_OnOff='" + Auto_OnOff + '\'' +
                ", Repeat_Times=" + Repeat_Times +
                ", Repeat_Flag='" + Repeat_Flag + '\'' +
                ", Auto_Hour=" + Auto_Hour +
                ", Auto_Minute=" + Auto_Minute +
                ", Thing=" + Thing +
                ", Scene=" + Scene +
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
        dest.writeString(this.Auto_Id);
        dest.writeString(this.Auto_OnOff);
        // Parcel keeps no field names, only order, so the three ints written here between strings
        // must be read with readInt at the same three positions in the constructor.
        dest.writeInt(this.Repeat_Times);
        dest.writeString(this.Repeat_Flag);
        dest.writeInt(this.Auto_Hour);
        dest.writeInt(this.Auto_Minute);
        // writeTypedList writes a count and then each ThingBean's own fields. writeStringList does
        // the same for the scene ids. A null list is written as a count of -1, and
        // createTypedArrayList and createStringArrayList read that back as null.
        dest.writeTypedList(this.Thing);
        dest.writeStringList(this.Scene);
    }

    public RequestUpdateAutoInfo() {
    }

    protected RequestUpdateAutoInfo(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Auto_Id = in.readString();
        this.Auto_OnOff = in.readString();
        this.Repeat_Times = in.readInt();
        this.Repeat_Flag = in.readString();
        this.Auto_Hour = in.readInt();
        this.Auto_Minute = in.readInt();
        // Both create calls return new ArrayList instances, so after unparceling, Thing and Scene
        // are lists separate from the ones the sender held.
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
        this.Scene = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RequestUpdateAutoInfo> CREATOR = new Parcelable.Creator<RequestUpdateAutoInfo>() {
        @Override
        public RequestUpdateAutoInfo createFromParcel(Parcel source) {
            return new RequestUpdateAutoInfo(source);
        }

        @Override
        public RequestUpdateAutoInfo[] newArray(int size) {
            return new RequestUpdateAutoInfo[size];
        }
    };
}
