/*
 * Holds a scene id, a scene name and an integer image number, and parcels them without a parent
 * class. The layout is Scene_Id, Scene_Name, then Scene_Image_Number. CREATOR calls the protected
 * constructor, which reads them in that order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scene of a family, as listed by Grit_User_Query_Scene_By_Family.
 */
public class SceneBean implements Parcelable {
    private String Scene_Id;
    private String Scene_Name;
    /**
     * A primitive int, so it is 0 until set. No range is checked here, so any int is stored and
     * parceled as given.
     */
    private int Scene_Image_Number;

    public String getScene_Id() {
        return Scene_Id;
    }

    public String getScene_Name() {
        return Scene_Name;
    }

    public int getScene_Image_Number() {
        return Scene_Image_Number;
    }

    public void setScene_Id(String Scene_Id) {
        this.Scene_Id = Scene_Id;
    }

    public void setScene_Name(String Scene_Name) {
        this.Scene_Name = Scene_Name;
    }

    public void setScene_Image_Number(int Scene_Image_Number) {
        this.Scene_Image_Number = Scene_Image_Number;
    }

    @Override
    public String toString() {
        // Quotes the two strings but not the number, so null strings print as 'null' with quotes.
        return "SceneBean{" +
                "Scene_Id='" + Scene_Id + '\'' +
                ", Scene_Name='" + Scene_Name + '\'' +
                ", Scene_Image_Number=" + Scene_Image_Number +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Scene_Id);
        dest.writeString(this.Scene_Name);
        // Written as an int after the two strings. The constructor must read it with readInt at
        // the same position, or the value comes back misaligned.
        dest.writeInt(this.Scene_Image_Number);
    }

    public SceneBean() {
    }

    /**
     * Reads Scene_Id, Scene_Name and Scene_Image_Number in the same order they were written.
     */
    protected SceneBean(Parcel in) {
        this.Scene_Id = in.readString();
        this.Scene_Name = in.readString();
        this.Scene_Image_Number = in.readInt();
    }

    public static final Parcelable.Creator<SceneBean> CREATOR = new Parcelable.Creator<SceneBean>() {
        @Override
        public SceneBean createFromParcel(Parcel source) {
            return new SceneBean(source);
        }

        @Override
        public SceneBean[] newArray(int size) {
            return new SceneBean[size];
        }
    };
}
