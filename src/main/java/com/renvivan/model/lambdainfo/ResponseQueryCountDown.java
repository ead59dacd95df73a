/*
 * Holds a family id and a list of AutoBean entries and writes them to a Parcel after the base
 * response fields. Its Parcel layout is Family_Id followed by the typed list, the same as
 * ResponseFamilyAuto's.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseQueryCountDown extends BaseLambdaResponse {

    private String Family_Id;
    private List<AutoBean> Auto;

    public ResponseQueryCountDown() {
    }

    public List<AutoBean> getAuto() {
        return Auto;
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setAuto(List<AutoBean> auto) {
        Auto = auto;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        // Elements are written without class names, so they can only be read back with
        // AutoBean.CREATOR.
        dest.writeTypedList(this.Auto);
    }

    protected ResponseQueryCountDown(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // Values are read in the order they were written, Family_Id before the list; if the two
        // lines were swapped, both values would be misread.
        this.Auto = in.createTypedArrayList(AutoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseQueryCountDown> CREATOR = new Parcelable.Creator<ResponseQueryCountDown>() {
        @Override
        public ResponseQueryCountDown createFromParcel(Parcel source) {
            return new ResponseQueryCountDown(source);
        }

        @Override
        public ResponseQueryCountDown[] newArray(int size) {
            return new ResponseQueryCountDown[size];
        }
    };
}
