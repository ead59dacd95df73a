/*
 * Holds a family name and a current-family flag beside the BaseLambdaRequest fields, and turns
 * them into an Android Parcel and back. writeToParcel writes the parent's fields, then the name,
 * then the flag. The protected constructor, which CREATOR calls when Android unparcels an
 * instance, reads them back in that same sequence.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to add a family.
 */
public class RequestAddFamily extends BaseLambdaRequest {
    private String Family_Name;
    private boolean Current_Family;

    public String getFamily_Name() {
        return Family_Name;
    }

    public boolean isCurrent_Family() {
        return Current_Family;
    }

    public void setFamily_Name(String Family_Name) {
        this.Family_Name = Family_Name;
    }

    public void setCurrent_Family(boolean Current_Family) {
        this.Current_Family = Current_Family;
    }

    @Override
    public String toString() {
        return "RequestAddFamily{" +
                "Family_Name='" + Family_Name + '\'' +
                ", Current_Family=" + Current_Family +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means nothing in the parcel needs special handling, such as a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Name);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.Current_Family ? (byte) 1 : (byte) 0);
    }

    public RequestAddFamily() {
    }

    protected RequestAddFamily(Parcel in) {
        super(in);
        this.Family_Name = in.readString();
        // Any nonzero byte reads back as true, so the 1/0 encoding above restores the original
        // value.
        this.Current_Family = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RequestAddFamily> CREATOR = new Parcelable.Creator<RequestAddFamily>() {
        @Override
        public RequestAddFamily createFromParcel(Parcel source) {
            return new RequestAddFamily(source);
        }

        @Override
        public RequestAddFamily[] newArray(int size) {
            return new RequestAddFamily[size];
        }
    };
}
