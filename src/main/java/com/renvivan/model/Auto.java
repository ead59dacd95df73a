/*
 * Holds one item built from plain values, an optional ThingBean, an optional SceneBean and a list
 * of strings, and moves it between components as a Parcelable. Callers fill it through the setters
 * and read it through the getters. writeToParcel writes twenty fields in a fixed order, and the
 * protected Parcel constructor reads them back in that same order. Nested beans go through
 * writeParcelable / readParcelable, which record the concrete class; the string list goes through
 * the string-list calls. CREATOR is the entry point the platform uses to rebuild an Auto, so field
 * order, types and that constructor must change together.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;

import java.util.List;

public class Auto implements Parcelable {
    private String mId;
    private String mAutoTimes;
    private int mImgResources;
    private String jid;
    /**
     * Both flags start false, so a fresh Auto reads as unchecked and not a scene until a setter
     * says otherwise.
     */
    private boolean isCheck = false;

    private ThingBean Thing;
    private List<String> Scene;
    private String Room_Id;
    private String label;
    private String Edit_Device_State;
    private int Edit_Device_State_I;
    private boolean isScene = false;

    private SceneBean sceneBean;
    private String Auto_OnOff;
    private int Auto_Hour;
    private int Auto_Minute;
    private int Repeat_Times;
    private String Repeat_Flag;
    private String Room_Name;
    private String Container_Type;

    public String getmAutoTimes() {
        return mAutoTimes;
    }

    public int getAuto_Hour() {
        return Auto_Hour;
    }

    public int getAuto_Minute() {
        return Auto_Minute;
    }

    public String getAuto_OnOff() {
        return Auto_OnOff;
    }

    public String getContainer_Type() {
        return Container_Type;
    }

    public String getEdit_Device_State() {
        return Edit_Device_State;
    }

    public int getEdit_Device_State_I() {
        return Edit_Device_State_I;
    }

    public boolean getIsScene() {
        return isScene;
    }

    public String getLabel() {
        return label;
    }

    public String getRepeat_Flag() {
        return Repeat_Flag;
    }

    public int getRepeat_Times() {
        return Repeat_Times;
    }

    public List<String> getScene() {
        return Scene;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getRoom_Name() {
        return Room_Name;
    }

    public SceneBean getSceneBean() {
        return sceneBean;
    }

    public ThingBean getThing() {
        return Thing;
    }

    public String getmId() {
        return mId;
    }

    /**
     * The image value is stored in mImgResources but exposed under the getmImgId / setmImgId
     * names.
     */
    public int getmImgId() {
        return mImgResources;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAuto_Hour(int auto_Hour) {
        Auto_Hour = auto_Hour;
    }

    public void setAuto_Minute(int auto_Minute) {
        Auto_Minute = auto_Minute;
    }

    public void setAuto_OnOff(String auto_OnOff) {
        Auto_OnOff = auto_OnOff;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setContainer_Type(String container_Type) {
        Container_Type = container_Type;
    }

    public void setEdit_Device_State(String edit_Device_State) {
        Edit_Device_State = edit_Device_State;
    }

    public void setEdit_Device_State_I(int edit_Device_State_I) {
        Edit_Device_State_I = edit_Device_State_I;
    }

    public void setIsScene(boolean isScene) {
        this.isScene = isScene;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRepeat_Flag(String repeat_Flag) {
        Repeat_Flag = repeat_Flag;
    }

    public void setRepeat_Times(int repeat_Times) {
        Repeat_Times = repeat_Times;
    }

    public void setScene(List<String> scene) {
        Scene = scene;
    }

    public void setRoom_Id(String room_Id) {
        Room_Id = room_Id;
    }

    public void setRoom_Name(String room_Name) {
        Room_Name = room_Name;
    }

    public void setSceneBean(SceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    public void setThing(ThingBean thing) {
        Thing = thing;
    }

    public void setmAutoTimes(String mAutoTimes) {
        this.mAutoTimes = mAutoTimes;
    }


    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmImgId(int mImgId) {
        this.mImgResources = mImgId;
    }

    @Override
    public String toString() {
        // Prints every field, and nested objects and the list print through their own toString; a
        // null reference shows as the text "null".
        return "Auto{" +
                "mId='" + mId + '\'' +
                ", mAutoTimes='" + mAutoTimes + '\'' +
                ", mImgResources=" + mImgResources +
                ", jid='" + jid + '\'' +
                ", isCheck=" + isCheck +
                ", Thing=" + Thing +
                ", Scene=" + Scene +
                ", Room_Id='" + Room_Id + '\'' +
                ", label='" + label + '\'' +
                ", Edit_Device_State='" + Edit_Device_State + '\'' +
                ", Edit_Device_State_I=" + Edit_Device_State_I +
                ", isScene=" + isScene +
                ", sceneBean=" + sceneBean +
                ", Auto_OnOff='" + Auto_OnOff + '\'' +
                ", Auto_Hour=" + Auto_Hour +
                ", Auto_Minute=" + Auto_Minute +
                ", Repeat_Times=" + Repeat_Times +
                ", Repeat_Flag='" + Repeat_Flag + '\'' +
                ", Room_Name='" + Room_Name + '\'' +
                ", Container_Type='" + Container_Type + '\'' +
                '}';
    }

    /**
     * Leaves object fields null, ints 0 and both flags false.
     */
    public Auto() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all twenty fields; the constructor at the bottom must read them back in this
        // exact sequence and with these types.
        dest.writeString(this.mId);
        dest.writeString(this.mAutoTimes);
        dest.writeInt(this.mImgResources);
        dest.writeString(this.jid);
        // A boolean has no direct Parcel write here, so each flag is stored as one byte: 1 for
        // true, 0 for false.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        // writeParcelable writes the object's class name before its contents; a null reference is
        // written as a null marker and comes back as null.
        dest.writeParcelable(this.Thing, flags);
        // A null list is written as a length of -1 and is read back as null, while an empty list
        // comes back as an empty list.
        dest.writeStringList(this.Scene);
        dest.writeString(this.Room_Id);
        dest.writeString(this.label);
        dest.writeString(this.Edit_Device_State);
        dest.writeInt(this.Edit_Device_State_I);
        dest.writeByte(this.isScene ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.sceneBean, flags);
        dest.writeString(this.Auto_OnOff);
        dest.writeInt(this.Auto_Hour);
        dest.writeInt(this.Auto_Minute);
        dest.writeInt(this.Repeat_Times);
        dest.writeString(this.Repeat_Flag);
        dest.writeString(this.Room_Name);
        dest.writeString(this.Container_Type);
    }

    /**
     * Each read matches the write at the same position above; adding a field means adding it at
     * the same point in both methods.
     */
    protected Auto(Parcel in) {
        this.mId = in.readString();
        this.mAutoTimes = in.readString();
        this.mImgResources = in.readInt();
        this.jid = in.readString();
        // Any nonzero byte reads as true, so the 1 / 0 encoding above round-trips exactly.
        this.isCheck = in.readByte() != 0;
        // The class loader is used to load the class whose name writeParcelable stored, so the
        // value comes back as that class.
        this.Thing = in.readParcelable(ThingBean.class.getClassLoader());
        // Builds a new ArrayList, so the rebuilt Auto does not share its list with the one that
        // was parcelled.
        this.Scene = in.createStringArrayList();
        this.Room_Id = in.readString();
        this.label = in.readString();
        this.Edit_Device_State = in.readString();
        this.Edit_Device_State_I = in.readInt();
        this.isScene = in.readByte() != 0;
        this.sceneBean = in.readParcelable(SceneBean.class.getClassLoader());
        this.Auto_OnOff = in.readString();
        this.Auto_Hour = in.readInt();
        this.Auto_Minute = in.readInt();
        this.Repeat_Times = in.readInt();
        this.Repeat_Flag = in.readString();
        this.Room_Name = in.readString();
        this.Container_Type = in.readString();
    }

    /**
     * The platform finds this by the exact field name CREATOR; createFromParcel just hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<Auto> CREATOR = new Creator<Auto>() {
        @Override
        public Auto createFromParcel(Parcel source) {
            return new Auto(source);
        }

        @Override
        public Auto[] newArray(int size) {
            // The returned array holds only null entries; the platform fills it.
            return new Auto[size];
        }
    };
}
