/*
 * Holds three strings, a result, a register URL and a failure reason, behind plain getters and
 * setters, and moves them across component boundaries as a Parcelable. writeToParcel writes the
 * three strings, and the protected Parcel constructor reads them back in the same order. CREATOR
 * is how the platform reaches that constructor.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChinaVerificationResponse implements Parcelable{
    private String Request_Result;
    private String Register_Url;
    private String Fail_Reason;

    public String getFail_Reason() {
        return Fail_Reason;
    }

    public String getRegister_Url() {
        return Register_Url;
    }

    public String getRequest_Result() {
        return Request_Result;
    }

    public void setFail_Reason(String fail_Reason) {
        Fail_Reason = fail_Reason;
    }

    public void setRegister_Url(String register_Url) {
        Register_Url = register_Url;
    }

    public void setRequest_Result(String request_Result) {
        Request_Result = request_Result;
    }

    /**
     * Starts with every field null; nothing is filled until a setter runs.
     */
    public ChinaVerificationResponse() {
        super();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written with a null marker, so a response with no URL or no failure
        // reason still round-trips as null.
        dest.writeString(this.Request_Result);
        dest.writeString(this.Register_Url);
        dest.writeString(this.Fail_Reason);
    }

    /**
     * All three reads are strings, so a wrong order would not fail; it would quietly put values
     * into the wrong fields.
     */
    protected ChinaVerificationResponse(Parcel in) {
        this.Request_Result = in.readString();
        this.Register_Url = in.readString();
        this.Fail_Reason = in.readString();
    }

    public static final Creator<ChinaVerificationResponse> CREATOR = new Creator<ChinaVerificationResponse>() {
        @Override
        public ChinaVerificationResponse createFromParcel(Parcel source) {
            return new ChinaVerificationResponse(source);
        }

        @Override
        public ChinaVerificationResponse[] newArray(int size) {
            return new ChinaVerificationResponse[size];
        }
    };
}
