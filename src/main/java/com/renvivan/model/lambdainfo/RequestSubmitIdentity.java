/*
 * Carries a user account and a region string on top of the BaseLambdaRequest fields. They are
 * parceled after the parent's data, in the order User_Account then Region_Info. The protected
 * constructor behind CREATOR reads them back in that same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registers the identity with its account and region after sign-in.
 */
public class RequestSubmitIdentity extends BaseLambdaRequest {
    /**
     * Both fields are plain strings with no format checks here; whatever is set is parceled and
     * printed as given.
     */
    private String User_Account;
    private String Region_Info;

    public String getUser_Account() {
        return User_Account;
    }

    public String getRegion_Info() {
        return Region_Info;
    }

    public void setUser_Account(String User_Account) {
        this.User_Account = User_Account;
    }

    public void setRegion_Info(String Region_Info) {
        this.Region_Info = Region_Info;
    }

    /**
     * The output includes User_Account and Region_Info verbatim, followed by the parent's
     * toString.
     */
    @Override
    public String toString() {
        return "RequestSubmitIdentity{" +
                "User_Account='" + User_Account + '\'' +
                ", Region_Info='" + Region_Info + '\'' +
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
        // This order must mirror the reads in the Parcel constructor; User_Account is first and
        // Region_Info second.
        dest.writeString(this.User_Account);
        dest.writeString(this.Region_Info);
    }

    public RequestSubmitIdentity() {
    }

    protected RequestSubmitIdentity(Parcel in) {
        super(in);
        this.User_Account = in.readString();
        this.Region_Info = in.readString();
    }

    public static final Parcelable.Creator<RequestSubmitIdentity> CREATOR = new Parcelable.Creator<RequestSubmitIdentity>() {
        @Override
        public RequestSubmitIdentity createFromParcel(Parcel source) {
            return new RequestSubmitIdentity(source);
        }

        @Override
        public RequestSubmitIdentity[] newArray(int size) {
            return new RequestSubmitIdentity[size];
        }
    };
}
