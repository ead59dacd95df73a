/*
 * Carries three int values and two strings between app components as a Parcelable, with plain
 * getters and setters for each. writeToParcel and the protected Parcel constructor are a matched
 * pair: the constructor must read fields in the same order and with the same types that
 * writeToParcel wrote them. The platform reaches that constructor through CREATOR when it rebuilds
 * an instance from a Parcel.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionBean implements Parcelable {
    private int latestVersion;
    private int request_result;
    private String fileName;
    private int fileSize;
    private String url;


    /**
     * Leaves the ints at 0 and the strings null until the setters fill them; callers that skip a
     * setter get these defaults back from the getters.
     */
    public AppVersionBean() {
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getLatestVersion() {
        return latestVersion;
    }

    public int getRequest_result() {
        return request_result;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setRequest_result(int request_result) {
        this.request_result = request_result;
    }

    public void setUrl(String url) {
        this.url = url;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, int, string, int, string; the constructor below must follow
        // exactly this sequence.
        dest.writeInt(this.latestVersion);
        dest.writeInt(this.request_result);
        dest.writeString(this.fileName);
        dest.writeInt(this.fileSize);
        dest.writeString(this.url);
    }

    /**
     * Reads back in write order; swapping two reads of different types would shift every later
     * value and give garbage or an exception.
     */
    protected AppVersionBean(Parcel in) {
        this.latestVersion = in.readInt();
        this.request_result = in.readInt();
        this.fileName = in.readString();
        this.fileSize = in.readInt();
        this.url = in.readString();
    }

    /**
     * The platform looks for this field by the exact name CREATOR, so renaming it breaks
     * unparceling.
     */
    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel source) {
            return new AppVersionBean(source);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };
}
