/*
 * Carries a deployment request as public fields, including a type code, two JIDs, a WifiType,
 * SSID, password and a post body, and parcels them in a fixed order. The protected Parcel
 * constructor reads them back in the same order, and CREATOR routes unparceling to it.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.robot.WifiType;

public class DeployBean implements Parcelable {

    public  String postBody;
    /**
     * deployment type.
     */
    public int deployType ;

    public String robotJid; // Robot's JID.
    public String userJid; // User's JID.

    public WifiType wifiType; // WiFi type.
    public String ssid; // WiFi SSID.
    public String pas; // WiFi password.

    /**
     * Leaves deployType 0 and every reference field null, including wifiType.
     */
    public DeployBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is deployType, robotJid, userJid, wifiType, ssid, pas, postBody; the
        // constructor must follow the same sequence.
        dest.writeInt(this.deployType);
        dest.writeString(this.robotJid);
        dest.writeString(this.userJid);
        // The enum is stored as its ordinal, with -1 standing for null; for example, the third
        // declared constant is written as 2.
        dest.writeInt(this.wifiType == null ? -1 : this.wifiType.ordinal());
        dest.writeString(this.ssid);
        dest.writeString(this.pas);
        dest.writeString(this.postBody);
    }

    protected DeployBean(Parcel in) {
        this.deployType = in.readInt();
        this.robotJid = in.readString();
        this.userJid = in.readString();
        int tmpWifiType = in.readInt();
        // Maps -1 back to null, and any other number indexes WifiType.values(), so the enum's
        // declaration order must match between writer and reader.
        this.wifiType = tmpWifiType == -1 ? null : WifiType.values()[tmpWifiType];
        this.ssid = in.readString();
        this.pas = in.readString();
        this.postBody = in.readString();
    }

    public static final Creator<DeployBean> CREATOR = new Creator<DeployBean>() {
        @Override
        public DeployBean createFromParcel(Parcel source) {
            return new DeployBean(source);
        }

        @Override
        public DeployBean[] newArray(int size) {
            return new DeployBean[size];
        }
    };
}
