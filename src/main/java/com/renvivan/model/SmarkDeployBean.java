/*
 * Carries a set of deploy settings between Android components as a Parcelable. The settings are a
 * deploy type, the two Jid strings, a wifi type, ssid, pas, bssid, a post body and an optional
 * connect-station bean. Most fields are public and set directly; only the connect-station bean has
 * accessors. writeToParcel fixes the parcel layout, and the Parcel constructor mirrors it, sending
 * the enum as its ordinal.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.robot.WifiType;
import com.renvivan.model.version3.ApWifiInfo;

public class SmarkDeployBean implements Parcelable {
    public int deployType;
    public String ssid;
    public String pas;
    public String robotJid;
    public String userJid;
    public WifiType wifiType;

    public String bssid;


    private ApWifiInfo.RequestBean.StationBean.ConnectStationBean connectStationBean;

    public ApWifiInfo.RequestBean.StationBean.ConnectStationBean getConnectStationBean() {
        return connectStationBean;
    }

    public void setConnectStationBean(ApWifiInfo.RequestBean.StationBean.ConnectStationBean connectStationBean) {
        this.connectStationBean = connectStationBean;
    }

    public String postBody;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deployType);
        dest.writeString(this.robotJid);
        dest.writeString(this.userJid);
        // Sends the enum as its ordinal, with -1 for null. The reader maps it back through
        // WifiType.values(), so both sides need the same constant order, and a number outside that
        // range throws ArrayIndexOutOfBoundsException.
        dest.writeInt(this.wifiType == null ? -1 : this.wifiType.ordinal());
        dest.writeString(this.ssid);
        dest.writeString(this.pas);
        dest.writeString(this.postBody);
        dest.writeString(this.bssid);
        // Writes the nested bean's class name and contents, or a null marker that readParcelable
        // turns back into null.
        dest.writeParcelable(this.connectStationBean, flags);
    }


    public SmarkDeployBean() {
    }

    protected SmarkDeployBean(Parcel in) {
        this.deployType = in.readInt();
        this.robotJid = in.readString();
        this.userJid = in.readString();
        int tmpWifiType = in.readInt();
        this.wifiType = tmpWifiType == -1 ? null : WifiType.values()[tmpWifiType];
        this.ssid = in.readString();
        this.pas = in.readString();
        this.postBody = in.readString();
        this.bssid = in.readString();
        // Passes the nested bean's class loader so readParcelable can find the class named in the
        // parcel before the cast.
        this.connectStationBean = (ApWifiInfo.RequestBean.StationBean.ConnectStationBean) in.readParcelable(ApWifiInfo.RequestBean.StationBean.ConnectStationBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SmarkDeployBean> CREATOR = new Parcelable.Creator<SmarkDeployBean>() {
        @Override
        public SmarkDeployBean createFromParcel(Parcel source) {
            return new SmarkDeployBean(source);
        }

        @Override
        public SmarkDeployBean[] newArray(int size) {
            return new SmarkDeployBean[size];
        }
    };
}
