/*
 * Carries a family id and its list of AutoBean entries through an Android Parcel, after the fields
 * of BaseLambdaResponse. The protected constructor, reached through CREATOR, reads the values back
 * in the same order that writeToParcel writes them.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseFamilyAuto extends BaseLambdaResponse {

    private String Family_Id;
    private List<AutoBean> Auto;

    public ResponseFamilyAuto() {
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
    public String toString() {
        return "ResponseFamilyAuto{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto=" + Auto +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the constructor finds them at the start of
        // the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        dest.writeTypedList(this.Auto);
    }

    protected ResponseFamilyAuto(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // A null Auto list is written as count -1 and is read back as null, not as an empty list.
        this.Auto = in.createTypedArrayList(AutoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseFamilyAuto> CREATOR = new Parcelable.Creator<ResponseFamilyAuto>() {
        @Override
        public ResponseFamilyAuto createFromParcel(Parcel source) {
            return new ResponseFamilyAuto(source);
        }

        @Override
        public ResponseFamilyAuto[] newArray(int size) {
            return new ResponseFamilyAuto[size];
        }
    };
}
