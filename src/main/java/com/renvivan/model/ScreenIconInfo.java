/*
 * Holds one selectable icon entry, made up of a selected flag, an image id and a
 * Scene_Image_Number, and passes it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor move these fields in the same order: selected as a byte, then the two
 * ints.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenIconInfo implements Parcelable {
    private boolean selected;
    private int imageId;

    public int getImageId() {
        return imageId;
    }

    public int getScene_Image_Number() {
        return Scene_Image_Number;
    }

    /**
     * Declared between the getters but parcelled last, after imageId.
     */
    private int Scene_Image_Number;

    public boolean isSelected() {
        return selected;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setScene_Image_Number(int scene_Image_Number) {
        this.Scene_Image_Number = scene_Image_Number;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True goes out as 1 and false as 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.imageId);
        dest.writeInt(this.Scene_Image_Number);
    }

    public ScreenIconInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; changing one order without the other would load
     * imageId into Scene_Image_Number.
     */
    protected ScreenIconInfo(Parcel in) {
        this.selected = in.readByte() != 0;
        this.imageId = in.readInt();
        this.Scene_Image_Number = in.readInt();
    }

    public static final Creator<ScreenIconInfo> CREATOR = new Creator<ScreenIconInfo>() {
        @Override
        public ScreenIconInfo createFromParcel(Parcel source) {
            return new ScreenIconInfo(source);
        }

        @Override
        public ScreenIconInfo[] newArray(int size) {
            return new ScreenIconInfo[size];
        }
    };
}
