/*
 * Holds the latest firmware entry for one part of a device, namely its type, version and two URL
 * strings, and moves them through Android Parcel. writeToParcel and the Parcel constructor both
 * follow the order type, version, URL1, URL2, and CREATOR exposes that constructor to the
 * framework.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest firmware of one part of a device (Firmware_Type device, vendor or chassis).
 */
public class LatestVersionBean implements Parcelable {
    private String Firmware_Type;
    /**
     * Kept as a string, so this class makes no numeric comparison of versions.
     */
    private String Firmware_Version;
    /**
     * The two URLs are stored side by side, with no rule here on which one to prefer; either may
     * be null.
     */
    private String URL1;
    private String URL2;

    public String getFirmware_Type() {
        return Firmware_Type;
    }

    public String getFirmware_Version() {
        return Firmware_Version;
    }

    public String getURL1() {
        return URL1;
    }

    public String getURL2() {
        return URL2;
    }

    public void setFirmware_Type(String Firmware_Type) {
        this.Firmware_Type = Firmware_Type;
    }

    public void setFirmware_Version(String Firmware_Version) {
        this.Firmware_Version = Firmware_Version;
    }

    public void setURL1(String URL1) {
        this.URL1 = URL1;
    }

    public void setURL2(String URL2) {
        this.URL2 = URL2;
    }

    @Override
    public String toString() {
        return "LatestVersionBean{" +
                "Firmware_Type='" + Firmware_Type + '\'' +
                ", Firmware_Version='" + Firmware_Version + '\'' +
                ", URL1='" + URL1 + '\'' +
                ", URL2='" + URL2 + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // URL1 is written before URL2; swapping them on only one side would reverse the two
        // addresses without any error, since both are strings.
        dest.writeString(this.Firmware_Type);
        dest.writeString(this.Firmware_Version);
        dest.writeString(this.URL1);
        dest.writeString(this.URL2);
    }

    public LatestVersionBean() {
    }

    protected LatestVersionBean(Parcel in) {
        this.Firmware_Type = in.readString();
        this.Firmware_Version = in.readString();
        this.URL1 = in.readString();
        this.URL2 = in.readString();
    }

    public static final Parcelable.Creator<LatestVersionBean> CREATOR = new Parcelable.Creator<LatestVersionBean>() {
        @Override
        public LatestVersionBean createFromParcel(Parcel source) {
            return new LatestVersionBean(source);
        }

        @Override
        public LatestVersionBean[] newArray(int size) {
            return new LatestVersionBean[size];
        }
    };
}
