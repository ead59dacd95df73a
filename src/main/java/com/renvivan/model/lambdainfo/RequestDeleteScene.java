/*
 * Names a family and a list of scene identifiers on top of the BaseLambdaRequest fields, and makes
 * the request parcelable. writeToParcel writes the parent's fields, then Family_Id, then the
 * string list. The protected constructor, reached via CREATOR, reads them back in that order, and
 * the order of the list and any repeated identifiers are kept.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to delete scenes.
 */
public class RequestDeleteScene extends BaseLambdaRequest {
    private String Family_Id;
    /**
     * setScene_Id keeps the caller's list and getScene_Id returns that same object, so both sides
     * see each other's changes.
     */
    private List<String> Scene_Id;

    public String getFamily_Id() {
        return Family_Id;
    }

    public List<String> getScene_Id() {
        return Scene_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setScene_Id(List<String> Scene_Id) {
        this.Scene_Id = Scene_Id;
    }

    @Override
    public String toString() {
        return "RequestDeleteScene{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Scene_Id=" + Scene_Id +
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
        dest.writeStringList(this.Scene_Id);
    }

    public RequestDeleteScene() {
    }

    protected RequestDeleteScene(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        // Returns a new ArrayList, or null when the -1 marker was written, so Scene_Id may be null
        // after unparceling.
        this.Scene_Id = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RequestDeleteScene> CREATOR = new Parcelable.Creator<RequestDeleteScene>() {
        @Override
        public RequestDeleteScene createFromParcel(Parcel source) {
            return new RequestDeleteScene(source);
        }

        @Override
        public RequestDeleteScene[] newArray(int size) {
            return new RequestDeleteScene[size];
        }
    };
}
