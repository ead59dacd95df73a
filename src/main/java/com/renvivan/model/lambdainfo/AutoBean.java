/*
 * Parcelable data holder that serves both as a family automation row and as an automation target
 * row, the role depending on which fields are filled. It has plain getters and setters with no
 * checks. writeToParcel and the Parcel constructor move all fourteen fields in one fixed order,
 * including the nested thing shadow. Both sides must change together whenever a field is added or
 * moved.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One automation of a family (Auto_* fields), or, in an automation's detail, one of its targets:
 * Container_Type "scene" (Container_Id is the Scene_Id) or "thing" (Container_Id is the Thing_Name).
 * Times are UTC.
 */
public class AutoBean implements Parcelable {
    private String Auto_Id;
    private String Auto_OnOff;
    /**
     * Stored as given. No range check is made here, so 0–23 is only kept if the producer keeps it.
     */
    private int Auto_Hour;
    private int Auto_Minute;
    /**
     * Plain int, default 0 when never set or absent from the source.
     */
    private int Repeat_Times;
    private String Repeat_Flag;
    /**
     * Its meaning depends on Container_Type, so it must be read together with that field.
     */
    private String Container_Id;
    private String Container_Type;
    private String Room_Id;
    private String Room_Name;
    private String Scene_Name;
    /**
     * Int index with default 0. Nothing here checks it against any list.
     */
    private int Scene_Image_Number;
    private String Thing_Nick_Name;
    /**
     * Nested Parcelable. It may be null, because writeParcelable and readParcelable both accept a
     * null object.
     */
    private ThingShadowBean Thing_Shadow;

    public String getAuto_Id() {
        return Auto_Id;
    }

    public String getAuto_OnOff() {
        return Auto_OnOff;
    }

    public int getAuto_Hour() {
        return Auto_Hour;
    }

    public int getAuto_Minute() {
        return Auto_Minute;
    }

    public int getRepeat_Times() {
        return Repeat_Times;
    }

    public String getRepeat_Flag() {
        return Repeat_Flag;
    }

    public String getContainer_Id() {
        return Container_Id;
    }

    public String getContainer_Type() {
        return Container_Type;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getRoom_Name() {
        return Room_Name;
    }

    public String getScene_Name() {
        return Scene_Name;
    }

    public int getScene_Image_Number() {
        return Scene_Image_Number;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public ThingShadowBean getThing_Shadow() {
        return Thing_Shadow;
    }

    public void setAuto_Id(String Auto_Id) {
        this.Auto_Id = Auto_Id;
    }

    public void setAuto_OnOff(String Auto_OnOff) {
        this.Auto_OnOff = Auto_OnOff;
    }

    public void setAuto_Hour(int Auto_Hour) {
        this.Auto_Hour = Auto_Hour;
    }

    public void setAuto_Minute(int Auto_Minute) {
        this.Auto_Minute = Auto_Minute;
    }

    public void setRepeat_Times(int Repeat_Times) {
        this.Repeat_Times = Repeat_Times;
    }

    public void setRepeat_Flag(String Repeat_Flag) {
        this.Repeat_Flag = Repeat_Flag;
    }

    public void setContainer_Id(String Container_Id) {
        this.Container_Id = Container_Id;
    }

    public void setContainer_Type(String Container_Type) {
        this.Container_Type = Container_Type;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    public void setRoom_Name(String Room_Name) {
        this.Room_Name = Room_Name;
    }

    public void setScene_Name(String Scene_Name) {
        this.Scene_Name = Scene_Name;
    }

    public void setScene_Image_Number(int Scene_Image_Number) {
        this.Scene_Image_Number = Scene_Image_Number;
    }

    public void setThing_Nick_Name(String Thing_Nick_Name) {
        this.Thing_Nick_Name = Thing_Nick_Name;
    }

    public void setThing_Shadow(ThingShadowBean Thing_Shadow) {
        this.Thing_Shadow = Thing_Shadow;
    }

    /**
     * Prints every field, with the shadow through its own toString.
     */
    @Override
    public String toString() {
        return "AutoBean{" +
                "Auto_Id='" + Auto_Id + '\'' +
                ", Auto_OnOff='" + Auto_OnOff + '\'' +
                ", Auto_Hour=" + Auto_Hour +
                ", Auto_Minute=" + Auto_Minute +
                ", Repeat_Times=" + Repeat_Times +
                ", Repeat_Flag='" + Repeat_Flag + '\'' +
                ", Container_Id='" + Container_Id + '\'' +
                ", Container_Type='" + Container_Type + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Room_Name='" + Room_Name + '\'' +
                ", Scene_Name='" + Scene_Name + '\'' +
                ", Scene_Image_Number=" + Scene_Image_Number +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", Thing_Shadow=" + Thing_Shadow +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order is the wire format. Ints, strings and the nested object are written in the same
     * sequence the Parcel constructor reads them, and one mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Auto_Id);
        dest.writeString(this.Auto_OnOff);
        dest.writeInt(this.Auto_Hour);
        dest.writeInt(this.Auto_Minute);
        dest.writeInt(this.Repeat_Times);
        dest.writeString(this.Repeat_Flag);
        dest.writeString(this.Container_Id);
        dest.writeString(this.Container_Type);
        dest.writeString(this.Room_Id);
        dest.writeString(this.Room_Name);
        dest.writeString(this.Scene_Name);
        dest.writeInt(this.Scene_Image_Number);
        dest.writeString(this.Thing_Nick_Name);
        // writeParcelable stores the object's class name before its data, or a null marker when
        // the shadow is null.
        dest.writeParcelable(this.Thing_Shadow, flags);
    }

    /**
     * Leaves strings null and ints 0.
     */
    public AutoBean() {
    }

    protected AutoBean(Parcel in) {
        this.Auto_Id = in.readString();
        this.Auto_OnOff = in.readString();
        this.Auto_Hour = in.readInt();
        this.Auto_Minute = in.readInt();
        this.Repeat_Times = in.readInt();
        this.Repeat_Flag = in.readString();
        this.Container_Id = in.readString();
        this.Container_Type = in.readString();
        this.Room_Id = in.readString();
        this.Room_Name = in.readString();
        this.Scene_Name = in.readString();
        this.Scene_Image_Number = in.readInt();
        this.Thing_Nick_Name = in.readString();
        // The class loader of ThingShadowBean is used so the class name written above can be
        // resolved. A null marker reads back as null.
        this.Thing_Shadow = in.readParcelable(ThingShadowBean.class.getClassLoader());
    }

    /**
     * createFromParcel always builds an AutoBean through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AutoBean> CREATOR = new Parcelable.Creator<AutoBean>() {
        @Override
        public AutoBean createFromParcel(Parcel source) {
            return new AutoBean(source);
        }

        @Override
        public AutoBean[] newArray(int size) {
            return new AutoBean[size];
        }
    };
}
