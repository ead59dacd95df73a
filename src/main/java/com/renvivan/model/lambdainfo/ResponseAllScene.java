/*
 * Response listing the scenes of one family: the family id and a list of SceneBean entries. It
 * extends BaseLambdaResponse and parcels the parent's fields first, then Family_Id, then the
 * scenes as a typed list. The Parcel constructor reads them back in the same sequence.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseAllScene extends BaseLambdaResponse {
    /**
     * Family_Id : Family_Id
     * Scene : [{"Scene_Id":"Scene_Id","Scene_Name":"Scene_Name","User_Custom":true,"Thing":[{"Unique_Key":"Unique_Key","Thing_Nick_Name":"Thing_Nick_Name","State":{"State_Key":"On","State_Value":"on","State_Name":"State_Name","State_Expand":"State_Expand","State_Supported_Key":[{"Min":1,"Max":1,"Key":"PowerOnOff"}],"OrderNumber":1}]}]
     */

    private String Family_Id;
    /**
     * Each SceneBean is written and rebuilt through its own Parcelable code. The nested things and
     * states shown in the sample above survive parceling only as far as SceneBean writes them.
     */
    private List<SceneBean> Scene;

    public String getFamily_Id() {
        return Family_Id;
    }

    public List<SceneBean> getScene() {
        return Scene;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setScene(List<SceneBean> Scene) {
        this.Scene = Scene;
    }


    @Override
    public String toString() {
        return "ResponseAllScene{" +
                "Family_Id='" + Family_Id + '\'' +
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
        // writeTypedList writes the element count first, or -1 when the list is null, and
        // createTypedArrayList turns that -1 back into null.
        dest.writeTypedList(this.Scene);
    }

    public ResponseAllScene() {
    }

    protected ResponseAllScene(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Scene = in.createTypedArrayList(SceneBean.CREATOR);
    }

    public static final Parcelable.Creator<ResponseAllScene> CREATOR = new Parcelable.Creator<ResponseAllScene>() {
        @Override
        public ResponseAllScene createFromParcel(Parcel source) {
            return new ResponseAllScene(source);
        }

        @Override
        public ResponseAllScene[] newArray(int size) {
            return new ResponseAllScene[size];
        }
    };
}
