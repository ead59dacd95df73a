/*
 * Carries the signature string for the customer-service chat on top of the shared fields of
 * BaseLambdaResponse, and parcels the parent's fields before its own.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IM user signature for the customer-service chat.
 */
public class GetSigResult extends BaseLambdaResponse {
    /**
     * The only field this class adds to the base response; it is null until set or read from a
     * parcel.
     */
    private String Sig;

    public String getSig() {
        return Sig;
    }

    public void setSig(String Sig) {
        this.Sig = Sig;
    }

    @Override
    public String toString() {
        // Appends the parent's toString inside the braces, so one log line shows both the
        // signature and the base fields.
        return "GetSigResult{" +
                "Sig='" + Sig + '\'' +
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
        dest.writeString(this.Sig);
    }

    public GetSigResult() {
    }

    protected GetSigResult(Parcel in) {
        super(in);
        this.Sig = in.readString();
    }

    public static final Parcelable.Creator<GetSigResult> CREATOR = new Parcelable.Creator<GetSigResult>() {
        @Override
        public GetSigResult createFromParcel(Parcel source) {
            return new GetSigResult(source);
        }

        @Override
        public GetSigResult[] newArray(int size) {
            return new GetSigResult[size];
        }
    };
}
