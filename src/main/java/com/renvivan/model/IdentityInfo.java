/*
 * Holds seven strings, including identity ids, an endpoint, a region, a token, a provider name and
 * a failure reason, behind getters and setters, and moves them between components as a Parcelable.
 * writeToParcel writes all seven strings, and the protected Parcel constructor reads them back in
 * the same order. CREATOR routes the platform to that constructor. toString builds a readable line
 * from six of the fields.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentityInfo implements Parcelable {
    private String identityPoolId;
    private String identityId;
    private String endPoin;
    private String region;
    private String token;
    private String developer_provider_name;
    private String Fail_Reason;


    public String getDeveloper_provider_name() {
        return developer_provider_name;
    }

    public String getEndPoin() {
        return endPoin;
    }

    public String getFail_Reason() {
        return Fail_Reason;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public String getRegion() {
        return region;
    }

    public String getToken() {
        return token;
    }

    public void setDeveloper_provider_name(String developer_provider_name) {
        this.developer_provider_name = developer_provider_name;
    }

    public void setEndPoin(String endPoin) {
        this.endPoin = endPoin;
    }

    public void setFail_Reason(String fail_Reason) {
        Fail_Reason = fail_Reason;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setIdentityPoolId(String identityPoolId) {
        this.identityPoolId = identityPoolId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Lists every field except Fail_Reason; that one is still parcelled below.
        return "IdentityInfo{" +
                "identityPoolId='" + identityPoolId + '\'' +
                ", identityId='" + identityId + '\'' +
                ", endPoin='" + endPoin + '\'' +
                ", region='" + region + '\'' +
                ", token='" + token + '\'' +
                ", developer_provider_name='" + developer_provider_name + '\'' +
                '}';
    }

    /**
     * Every field starts null until a setter or the Parcel constructor fills it.
     */
    public IdentityInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All seven fields are strings, so each may be null and is written with a null marker that
        // reads back as null.
        dest.writeString(this.identityPoolId);
        dest.writeString(this.identityId);
        dest.writeString(this.endPoin);
        dest.writeString(this.region);
        dest.writeString(this.token);
        dest.writeString(this.developer_provider_name);
        dest.writeString(this.Fail_Reason);
    }

    /**
     * Because every read is a string, reading in a different order would not throw; it would
     * silently put the token, region and other values into the wrong fields.
     */
    protected IdentityInfo(Parcel in) {
        this.identityPoolId = in.readString();
        this.identityId = in.readString();
        this.endPoin = in.readString();
        this.region = in.readString();
        this.token = in.readString();
        this.developer_provider_name = in.readString();
        this.Fail_Reason = in.readString();
    }

    /**
     * The platform looks this field up by the exact name CREATOR; newArray returns an array of
     * null entries for the platform to fill.
     */
    public static final Creator<IdentityInfo> CREATOR = new Creator<IdentityInfo>() {
        @Override
        public IdentityInfo createFromParcel(Parcel source) {
            return new IdentityInfo(source);
        }

        @Override
        public IdentityInfo[] newArray(int size) {
            return new IdentityInfo[size];
        }
    };
}
