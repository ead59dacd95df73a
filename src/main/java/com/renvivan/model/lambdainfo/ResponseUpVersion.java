package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes an upgrade result: a flag, URL1 and URL2, a firmware version, a URL1_MD5 string, an
 * upgrade type and version, and three nested ResponseUpVersion objects, so one instance can hold a
 * tree of the same shape. writeToParcel writes the base fields, then the flag as a byte, then the
 * six strings, then the three nested objects. The protected constructor reads them back in that
 * exact order. CREATOR is used both by Android and by the nested readParcelable calls to build
 * each level.
 */
public class ResponseUpVersion extends BaseLambdaResponse {


    private boolean Upgrade_Flag;
    private String URL1;
    private String URL2;
    private String Firmware_Version;
    private String URL1_MD5;
    private String Upgrade_Type;
    private String Upgrade_Version;
    /**
     * These three fields have the same type as the enclosing class, so each can hold nested
     * upgrades of its own; null is allowed and ends that branch.
     */
    private ResponseUpVersion Device_Upgrade;
    private ResponseUpVersion Vendor_Upgrade;
    private ResponseUpVersion Chassis_Upgrade;

    public ResponseUpVersion() {
    }

    public ResponseUpVersion getChassis_Upgrade() {
        return Chassis_Upgrade;
    }

    public ResponseUpVersion getDevice_Upgrade() {
        return Device_Upgrade;
    }

    public String getFirmware_Version() {
        return Firmware_Version;
    }

    public String getURL1() {
        return URL1;
    }

    public String getURL1_MD5() {
        return URL1_MD5;
    }

    public String getURL2() {
        return URL2;
    }

    public String getUpgrade_Type() {
        return Upgrade_Type;
    }

    public String getUpgrade_Version() {
        return Upgrade_Version;
    }

    public ResponseUpVersion getVendor_Upgrade() {
        return Vendor_Upgrade;
    }

    public boolean isUpgrade_Flag() {
        return Upgrade_Flag;
    }

    public void setChassis_Upgrade(ResponseUpVersion Chassis_Upgrade) {
        this.Chassis_Upgrade = Chassis_Upgrade;
    }

    public void setDevice_Upgrade(ResponseUpVersion Device_Upgrade) {
        this.Device_Upgrade = Device_Upgrade;
    }

    public void setFirmware_Version(String Firmware_Version) {
        this.Firmware_Version = Firmware_Version;
    }

    public void setURL1(String URL1) {
        this.URL1 = URL1;
    }

    public void setURL1_MD5(String URL1_MD5) {
        this.URL1_MD5 = URL1_MD5;
    }

    public void setURL2(String URL2) {
        this.URL2 = URL2;
    }

    public void setUpgrade_Flag(boolean Upgrade_Flag) {
        this.Upgrade_Flag = Upgrade_Flag;
    }

    public void setUpgrade_Type(String Upgrade_Type) {
        this.Upgrade_Type = Upgrade_Type;
    }

    public void setUpgrade_Version(String Upgrade_Version) {
        this.Upgrade_Version = Upgrade_Version;
    }

    public void setVendor_Upgrade(ResponseUpVersion Vendor_Upgrade) {
        this.Vendor_Upgrade = Vendor_Upgrade;
    }

    @Override
    public String toString() {
        // Each nested object is printed through its own toString, so the output nests to the same
        // depth as the object tree, and null branches print as null.
        return "ResponseUpVersion{" +
                "Upgrade_Flag=" + Upgrade_Flag +
                ", URL1='" + URL1 + '\'' +
                ", URL2='" + URL2 + '\'' +
                ", Firmware_Version='" + Firmware_Version + '\'' +
                ", URL1_MD5='" + URL1_MD5 + '\'' +
                ", Upgrade_Type='" + Upgrade_Type + '\'' +
                ", Upgrade_Version='" + Upgrade_Version + '\'' +
                ", Device_Upgrade=" + Device_Upgrade +
                ", Vendor_Upgrade=" + Vendor_Upgrade +
                ", Chassis_Upgrade=" + Chassis_Upgrade +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is stored as a single byte: true is written as 1 and false as 0.
        dest.writeByte(this.Upgrade_Flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.URL1);
        dest.writeString(this.URL2);
        dest.writeString(this.Firmware_Version);
        dest.writeString(this.URL1_MD5);
        dest.writeString(this.Upgrade_Type);
        dest.writeString(this.Upgrade_Version);
        // writeParcelable writes the class name and then calls the nested object's own
        // writeToParcel, so each level writes its own nested fields in turn; a null is written as
        // a null class name.
        dest.writeParcelable(this.Device_Upgrade, flags);
        dest.writeParcelable(this.Vendor_Upgrade, flags);
        dest.writeParcelable(this.Chassis_Upgrade, flags);
    }

    protected ResponseUpVersion(Parcel in) {
        super(in);
        // Any non-zero byte reads as true, so the 1 written for true gives true and the 0 written
        // for false gives false.
        this.Upgrade_Flag = in.readByte() != 0;
        this.URL1 = in.readString();
        this.URL2 = in.readString();
        this.Firmware_Version = in.readString();
        this.URL1_MD5 = in.readString();
        this.Upgrade_Type = in.readString();
        this.Upgrade_Version = in.readString();
        // The class loader lets the Parcel find the class named by writeParcelable and its
        // CREATOR, which calls this constructor again for the nested level; a null that was
        // written comes back as null.
        this.Device_Upgrade = in.readParcelable(ResponseUpVersion.class.getClassLoader());
        this.Vendor_Upgrade = in.readParcelable(ResponseUpVersion.class.getClassLoader());
        this.Chassis_Upgrade = in.readParcelable(ResponseUpVersion.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used both when Android unparcels a top-level instance and when readParcelable rebuilds each
     * nested upgrade.
     */
    public static final Parcelable.Creator<ResponseUpVersion> CREATOR = new Parcelable.Creator<ResponseUpVersion>() {
        @Override
        public ResponseUpVersion createFromParcel(Parcel source) {
            return new ResponseUpVersion(source);
        }

        @Override
        public ResponseUpVersion[] newArray(int size) {
            return new ResponseUpVersion[size];
        }
    };
}
