/*
 * Holds a list of LatestVersionBean items on top of the BaseLambdaResponse fields. writeToParcel
 * writes the parent's data and then the list as a typed list. The protected constructor rebuilds
 * the list with LatestVersionBean.CREATOR, and CREATOR in turn calls that constructor.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Latest firmware of each part of a device.
 */
public class ResponseUpVersionV3 extends BaseLambdaResponse {
    private List<LatestVersionBean> Latest_Version;

    public List<LatestVersionBean> getLatest_Version() {
        return Latest_Version;
    }

    public void setLatest_Version(List<LatestVersionBean> Latest_Version) {
        this.Latest_Version = Latest_Version;
    }

    @Override
    public String toString() {
        return "ResponseUpVersionV3{" +
                "Latest_Version=" + Latest_Version +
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
        // writeTypedList writes the element count and then each element's own parcel data. A null
        // list is written as a count of -1.
        dest.writeTypedList(this.Latest_Version);
    }

    public ResponseUpVersionV3() {
    }

    protected ResponseUpVersionV3(Parcel in) {
        super(in);
        // createTypedArrayList returns null when it meets that -1, and a new ArrayList otherwise.
        // The list seen after unparceling is therefore a different instance from the one written.
        this.Latest_Version = in.createTypedArrayList(LatestVersionBean.CREATOR);
    }

    public static final Parcelable.Creator<ResponseUpVersionV3> CREATOR = new Parcelable.Creator<ResponseUpVersionV3>() {
        @Override
        public ResponseUpVersionV3 createFromParcel(Parcel source) {
            return new ResponseUpVersionV3(source);
        }

        @Override
        public ResponseUpVersionV3[] newArray(int size) {
            return new ResponseUpVersionV3[size];
        }
    };
}
