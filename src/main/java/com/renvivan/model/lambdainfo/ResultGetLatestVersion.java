/*
 * Holds a version string, an integer size and an upgrade URL string on top of the
 * BaseLambdaResponse fields. writeToParcel writes the parent's data and then the three values in
 * order. The protected constructor behind CREATOR reads them back the same way.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest app version: its version code, APK size in bytes and download URL.
 */
public class ResultGetLatestVersion extends BaseLambdaResponse {
    private String Latest_Version;
    /**
     * Stored as an int, so it holds values from -2,147,483,648 to 2,147,483,647. It defaults to 0
     * when never set, and 0 cannot be told apart from an explicit zero.
     */
    private int File_Size;
    private String Upgrade_Url;

    public String getLatest_Version() {
        return Latest_Version;
    }

    public int getFile_Size() {
        return File_Size;
    }

    public String getUpgrade_Url() {
        return Upgrade_Url;
    }

    public void setLatest_Version(String Latest_Version) {
        this.Latest_Version = Latest_Version;
    }

    public void setFile_Size(int File_Size) {
        this.File_Size = File_Size;
    }

    public void setUpgrade_Url(String Upgrade_Url) {
        this.Upgrade_Url = Upgrade_Url;
    }

    @Override
    public String toString() {
        return "ResultGetLatestVersion{" +
                "Latest_Version='" + Latest_Version + '\'' +
                ", File_Size=" + File_Size +
                ", Upgrade_Url='" + Upgrade_Url + '\'' +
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
        dest.writeString(this.Latest_Version);
        // The int is written between the two strings and must be read at the same position.
        // Reading it as a string, or moving it, would misalign the parcel from this point on.
        dest.writeInt(this.File_Size);
        dest.writeString(this.Upgrade_Url);
    }

    public ResultGetLatestVersion() {
    }

    /**
     * Reads the parent through super(in), then Latest_Version, File_Size and Upgrade_Url in write
     * order; either string may come back as null.
     */
    protected ResultGetLatestVersion(Parcel in) {
        super(in);
        this.Latest_Version = in.readString();
        this.File_Size = in.readInt();
        this.Upgrade_Url = in.readString();
    }

    public static final Parcelable.Creator<ResultGetLatestVersion> CREATOR = new Parcelable.Creator<ResultGetLatestVersion>() {
        @Override
        public ResultGetLatestVersion createFromParcel(Parcel source) {
            return new ResultGetLatestVersion(source);
        }

        @Override
        public ResultGetLatestVersion[] newArray(int size) {
            return new ResultGetLatestVersion[size];
        }
    };
}
