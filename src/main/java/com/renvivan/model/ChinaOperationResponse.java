/*
 * Holds three strings, a result, a login URL and a failure reason, with a getter and a setter for
 * each, and carries them between components as a Parcelable. writeToParcel and the protected
 * Parcel constructor both handle the three strings in the same order, and CREATOR routes
 * unparceling to that constructor.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChinaOperationResponse implements Parcelable {
    private String Request_Result;
    private String Login_Url;
    private String Fail_Reason;

    public String getFail_Reason() {
        return Fail_Reason;
    }

    public String getLogin_Url() {
        return Login_Url;
    }

    public String getRequest_Result() {
        return Request_Result;
    }

    public void setFail_Reason(String fail_Reason) {
        Fail_Reason = fail_Reason;
    }

    public void setLogin_Url(String login_Url) {
        Login_Url = login_Url;
    }

    public void setRequest_Result(String request_Result) {
        Request_Result = request_Result;
    }

    /**
     * Leaves all three strings null until the setters fill them.
     */
    public ChinaOperationResponse() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed here; each one is written with a null marker and reads back as
        // null.
        dest.writeString(this.Request_Result);
        dest.writeString(this.Login_Url);
        dest.writeString(this.Fail_Reason);
    }

    /**
     * Reads the three strings in the exact order they were written; swapping two reads swaps their
     * values without any error.
     */
    protected ChinaOperationResponse(Parcel in) {
        this.Request_Result = in.readString();
        this.Login_Url = in.readString();
        this.Fail_Reason = in.readString();
    }

    public static final Creator<ChinaOperationResponse> CREATOR = new Creator<ChinaOperationResponse>() {
        @Override
        public ChinaOperationResponse createFromParcel(Parcel source) {
            return new ChinaOperationResponse(source);
        }

        @Override
        public ChinaOperationResponse[] newArray(int size) {
            return new ChinaOperationResponse[size];
        }
    };
}
