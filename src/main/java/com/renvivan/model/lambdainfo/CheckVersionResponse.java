/*
 * Parcelable firmware check result that adds the upgrade flag, the two versions, a topic and an
 * untyped info map to the base result. Parceling writes the base strings first, then the byte
 * flag, three strings and the map, and the Parcel constructor reads them back in that exact order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Firmware check answer. When Upgrade_Flag is set, Upgrade_Info is published to
 * Upgrade_Topic to start the upgrade.
 */
public class CheckVersionResponse extends BaseLambdaResponse {
    /**
     * Default false, so a missing value means no upgrade.
     */
    private boolean Upgrade_Flag;
    private String Current_Version;
    private String Upgrade_Version;
    private String Upgrade_Topic;
    /**
     * Untyped keys and values. Parcel.writeMap accepts only types Parcel.writeValue supports and
     * throws a RuntimeException on others.
     */
    private HashMap<Object, Object> Upgrade_Info;

    public boolean isUpgrade_Flag() {
        return Upgrade_Flag;
    }

    public String getCurrent_Version() {
        return Current_Version;
    }

    public String getUpgrade_Version() {
        return Upgrade_Version;
    }

    public String getUpgrade_Topic() {
        return Upgrade_Topic;
    }

    public HashMap<Object, Object> getUpgrade_Info() {
        return Upgrade_Info;
    }

    public void setUpgrade_Flag(boolean Upgrade_Flag) {
        this.Upgrade_Flag = Upgrade_Flag;
    }

    public void setCurrent_Version(String Current_Version) {
        this.Current_Version = Current_Version;
    }

    public void setUpgrade_Version(String Upgrade_Version) {
        this.Upgrade_Version = Upgrade_Version;
    }

    public void setUpgrade_Topic(String Upgrade_Topic) {
        this.Upgrade_Topic = Upgrade_Topic;
    }

    public void setUpgrade_Info(HashMap<Object, Object> Upgrade_Info) {
        this.Upgrade_Info = Upgrade_Info;
    }

    @Override
    public String toString() {
        // Prints the map through HashMap.toString, then the base fields.
        return "CheckVersionResponse{" +
                "Upgrade_Flag=" + Upgrade_Flag +
                ", Current_Version='" + Current_Version + '\'' +
                ", Upgrade_Version='" + Upgrade_Version + '\'' +
                ", Upgrade_Topic='" + Upgrade_Topic + '\'' +
                ", Upgrade_Info=" + Upgrade_Info +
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
        // true is written as 1 and false as 0. Reading treats any nonzero byte as true.
        dest.writeByte(this.Upgrade_Flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.Current_Version);
        dest.writeString(this.Upgrade_Version);
        dest.writeString(this.Upgrade_Topic);
        // The map is written last, so it must also be read last.
        dest.writeMap(this.Upgrade_Info);
    }

    public CheckVersionResponse() {
    }

    protected CheckVersionResponse(Parcel in) {
        // Consumes the result and reason strings before the subclass fields.
        super(in);
        this.Upgrade_Flag = in.readByte() != 0;
        this.Current_Version = in.readString();
        this.Upgrade_Version = in.readString();
        this.Upgrade_Topic = in.readString();
        // getClass() resolves to the runtime class, and its loader is used to resolve any custom
        // types stored in the map. readHashMap returns a new HashMap.
        this.Upgrade_Info = in.readHashMap(getClass().getClassLoader());
    }

    /**
     * Rebuilds through the protected Parcel constructor so the base and subclass fields both come
     * back.
     */
    public static final Parcelable.Creator<CheckVersionResponse> CREATOR = new Parcelable.Creator<CheckVersionResponse>() {
        @Override
        public CheckVersionResponse createFromParcel(Parcel source) {
            return new CheckVersionResponse(source);
        }

        @Override
        public CheckVersionResponse[] newArray(int size) {
            return new CheckVersionResponse[size];
        }
    };
}
