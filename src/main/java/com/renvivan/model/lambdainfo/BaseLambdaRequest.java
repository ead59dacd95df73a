/*
 * Parcelable base body holding one identity string. Subclasses write their own fields after
 * calling super.writeToParcel and read them after super(in), so this string always comes first in
 * the parcel.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the Lambda request bodies: the caller's Cognito identity. Subclasses parcel their own
 * fields after this one.
 */
public class BaseLambdaRequest implements Parcelable {
    /**
     * Identity_Id : 用户ID
     */

    private String Identity_Id;

    public String getIdentity_Id() {
        return Identity_Id;
    }

    public void setIdentity_Id(String Identity_Id) {
        this.Identity_Id = Identity_Id;
    }

    @Override
    public String toString() {
        return "BaseLambdaRequest{" +
                "Identity_Id='" + Identity_Id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single string is the start of every subclass's parcel.
        dest.writeString(this.Identity_Id);
    }

    public BaseLambdaRequest() {
    }

    /**
     * Protected so subclasses can read the identity first through super(in).
     */
    protected BaseLambdaRequest(Parcel in) {
        this.Identity_Id = in.readString();
    }

    /**
     * Always yields the base type and drops any subclass fields that follow in the parcel. Each
     * subclass needs its own CREATOR.
     */
    public static final Parcelable.Creator<BaseLambdaRequest> CREATOR = new Parcelable.Creator<BaseLambdaRequest>() {
        @Override
        public BaseLambdaRequest createFromParcel(Parcel source) {
            return new BaseLambdaRequest(source);
        }

        @Override
        public BaseLambdaRequest[] newArray(int size) {
            return new BaseLambdaRequest[size];
        }
    };
}
