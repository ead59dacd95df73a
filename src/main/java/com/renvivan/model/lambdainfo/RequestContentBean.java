/*
 * Holds an identity identifier and a user account as a standalone Parcelable with no base-class
 * fields. writeToParcel writes Identity_Id and then User_Account, and the protected constructor
 * reached through CREATOR reads them in that same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account a device is shared with (an entry of Request_Cotent).
 */
public class RequestContentBean implements Parcelable {
    private String Identity_Id;
    private String User_Account;

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public String getUser_Account() {
        return User_Account;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    public void setUser_Account(String User_Account) {
        this.User_Account = User_Account;
    }

    @Override
    public String toString() {
        // There is no parent output to append, because this class extends only Object.
        return "RequestContentBean{" +
                "Identity_Id='" + Identity_Id + '\'' +
                ", User_Account='" + User_Account + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There is no super.writeToParcel call, so the parcel starts directly with Identity_Id.
        // The constructor likewise reads no parent fields, and the two sides must stay in step.
        dest.writeString(this.Identity_Id);
        dest.writeString(this.User_Account);
    }

    public RequestContentBean() {
    }

    protected RequestContentBean(Parcel in) {
        this.Identity_Id = in.readString();
        // Reads User_Account second, matching its place in writeToParcel. A null written there
        // comes back as null.
        this.User_Account = in.readString();
    }

    public static final Parcelable.Creator<RequestContentBean> CREATOR = new Parcelable.Creator<RequestContentBean>() {
        @Override
        public RequestContentBean createFromParcel(Parcel source) {
            return new RequestContentBean(source);
        }

        @Override
        public RequestContentBean[] newArray(int size) {
            return new RequestContentBean[size];
        }
    };
}
