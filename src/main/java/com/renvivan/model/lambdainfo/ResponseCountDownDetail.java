/*
 * Wraps a response holding a family id, an Auto_Id string and a list of AutoBean entries, and
 * moves it through an Android Parcel. The protected constructor reads exactly the sequence that
 * writeToParcel writes: base fields, Family_Id, Auto_Id, then the typed list. A new field
 * therefore has to be added at the same position in both methods.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseCountDownDetail extends BaseLambdaResponse {


    private String Family_Id;
    private String Auto_Id;
    private List<AutoBean> Auto;

    public ResponseCountDownDetail() {
    }

    public List<AutoBean> getAuto() {
        return Auto;
    }

    public String getAuto_Id() {
        return Auto_Id;
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setAuto(List<AutoBean> auto) {
        Auto = auto;
    }

    public void setAuto_Id(String auto_Id) {
        Auto_Id = auto_Id;
    }

    public void setFamily_Id(String family_Id) {
        Family_Id = family_Id;
    }

    @Override
    public String toString() {
        return "ResponseCountDownDetail{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_Id='" + Auto_Id + '\'' +
                ", Auto=" + Auto +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        dest.writeString(this.Auto_Id);
        // writeTypedList writes the count and then each element's own content without its class
        // name, so the reader must already know the element type; a null list is written as count
        // -1.
        dest.writeTypedList(this.Auto);
    }

    protected ResponseCountDownDetail(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Auto_Id = in.readString();
        // AutoBean.CREATOR rebuilds each element, and a count of -1 yields null, so a null list
        // comes back as null.
        this.Auto = in.createTypedArrayList(AutoBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseCountDownDetail> CREATOR = new Parcelable.Creator<ResponseCountDownDetail>() {
        @Override
        public ResponseCountDownDetail createFromParcel(Parcel source) {
            // Android calls this when it unparcels the object; the work is left to the protected
            // constructor.
            return new ResponseCountDownDetail(source);
        }

        @Override
        public ResponseCountDownDetail[] newArray(int size) {
            return new ResponseCountDownDetail[size];
        }
    };
}
