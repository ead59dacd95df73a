/*
 * Pairs an int week with a list of strings and passes both between Android components as a
 * Parcelable, week first, then the list.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TemperDataInfo implements Parcelable {
    private int week;
    private List<String> weekData;

    public int getWeek() {
        return week;
    }

    public List<String> getWeekData() {
        return weekData;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setWeekData(List<String> weekData) {
        this.weekData = weekData;
    }

    @Override
    public String toString() {
        return "TemperDataInfo{" +
                "week=" + week +
                ", weekData=" + weekData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.week);
        // A null list is written as a -1 count and comes back as null; otherwise the size is
        // written first, followed by each string.
        dest.writeStringList(this.weekData);
    }

    public TemperDataInfo() {
    }

    protected TemperDataInfo(Parcel in) {
        this.week = in.readInt();
        // For a non-null list this builds a fresh ArrayList, so the restored list is an ArrayList
        // whatever List type was sent.
        this.weekData = in.createStringArrayList();
    }

    public static final Creator<TemperDataInfo> CREATOR = new Creator<TemperDataInfo>() {
        @Override
        public TemperDataInfo createFromParcel(Parcel source) {
            return new TemperDataInfo(source);
        }

        @Override
        public TemperDataInfo[] newArray(int size) {
            return new TemperDataInfo[size];
        }
    };
}
