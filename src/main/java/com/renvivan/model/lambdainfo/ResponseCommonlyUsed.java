/*
 * Holds a family's id and name together with two lists, one of commonly used things and one of
 * commonly used scenes, and carries them between Android components inside a Parcel. The Parcel
 * layout is the base response fields, then Family_Id and Family_Name, then the thing list and then
 * the scene list. writeToParcel and the protected constructor must keep that order exactly, and
 * CREATOR is the entry point Android uses to call the constructor.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询常用设备和常用场景
 */

public class ResponseCommonlyUsed extends BaseLambdaResponse {


    private String Family_Id;
    private String Family_Name;
    private List<CommonlyUsedThingBean> CommonlyUsed_Thing;
    private List<CommonlyUsedSceneBean> CommonlyUsed_Scene;

    public ResponseCommonlyUsed() {
    }

    public List<CommonlyUsedSceneBean> getCommonlyUsed_Scene() {
        return CommonlyUsed_Scene;
    }

    public List<CommonlyUsedThingBean> getCommonlyUsed_Thing() {
        return CommonlyUsed_Thing;
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getFamily_Name() {
        return Family_Name;
    }

    public void setCommonlyUsed_Scene(List<CommonlyUsedSceneBean> commonlyUsed_Scene) {
        CommonlyUsed_Scene = commonlyUsed_Scene;
    }

    public void setCommonlyUsed_Thing(List<CommonlyUsedThingBean> commonlyUsed_Thing) {
        CommonlyUsed_Thing = commonlyUsed_Thing;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    public void setFamily_Name(String family_Name) {
        Family_Name = family_Name;
    }

    @Override
    public String toString() {
        return "ResponseCommonlyUsed{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Family_Name='" + Family_Name + '\'' +
                ", CommonlyUsed_Thing=" + CommonlyUsed_Thing +
                ", CommonlyUsed_Scene=" + CommonlyUsed_Scene +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        dest.writeString(this.Family_Name);
        // writeList stores each element with its own type tag, so every element must be something
        // the Parcel can write, such as a Parcelable bean; a null list is written as a length of
        // -1.
        dest.writeList(this.CommonlyUsed_Thing);
        dest.writeList(this.CommonlyUsed_Scene);
    }

    protected ResponseCommonlyUsed(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Family_Name = in.readString();
        // The list is created before readList fills it, so a null list written by writeToParcel
        // comes back here as an empty list, not as null.
        this.CommonlyUsed_Thing = new ArrayList<CommonlyUsedThingBean>();
        // The bean's class loader lets the Parcel find the element classes named by the type tags
        // that writeList stored.
        in.readList(this.CommonlyUsed_Thing, CommonlyUsedThingBean.class.getClassLoader());
        this.CommonlyUsed_Scene = new ArrayList<CommonlyUsedSceneBean>();
        in.readList(this.CommonlyUsed_Scene, CommonlyUsedSceneBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written content holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ResponseCommonlyUsed> CREATOR = new Parcelable.Creator<ResponseCommonlyUsed>() {
        @Override
        public ResponseCommonlyUsed createFromParcel(Parcel source) {
            return new ResponseCommonlyUsed(source);
        }

        @Override
        public ResponseCommonlyUsed[] newArray(int size) {
            return new ResponseCommonlyUsed[size];
        }
    };
}
