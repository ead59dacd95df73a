/*
 * Names a family and a list of automation identifiers, on top of the BaseLambdaRequest fields, and
 * makes the request parcelable. writeToParcel writes the parent's fields, then Family_Id, then the
 * string list. The protected constructor, reached via CREATOR, reads them back in that order. The
 * list keeps its order and any duplicates through a round trip.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to delete automations.
 */
public class RequestDeleteAuto extends BaseLambdaRequest {
    private String Family_Id;
    /**
     * The setter stores the caller's list and the getter returns that same object, so changes made
     * on either side are shared.
     */
    private List<String> Auto_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public List<String> getAuto_Id() {
        return Auto_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setAuto_Id(List<String> Auto_Id) {
        this.Auto_Id = Auto_Id;
    }

    @Override
    public String toString() {
        return "RequestDeleteAuto{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_Id=" + Auto_Id +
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
        dest.writeString(this.Family_Id);
        // Writes the list size and then each string. A null list is written as the marker -1.
        dest.writeStringList(this.Auto_Id);
    }

    public RequestDeleteAuto() {
    }

    protected RequestDeleteAuto(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // createStringArrayList returns a new ArrayList, or null when the -1 marker was written,
        // so Auto_Id may be null after unparceling.
        this.Auto_Id = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RequestDeleteAuto> CREATOR = new Parcelable.Creator<RequestDeleteAuto>() {
        @Override
        public RequestDeleteAuto createFromParcel(Parcel source) {
            return new RequestDeleteAuto(source);
        }

        @Override
        public RequestDeleteAuto[] newArray(int size) {
            return new RequestDeleteAuto[size];
        }
    };
}
