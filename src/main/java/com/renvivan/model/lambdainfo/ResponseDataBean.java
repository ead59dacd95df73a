/*
 * Pairs a response text with a list of SuperLinkBean entries and writes both to a Parcel. It has
 * no base response class, so its Parcel layout is only the text followed by the typed list. The
 * protected constructor, reached through CREATOR, reads them back in that order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseDataBean implements Parcelable {


    private String ResponseText;
    private List<SuperLinkBean> SuperLink;

    public String getResponseText() {
        return ResponseText;
    }

    public List<SuperLinkBean> getSuperLink() {
        return SuperLink;
    }

    public void setResponseText(String ResponseText) {
        this.ResponseText = ResponseText;
    }

    public void setSuperLink(List<SuperLinkBean> SuperLink) {
        this.SuperLink = SuperLink;
    }

    public ResponseDataBean() {
    }

    @Override
    public String toString() {
        return "ResponseDataBean{" +
                "ResponseText='" + ResponseText + '\'' +
                ", SuperLink=" + SuperLink +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ResponseText);
        // No element class names are written, which is why the constructor must read the list with
        // SuperLinkBean.CREATOR; a null list stays null.
        dest.writeTypedList(this.SuperLink);
    }

    protected ResponseDataBean(Parcel in) {
        this.ResponseText = in.readString();
        this.SuperLink = in.createTypedArrayList(SuperLinkBean.CREATOR);
    }

    /**
     * The Parcelable contract needs this public static field; newArray only allocates an array of
     * nulls with the given size.
     */
    public static final Creator<ResponseDataBean> CREATOR = new Creator<ResponseDataBean>() {
        @Override
        public ResponseDataBean createFromParcel(Parcel source) {
            return new ResponseDataBean(source);
        }

        @Override
        public ResponseDataBean[] newArray(int size) {
            return new ResponseDataBean[size];
        }
    };
}
