/*
 * Holds one device entry (name, nickname, image URL, room id and name, a commonly-used flag and a
 * nested ThingShadowBean) and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same seven fields in the same order, and CREATOR is the
 * hook Android calls to rebuild the object. The shadow passes through ThingShadowBean's own parcel
 * code.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device as listed in a room, a scene or an automation. Thing_Shadow holds the desired
 * state a scene or automation applies to it.
 */
public class ThingBean implements Parcelable {
    private String Thing_Name;
    private String Thing_Nick_Name;
    private String Thing_Image_Url;
    private String Room_Id;
    private String Room_Name;
    /**
     * A primitive, so it reads false until it is set or restored from a parcel.
     */
    private boolean Is_CommonlyUsed_Thing;
    private ThingShadowBean Thing_Shadow;

    public String getThing_Name() {
        return Thing_Name;
    }

    public String getThing_Nick_Name() {
        return Thing_Nick_Name;
    }

    public String getThing_Image_Url() {
        return Thing_Image_Url;
    }

    public String getRoom_Id() {
        return Room_Id;
    }

    public String getRoom_Name() {
        return Room_Name;
    }

    public boolean isIs_CommonlyUsed_Thing() {
        return Is_CommonlyUsed_Thing;
    }

    public ThingShadowBean getThing_Shadow() {
        return Thing_Shadow;
    }

    public void setThing_Name(String Thing_Name) {
        this.Thing_Name = Thing_Name;
    }

    public void setThing_Nick_Name(String Thing_Nick_Name) {
        this.Thing_Nick_Name = Thing_Nick_Name;
    }

    public void setThing_Image_Url(String Thing_Image_Url) {
        this.Thing_Image_Url = Thing_Image_Url;
    }

    public void setRoom_Id(String Room_Id) {
        this.Room_Id = Room_Id;
    }

    public void setRoom_Name(String Room_Name) {
        this.Room_Name = Room_Name;
    }

    public void setIs_CommonlyUsed_Thing(boolean Is_CommonlyUsed_Thing) {
        this.Is_CommonlyUsed_Thing = Is_CommonlyUsed_Thing;
    }

    public void setThing_Shadow(ThingShadowBean Thing_Shadow) {
        this.Thing_Shadow = Thing_Shadow;
    }

    @Override
    public String toString() {
        return "ThingBean{" +
                "Thing_Name='" + Thing_Name + '\'' +
                ", Thing_Nick_Name='" + Thing_Nick_Name + '\'' +
                ", Thing_Image_Url='" + Thing_Image_Url + '\'' +
                ", Room_Id='" + Room_Id + '\'' +
                ", Room_Name='" + Room_Name + '\'' +
                ", Is_CommonlyUsed_Thing=" + Is_CommonlyUsed_Thing +
                ", Thing_Shadow=" + Thing_Shadow +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel format: the Parcel constructor reads exactly this
        // sequence, so a field added, removed or moved here must change there too, or later values
        // land in the wrong fields.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Thing_Nick_Name);
        dest.writeString(this.Thing_Image_Url);
        dest.writeString(this.Room_Id);
        dest.writeString(this.Room_Name);
        // The flag goes out as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.Is_CommonlyUsed_Thing ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class with it, and a null shadow is written as a
        // null marker that readParcelable turns back into null.
        dest.writeParcelable(this.Thing_Shadow, flags);
    }

    public ThingBean() {
    }

    /**
     * Protected and reached through CREATOR.
     */
    protected ThingBean(Parcel in) {
        this.Thing_Name = in.readString();
        this.Thing_Nick_Name = in.readString();
        this.Thing_Image_Url = in.readString();
        this.Room_Id = in.readString();
        this.Room_Name = in.readString();
        this.Is_CommonlyUsed_Thing = in.readByte() != 0;
        // ThingShadowBean's class loader is passed so the nested object's class can be resolved
        // while unparcelling.
        this.Thing_Shadow = in.readParcelable(ThingShadowBean.class.getClassLoader());
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild ThingBean from a
     * parcel, and uses newArray for typed arrays.
     */
    public static final Parcelable.Creator<ThingBean> CREATOR = new Parcelable.Creator<ThingBean>() {
        @Override
        public ThingBean createFromParcel(Parcel source) {
            return new ThingBean(source);
        }

        @Override
        public ThingBean[] newArray(int size) {
            return new ThingBean[size];
        }
    };
}
