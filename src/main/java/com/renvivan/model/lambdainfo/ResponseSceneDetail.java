/*
 * Holds a family id, a scene id and a list of ThingBean entries, and writes them to a Parcel after
 * the base response fields, using the same layout as ResponseRoomDevices with Scene_Id in place of
 * Room_Id. The protected constructor, called by CREATOR, reads the values back in the order
 * writeToParcel writes them.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseSceneDetail extends BaseLambdaResponse {

    private String Family_Id;
    private String Scene_Id;
    private List<ThingBean> Thing;

    public ResponseSceneDetail() {
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public String getScene_Id() {
        return Scene_Id;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    public void setScene_Id(String scene_Id) {
        Scene_Id = scene_Id;
    }

    public void setThing(List<ThingBean> thing) {
        Thing = thing;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        dest.writeString(this.Scene_Id);
        // This is a typed list with no element class names, so it is read back with
        // ThingBean.CREATOR; a null list stays null.
        dest.writeTypedList(this.Thing);
    }

    protected ResponseSceneDetail(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // Scene_Id is the second string written, so it is read second; the two ids are not tagged
        // in the Parcel.
        this.Scene_Id = in.readString();
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseSceneDetail> CREATOR = new Parcelable.Creator<ResponseSceneDetail>() {
        @Override
        public ResponseSceneDetail createFromParcel(Parcel source) {
            return new ResponseSceneDetail(source);
        }

        @Override
        public ResponseSceneDetail[] newArray(int size) {
            return new ResponseSceneDetail[size];
        }
    };
}
