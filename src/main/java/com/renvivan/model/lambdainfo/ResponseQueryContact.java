/*
 * Holds one list of RequestContentBean items in the field Request_Cotent and writes it to a Parcel
 * after the base response fields. CREATOR rebuilds an instance through the protected constructor,
 * which reads in the same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseQueryContact extends BaseLambdaResponse {

    private List<RequestContentBean> Request_Cotent;

    public ResponseQueryContact() {
    }

    public List<RequestContentBean> getRequest_Cotent() {
        return Request_Cotent;
    }

    public void setRequest_Cotent(List<RequestContentBean> request_Cotent) {
        Request_Cotent = request_Cotent;
    }

    @Override
    public String toString() {
        return "ResponseQueryContact{" +
                "Request_Cotent=" + Request_Cotent +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Only the list follows the base fields, so the constructor reads nothing else after
        // super(in).
        dest.writeTypedList(this.Request_Cotent);
    }

    protected ResponseQueryContact(Parcel in) {
        super(in);
        // Yields null when the written list was null, so callers of getRequest_Cotent can get null
        // as well as an empty list.
        this.Request_Cotent = in.createTypedArrayList(RequestContentBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ResponseQueryContact> CREATOR = new Parcelable.Creator<ResponseQueryContact>() {
        @Override
        public ResponseQueryContact createFromParcel(Parcel source) {
            return new ResponseQueryContact(source);
        }

        @Override
        public ResponseQueryContact[] newArray(int size) {
            return new ResponseQueryContact[size];
        }
    };
}
