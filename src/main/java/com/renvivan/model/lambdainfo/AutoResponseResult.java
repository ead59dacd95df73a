/*
 * Parcelable answer that adds one nested ResponseDataBean to the base result fields. The parcel
 * layout is the base's two strings followed by the nested object, so the parent part must be
 * written and read first on both sides.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Customer-service auto answer: text plus links.
 */
public class AutoResponseResult extends BaseLambdaResponse {
    /**
     * Holds the answer content. It stays null when it is never set or when null was parceled.
     */
    private ResponseDataBean ResponseData;

    public ResponseDataBean getResponseData() {
        return ResponseData;
    }

    public void setResponseData(ResponseDataBean ResponseData) {
        this.ResponseData = ResponseData;
    }

    @Override
    public String toString() {
        // Appends the parent's string so the result fields print too.
        return "AutoResponseResult{" +
                "ResponseData=" + ResponseData +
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
        // writeParcelable records the class name plus the data, or a null marker.
        dest.writeParcelable(this.ResponseData, flags);
    }

    public AutoResponseResult() {
    }

    /**
     * super(in) consumes the two base strings before ResponseData is read. Reading in any other
     * order would misparse.
     */
    protected AutoResponseResult(Parcel in) {
        super(in);
        // Uses ResponseDataBean's loader to resolve the class name written above.
        this.ResponseData = in.readParcelable(ResponseDataBean.class.getClassLoader());
    }

    /**
     * The subclass needs its own CREATOR, since the parent's would rebuild only the base fields.
     */
    public static final Parcelable.Creator<AutoResponseResult> CREATOR = new Parcelable.Creator<AutoResponseResult>() {
        @Override
        public AutoResponseResult createFromParcel(Parcel source) {
            return new AutoResponseResult(source);
        }

        @Override
        public AutoResponseResult[] newArray(int size) {
            return new AutoResponseResult[size];
        }
    };
}
