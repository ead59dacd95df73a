/*
 * Parcelable base for results, holding a result string and a failure reason. AutoResponseResult
 * and CheckVersionResponse extend it. Their parcels start with these two strings, written by
 * super.writeToParcel and read by super(in), and the subclass fields follow.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the Lambda answers. Request_Result is "success" when the call worked; otherwise
 * Fail_Reason says why. Subclasses parcel their own fields after these two.
 */
public class BaseLambdaResponse implements Parcelable {
    /**
     * Request_Result : success / fail
     * Fail_Reason : 失败原因
     */

    private String Request_Result;
    /**
     * Filled when the result is not "success", going by the field comment above. It is kept as
     * given and may be null.
     */
    private String Fail_Reason;

    /**
     * Callers compare this string themselves. No helper here turns it into a boolean.
     */
    public String getRequest_Result() {
        return Request_Result;
    }

    public String getFail_Reason() {
        return Fail_Reason;
    }

    public void setRequest_Result(String Request_Result) {
        this.Request_Result = Request_Result;
    }

    public void setFail_Reason(String Fail_Reason) {
        this.Fail_Reason = Fail_Reason;
    }

    @Override
    public String toString() {
        return "BaseLambdaResponse{" +
                "Request_Result='" + Request_Result + '\'' +
                ", Fail_Reason='" + Fail_Reason + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The result is written first and the reason second. BaseLambdaResponse(Parcel) and every
        // subclass rely on this order.
        dest.writeString(this.Request_Result);
        dest.writeString(this.Fail_Reason);
    }

    public BaseLambdaResponse() {
    }

    /**
     * Protected so subclass constructors can consume the two base strings before their own.
     */
    protected BaseLambdaResponse(Parcel in) {
        this.Request_Result = in.readString();
        this.Fail_Reason = in.readString();
    }

    /**
     * Builds only the base result. Subclass parcels need the subclass CREATOR.
     */
    public static final Parcelable.Creator<BaseLambdaResponse> CREATOR = new Parcelable.Creator<BaseLambdaResponse>() {
        @Override
        public BaseLambdaResponse createFromParcel(Parcel source) {
            return new BaseLambdaResponse(source);
        }

        @Override
        public BaseLambdaResponse[] newArray(int size) {
            return new BaseLambdaResponse[size];
        }
    };
}
