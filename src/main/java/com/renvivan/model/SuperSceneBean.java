/*
 * Wraps a CommonlyUsedSceneBean together with three display flags, showChrysanthemum, showTick and
 * showTxtFail, each false until set. It passes the whole thing between Android components as a
 * Parcelable. The flags travel first as single bytes and the scene bean last as a nested
 * parcelable, and the Parcel constructor reads them in that same order. toString prints the three
 * flags followed by the scene bean's own toString, or null.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.model.lambdainfo.CommonlyUsedSceneBean;

public class SuperSceneBean implements Parcelable {
    private CommonlyUsedSceneBean commonlyUsedSceneBean;
    private boolean showChrysanthemum = false;

    public boolean isShowTxtFail() {
        return showTxtFail;
    }

    public void setShowTxtFail(boolean showTxtFail) {
        this.showTxtFail = showTxtFail;
    }

    /**
     * Declared between accessors but parcelled third, after showTick.
     */
    private boolean showTxtFail = false;

    public boolean isShowTick() {
        return showTick;
    }

    public void setShowTick(boolean showTick) {
        this.showTick = showTick;
    }

    private boolean showTick = false;

    public CommonlyUsedSceneBean getCommonlyUsedSceneBean() {
        return commonlyUsedSceneBean;
    }

    public boolean isShowChrysanthemum() {
        return showChrysanthemum;
    }

    public void setCommonlyUsedSceneBean(CommonlyUsedSceneBean commonlyUsedSceneBean) {
        this.commonlyUsedSceneBean = commonlyUsedSceneBean;
    }

    public void setShowChrysanthemum(boolean showChrysanthemum) {
        this.showChrysanthemum = showChrysanthemum;
    }

    @Override
    public String toString() {
        return "SuperSceneBean{" +
                "showChrysanthemum=" + showChrysanthemum +
                ", showTick=" + showTick +
                ", showTxtFail=" + showTxtFail +
                ", commonlyUsedSceneBean=" + commonlyUsedSceneBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here sets the layout: showChrysanthemum, showTick, showTxtFail, then the
        // scene bean. A null bean is written as a null marker and read back as null.
        dest.writeByte(this.showChrysanthemum ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTxtFail ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.commonlyUsedSceneBean, flags);
    }

    public SuperSceneBean() {
    }

    protected SuperSceneBean(Parcel in) {
        this.showChrysanthemum = in.readByte() != 0;
        this.showTick = in.readByte() != 0;
        this.showTxtFail = in.readByte() != 0;
        // Passing the bean class's loader lets readParcelable resolve the class name written by
        // writeParcelable.
        this.commonlyUsedSceneBean = in.readParcelable(CommonlyUsedSceneBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<SuperSceneBean> CREATOR = new Parcelable.Creator<SuperSceneBean>() {
        @Override
        public SuperSceneBean createFromParcel(Parcel source) {
            return new SuperSceneBean(source);
        }

        @Override
        public SuperSceneBean[] newArray(int size) {
            return new SuperSceneBean[size];
        }
    };
}
