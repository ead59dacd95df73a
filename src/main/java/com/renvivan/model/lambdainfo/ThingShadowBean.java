/*
 * Wraps a device's shadow state, a single StateBean, and makes it Parcelable so it can travel
 * inside ThingBean's parcel. writeToParcel and the Parcel constructor carry only that one field,
 * as a nested Parcelable.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shadow document of a device in the AWS form {"state":{"desired":{...}}}.
 */
public class ThingShadowBean implements Parcelable {
    private StateBean state;

    public StateBean getState() {
        return state;
    }

    public void setState(StateBean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ThingShadowBean{" +
                "state=" + state +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // state may be null; writeParcelable then writes a null marker, and the Parcel constructor
        // reads it back as null.
        dest.writeParcelable(this.state, flags);
    }

    public ThingShadowBean() {
    }

    protected ThingShadowBean(Parcel in) {
        this.state = in.readParcelable(StateBean.class.getClassLoader());
    }

    /**
     * Required for Android to rebuild this object, including when ThingBean reads its nested
     * shadow.
     */
    public static final Parcelable.Creator<ThingShadowBean> CREATOR = new Parcelable.Creator<ThingShadowBean>() {
        @Override
        public ThingShadowBean createFromParcel(Parcel source) {
            return new ThingShadowBean(source);
        }

        @Override
        public ThingShadowBean[] newArray(int size) {
            return new ThingShadowBean[size];
        }
    };
}
