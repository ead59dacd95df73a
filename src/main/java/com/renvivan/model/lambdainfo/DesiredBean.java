/*
 * Holds the desired on/off values for a device's shadow as seven strings and passes them through
 * Android Parcel. Its field set differs from CurrentStatusBean: it has a socket field and a USB
 * channel but only channels 1 to 4, so the two types cannot be copied field for field.
 * writeToParcel and the Parcel constructor both follow declaration order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desired values of a device's shadow; keys are the shadow keys ("on"/"off" values).
 */
public class DesiredBean implements Parcelable {
    private String working_status;
    /**
     * Separate from working_status; both can be set on one bean, and no rule here says which one a
     * device uses.
     */
    private String sock_working_status;
    private String channel_1_working_status;
    private String channel_2_working_status;
    private String channel_3_working_status;
    private String channel_4_working_status;
    /**
     * The USB channel comes last in the parcel order, after the four numbered channels.
     */
    private String channel_usb_working_status;

    public String getWorking_status() {
        return working_status;
    }

    public String getSock_working_status() {
        return sock_working_status;
    }

    public String getChannel_1_working_status() {
        return channel_1_working_status;
    }

    public String getChannel_2_working_status() {
        return channel_2_working_status;
    }

    public String getChannel_3_working_status() {
        return channel_3_working_status;
    }

    public String getChannel_4_working_status() {
        return channel_4_working_status;
    }

    public String getChannel_usb_working_status() {
        return channel_usb_working_status;
    }

    /**
     * Setters accept any string without checking for on or off, so a misspelled value is stored
     * and carried on unchanged.
     */
    public void setWorking_status(String working_status) {
        this.working_status = working_status;
    }

    public void setSock_working_status(String sock_working_status) {
        this.sock_working_status = sock_working_status;
    }

    public void setChannel_1_working_status(String channel_1_working_status) {
        this.channel_1_working_status = channel_1_working_status;
    }

    public void setChannel_2_working_status(String channel_2_working_status) {
        this.channel_2_working_status = channel_2_working_status;
    }

    public void setChannel_3_working_status(String channel_3_working_status) {
        this.channel_3_working_status = channel_3_working_status;
    }

    public void setChannel_4_working_status(String channel_4_working_status) {
        this.channel_4_working_status = channel_4_working_status;
    }

    public void setChannel_usb_working_status(String channel_usb_working_status) {
        this.channel_usb_working_status = channel_usb_working_status;
    }

    @Override
    public String toString() {
        // Unset keys print as 'null', which tells a missing desired value apart from an explicit
        // off when logging.
        return "DesiredBean{" +
                "working_status='" + working_status + '\'' +
                ", sock_working_status='" + sock_working_status + '\'' +
                ", channel_1_working_status='" + channel_1_working_status + '\'' +
                ", channel_2_working_status='" + channel_2_working_status + '\'' +
                ", channel_3_working_status='" + channel_3_working_status + '\'' +
                ", channel_4_working_status='" + channel_4_working_status + '\'' +
                ", channel_usb_working_status='" + channel_usb_working_status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is working_status, sock, channels 1 to 4, then USB; the Parcel constructor
        // must read exactly this sequence.
        dest.writeString(this.working_status);
        dest.writeString(this.sock_working_status);
        dest.writeString(this.channel_1_working_status);
        dest.writeString(this.channel_2_working_status);
        dest.writeString(this.channel_3_working_status);
        dest.writeString(this.channel_4_working_status);
        dest.writeString(this.channel_usb_working_status);
    }

    public DesiredBean() {
    }

    /**
     * A field the sender never set is written as a null string and read back as null, so an unset
     * desired value stays distinguishable from one set to off.
     */
    protected DesiredBean(Parcel in) {
        this.working_status = in.readString();
        this.sock_working_status = in.readString();
        this.channel_1_working_status = in.readString();
        this.channel_2_working_status = in.readString();
        this.channel_3_working_status = in.readString();
        this.channel_4_working_status = in.readString();
        this.channel_usb_working_status = in.readString();
    }

    /**
     * Required by the Parcelable contract under this exact name; the two methods delegate to the
     * constructor or allocate an empty array.
     */
    public static final Parcelable.Creator<DesiredBean> CREATOR = new Parcelable.Creator<DesiredBean>() {
        @Override
        public DesiredBean createFromParcel(Parcel source) {
            return new DesiredBean(source);
        }

        @Override
        public DesiredBean[] newArray(int size) {
            return new DesiredBean[size];
        }
    };
}
