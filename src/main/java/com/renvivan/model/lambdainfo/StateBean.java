/*
 * Wraps one DesiredBean and parcels it as a nested Parcelable. CREATOR calls the protected
 * constructor, which restores it with readParcelable.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "state" part of a ThingShadowBean.
 */
public class StateBean implements Parcelable {
    private DesiredBean desired;

    public DesiredBean getDesired() {
        return desired;
    }

    public void setDesired(DesiredBean desired) {
        this.desired = desired;
    }

    @Override
    public String toString() {
        return "StateBean{" +
                "desired=" + desired +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the bean's class name and data, or a null marker when desired is null, so a null
        // value reads back as null.
        dest.writeParcelable(this.desired, flags);
    }

    public StateBean() {
    }

    protected StateBean(Parcel in) {
        // Uses DesiredBean's class loader so readParcelable can resolve the class named in the
        // parcel.
        this.desired = in.readParcelable(DesiredBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<StateBean> CREATOR = new Parcelable.Creator<StateBean>() {
        @Override
        public StateBean createFromParcel(Parcel source) {
            return new StateBean(source);
        }

        @Override
        public StateBean[] newArray(int size) {
            return new StateBean[size];
        }
    };
}
