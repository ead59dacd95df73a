/*
 * Describes a scene for a family (its name, image number, commonly-used flag and a list of
 * ThingBean entries) and writes it, with the BaseLambdaRequest fields, into an Android Parcel.
 * writeToParcel writes the parent's fields, then the two strings, the int, the flag byte and the
 * typed list. The protected constructor reads them back in exactly that sequence, and CREATOR
 * sends unparceling through that constructor. The list's elements are rebuilt with
 * ThingBean.CREATOR.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to add a scene to a family: its devices with the desired state of each.
 */
public class RequestAddScreen extends BaseLambdaRequest {
    private String Family_Id;
    private String Scene_Name;
    private int Scene_Image_Number;
    private boolean Is_CommonlyUsed_Scene;
    /**
     * Kept by reference: setThing stores the caller's list and getThing returns that same object,
     * so a change made through either side shows up in this request.
     */
    private List<ThingBean> Thing;

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getScene_Name() {
        return Scene_Name;
    }

    public int getScene_Image_Number() {
        return Scene_Image_Number;
    }

    public boolean isIs_CommonlyUsed_Scene() {
        return Is_CommonlyUsed_Scene;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setScene_Name(String Scene_Name) {
        this.Scene_Name = Scene_Name;
    }

    public void setScene_Image_Number(int Scene_Image_Number) {
        this.Scene_Image_Number = Scene_Image_Number;
    }

    public void setIs_CommonlyUsed_Scene(boolean Is_CommonlyUsed_Scene) {
        this.Is_CommonlyUsed_Scene = Is_CommonlyUsed_Scene;
    }

    public void setThing(List<ThingBean> Thing) {
        this.Thing = Thing;
    }

    @Override
    public String toString() {
        return "RequestAddScreen{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Scene_Name='" + Scene_Name + '\'' +
                ", Scene_Image_Number=" + Scene_Image_Number +
                ", Is_CommonlyUsed_Scene=" + Is_CommonlyUsed_Scene +
                ", Thing=" + Thing +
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
        dest.writeString(this.Scene_Name);
        dest.writeInt(this.Scene_Image_Number);
        // The flag is encoded as 1 for true and 0 for false, and the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.Is_CommonlyUsed_Scene ? (byte) 1 : (byte) 0);
        // Writes the element count, then each ThingBean's own parcel data. A null list is written
        // as the marker -1.
        dest.writeTypedList(this.Thing);
    }

    public RequestAddScreen() {
    }

    protected RequestAddScreen(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Scene_Name = in.readString();
        this.Scene_Image_Number = in.readInt();
        this.Is_CommonlyUsed_Scene = in.readByte() != 0;
        // createTypedArrayList rebuilds each element with ThingBean.CREATOR. It returns null when
        // the -1 null marker was written, so Thing can be null after unparceling.
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
    }

    public static final Parcelable.Creator<RequestAddScreen> CREATOR = new Parcelable.Creator<RequestAddScreen>() {
        @Override
        public RequestAddScreen createFromParcel(Parcel source) {
            return new RequestAddScreen(source);
        }

        @Override
        public RequestAddScreen[] newArray(int size) {
            return new RequestAddScreen[size];
        }
    };
}
