/*
 * Carries a thing name, region info and a response reason as strings, and is Parcelable so Android
 * components can pass it in Intents or Bundles. writeToParcel and the Parcel constructor handle
 * the three strings in one fixed order. writeString and readString keep null values across the
 * round trip.
 */
package com.renvivan.model.awsInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class IotThingInfo implements Parcelable {

    private String Thing_Name;
    private String Region_Info;
    private String Response_Reason;

    public String getRegion_Info() {
        return Region_Info;
    }

    public String getResponse_Reason() {
        return Response_Reason;
    }

    public String getThing_Name() {
        return Thing_Name;
    }

    public void setRegion_Info(String region_Info) {
        Region_Info = region_Info;
    }

    public void setResponse_Reason(String response_Reason) {
        Response_Reason = response_Reason;
    }

    public void setThing_Name(String thing_Name) {
        Thing_Name = thing_Name;
    }

    public IotThingInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, or the three
        // strings come back swapped.
        dest.writeString(this.Thing_Name);
        dest.writeString(this.Region_Info);
        dest.writeString(this.Response_Reason);
    }

    protected IotThingInfo(Parcel in) {
        this.Thing_Name = in.readString();
        this.Region_Info = in.readString();
        this.Response_Reason = in.readString();
    }

    /**
     * Android finds this static field when unparcelling; newArray returns an array of nulls.
     */
    public static final Creator<IotThingInfo> CREATOR = new Creator<IotThingInfo>() {
        @Override
        public IotThingInfo createFromParcel(Parcel source) {
            return new IotThingInfo(source);
        }

        @Override
        public IotThingInfo[] newArray(int size) {
            return new IotThingInfo[size];
        }
    };
}
