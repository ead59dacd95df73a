/*
 * Holds three strings, Key, Type and Value, and parcels them in that order with no parent class.
 * CREATOR calls the protected constructor, which reads them back the same way. Nothing here checks
 * Type, so any string, including null, is stored and parceled unchanged.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link under a customer-service answer. Type is "Url" (Value is opened), "CS" (asks for a
 * human) or "KeyWord" (Key is sent as the next question).
 */
public class SuperLinkBean implements Parcelable {
    private String Key;
    /**
     * Compared by callers, not here. The class keeps whatever string is set, with no check against
     * the values the class comment lists.
     */
    private String Type;
    private String Value;

    public String getKey() {
        return Key;
    }

    public String getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    @Override
    public String toString() {
        return "SuperLinkBean{" +
                "Key='" + Key + '\'' +
                ", Type='" + Type + '\'' +
                ", Value='" + Value + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Key, Type and Value must keep this order in both writeToParcel and the constructor. All
        // three are strings, so a swap would go unnoticed until the values are used.
        dest.writeString(this.Key);
        dest.writeString(this.Type);
        dest.writeString(this.Value);
    }

    public SuperLinkBean() {
    }

    protected SuperLinkBean(Parcel in) {
        this.Key = in.readString();
        this.Type = in.readString();
        this.Value = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray returns an array of
     * nulls of the requested size.
     */
    public static final Parcelable.Creator<SuperLinkBean> CREATOR = new Parcelable.Creator<SuperLinkBean>() {
        @Override
        public SuperLinkBean createFromParcel(Parcel source) {
            return new SuperLinkBean(source);
        }

        @Override
        public SuperLinkBean[] newArray(int size) {
            return new SuperLinkBean[size];
        }
    };
}
