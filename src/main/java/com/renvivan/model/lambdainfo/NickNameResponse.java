/*
 * Carries the user's nickname on top of the shared fields of BaseLambdaResponse and moves both
 * through Android Parcel. Nick_Name is the last value in the parcel, after whatever
 * BaseLambdaResponse writes.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's nickname.
 */
public class NickNameResponse extends BaseLambdaResponse {
    /**
     * Null until set; toString then prints Nick_Name='null' ahead of the base fields.
     */
    private String Nick_Name;

    public String getNick_Name() {
        return Nick_Name;
    }

    public void setNick_Name(String Nick_Name) {
        this.Nick_Name = Nick_Name;
    }

    @Override
    public String toString() {
        return "NickNameResponse{" +
                "Nick_Name='" + Nick_Name + '\'' +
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
        dest.writeString(this.Nick_Name);
    }

    public NickNameResponse() {
    }

    protected NickNameResponse(Parcel in) {
        super(in);
        // This is read only after super(in) has consumed the parent's values, so the parent's read
        // and write must stay in step for this string to line up.
        this.Nick_Name = in.readString();
    }

    public static final Parcelable.Creator<NickNameResponse> CREATOR = new Parcelable.Creator<NickNameResponse>() {
        @Override
        public NickNameResponse createFromParcel(Parcel source) {
            return new NickNameResponse(source);
        }

        @Override
        public NickNameResponse[] newArray(int size) {
            return new NickNameResponse[size];
        }
    };
}
