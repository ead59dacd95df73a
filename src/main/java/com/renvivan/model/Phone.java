/*
 * Holds one phone contact entry as five Strings plus an int checked flag and moves it between
 * components as a Parcelable. writeToParcel writes the five Strings and then the flag, and the
 * Parcel constructor reads them back in that same order, so both must change together.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机联系方式
 */
public class Phone implements Parcelable {
    private String mId;
    private String mChineseName;
    private String mPinYinName;
    private String mPhoneNumber;
    private String mSortLetters;
    /**
     * An int rather than a boolean; it starts at 0, and nothing here limits it to 0 or 1.
     */
    private int mIsChecked = 0;

    public Phone() {
    }

    /**
     * Mirror of writeToParcel; a null String survives the round trip as null.
     */
    protected Phone(Parcel in) {
        mId = in.readString();
        mChineseName = in.readString();
        mPinYinName = in.readString();
        mPhoneNumber = in.readString();
        mSortLetters = in.readString();
        mIsChecked = in.readInt();
    }

    /**
     * The Parcel framework looks up this field to rebuild Phone objects; newArray returns an array
     * of nulls.
     */
    public static final Creator<Phone> CREATOR = new Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };

    public String getmChineseName() {
        return mChineseName;
    }

    public String getmId() {
        return mId;
    }

    public int getmIsChecked() {
        return mIsChecked;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public String getmPinYinName() {
        return mPinYinName;
    }

    public String getmSortLetters() {
        return mSortLetters;
    }

    public void setmChineseName(String mChineseName) {
        this.mChineseName = mChineseName;
    }

    public void setmId(String mId){
        this.mId = mId;
    }

    public void setmIsChecked(int mIsChecked) {
        this.mIsChecked = mIsChecked;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public void setmPinYinName(String mPinYinName) {
        this.mPinYinName = mPinYinName;
    }

    public void setmSortLetters(String mSortLetters) {
        this.mSortLetters = mSortLetters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mChineseName);
        dest.writeString(mPinYinName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mSortLetters);
        dest.writeInt(mIsChecked);
    }
}
