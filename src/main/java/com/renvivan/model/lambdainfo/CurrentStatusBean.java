/*
 * Holds a device's overall working status plus eight per-channel statuses as strings, and passes
 * them through Android Parcel. writeToParcel writes the nine strings in declaration order, and the
 * Parcel constructor reads them back in that same order; CREATOR wires that constructor into the
 * framework. No value is checked or interpreted here, so any string, including null, is stored and
 * carried as given.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Device status carried by a status-change message.
 */
public class CurrentStatusBean implements Parcelable {
    /**
     * Whole-device status, kept apart from the channel fields; nothing in this class ties it to
     * the channel values.
     */
    private String working_status;
    /**
     * Channels 1 to 8 each have their own field, so fields a sender never sets stay null rather
     * than the set shrinking.
     */
    private String channel_1_working_status;
    private String channel_2_working_status;
    private String channel_3_working_status;
    private String channel_4_working_status;
    private String channel_5_working_status;
    private String channel_6_working_status;
    private String channel_7_working_status;
    private String channel_8_working_status;

    public String getWorking_status() {
        return working_status;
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

    public String getChannel_5_working_status() {
        return channel_5_working_status;
    }

    public String getChannel_6_working_status() {
        return channel_6_working_status;
    }

    public String getChannel_7_working_status() {
        return channel_7_working_status;
    }

    public String getChannel_8_working_status() {
        return channel_8_working_status;
    }

    public void setWorking_status(String working_status) {
        this.working_status = working_status;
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

    public void setChannel_5_working_status(String channel_5_working_status) {
        this.channel_5_working_status = channel_5_working_status;
    }

    public void setChannel_6_working_status(String channel_6_working_status) {
        this.channel_6_working_status = channel_6_working_status;
    }

    public void setChannel_7_working_status(String channel_7_working_status) {
        this.channel_7_working_status = channel_7_working_status;
    }

    public void setChannel_8_working_status(String channel_8_working_status) {
        this.channel_8_working_status = channel_8_working_status;
    }

    @Override
    public String toString() {
        // All nine fields are printed, and unset ones appear as 'null', for example
        // channel_8_working_status='null'.
        return "CurrentStatusBean{" +
                "working_status='" + working_status + '\'' +
                ", channel_1_working_status='" + channel_1_working_status + '\'' +
                ", channel_2_working_status='" + channel_2_working_status + '\'' +
                ", channel_3_working_status='" + channel_3_working_status + '\'' +
                ", channel_4_working_status='" + channel_4_working_status + '\'' +
                ", channel_5_working_status='" + channel_5_working_status + '\'' +
                ", channel_6_working_status='" + channel_6_working_status + '\'' +
                ", channel_7_working_status='" + channel_7_working_status + '\'' +
                ", channel_8_working_status='" + channel_8_working_status + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: working_status first, then channels 1 to 8. Adding a
        // channel means adding a write here and a matching read at the same position, or every
        // later field shifts by one.
        dest.writeString(this.working_status);
        dest.writeString(this.channel_1_working_status);
        dest.writeString(this.channel_2_working_status);
        dest.writeString(this.channel_3_working_status);
        dest.writeString(this.channel_4_working_status);
        dest.writeString(this.channel_5_working_status);
        dest.writeString(this.channel_6_working_status);
        dest.writeString(this.channel_7_working_status);
        dest.writeString(this.channel_8_working_status);
    }

    public CurrentStatusBean() {
    }

    /**
     * Mirrors writeToParcel read for read. Because all nine values are strings, a misplaced call
     * raises no error; values simply land in the wrong channel, for example channel 2's status
     * showing up under channel 3.
     */
    protected CurrentStatusBean(Parcel in) {
        this.working_status = in.readString();
        this.channel_1_working_status = in.readString();
        this.channel_2_working_status = in.readString();
        this.channel_3_working_status = in.readString();
        this.channel_4_working_status = in.readString();
        this.channel_5_working_status = in.readString();
        this.channel_6_working_status = in.readString();
        this.channel_7_working_status = in.readString();
        this.channel_8_working_status = in.readString();
    }

    /**
     * Parcel looks this field up by name through reflection, so it must stay public, static and
     * named CREATOR; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CurrentStatusBean> CREATOR = new Parcelable.Creator<CurrentStatusBean>() {
        @Override
        public CurrentStatusBean createFromParcel(Parcel source) {
            return new CurrentStatusBean(source);
        }

        @Override
        public CurrentStatusBean[] newArray(int size) {
            return new CurrentStatusBean[size];
        }
    };
}
