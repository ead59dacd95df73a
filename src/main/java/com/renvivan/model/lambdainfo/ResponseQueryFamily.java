/*
 * Holds a list of FamilyBean entries and passes it through an Android Parcel after the fields of
 * BaseLambdaResponse. writeToParcel and the protected constructor, which CREATOR calls, must keep
 * the same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseQueryFamily extends BaseLambdaResponse {


    private List<FamilyBean> Family;

    public ResponseQueryFamily() {
    }

    public List<FamilyBean> getFamily() {
        return Family;
    }

    public void setFamily(List<FamilyBean> family) {
        Family = family;
    }

    @Override
    public String toString() {
        return "ResponseQueryFamily{" +
                "Family=" + Family +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written without element class names, so only FamilyBean.CREATOR can read it
        // back; a null list stays null.
        dest.writeTypedList(this.Family);
    }

    protected ResponseQueryFamily(Parcel in) {
        super(in);
        this.Family = in.createTypedArrayList(FamilyBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returning 0 means the content holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ResponseQueryFamily> CREATOR = new Parcelable.Creator<ResponseQueryFamily>() {
        @Override
        public ResponseQueryFamily createFromParcel(Parcel source) {
            return new ResponseQueryFamily(source);
        }

        @Override
        public ResponseQueryFamily[] newArray(int size) {
            return new ResponseQueryFamily[size];
        }
    };
}
