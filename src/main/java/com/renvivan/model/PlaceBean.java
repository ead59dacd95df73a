/*
 * Holds a place name and a record number, and derives a head character and an uppercased pinyin
 * spelling of the name lazily through PinyinConverter, caching each one after its first call.
 * Parceling sends all four values as one String array, so the receiver gets the derived values
 * without recomputing them.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.util2.PinyinConverter;

/**
 * 地址对象
 */
public class PlaceBean implements Parcelable{ private String place_name;// 地址名称
    private String place_num;// 记录号
    private String headChar;//首字符
    private String pingYinName;//记录拼音全称

    /**
     * Computed from place_name on the first call only; setPlace_name does not reset it, so it
     * keeps the value for the name seen at that first call.
     */
    public String getHeadChar() {
        if (null == headChar){
            headChar = PinyinConverter.getInstance()
                    .getHeadChar(place_name);
        }
        return headChar;
    }

    public String getPingYinName() {
        if (null == pingYinName){
            pingYinName = PinyinConverter.getInstance().getPinyin(place_name).toUpperCase();
        }
        return pingYinName;
    }

    public String getPlace_name() {
        return place_name;
    }

    public String getPlace_num() {
        return place_num;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public void setPlace_num(String place_num) {
        this.place_num = place_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calls the getters rather than reading the fields, so both derived values are computed
        // before the array is written.
        dest.writeStringArray(new String[]{place_name,place_num,getHeadChar(),getPingYinName()});
    }

    public static final Creator<PlaceBean> CREATOR = new Creator<PlaceBean>() {
        @Override
        public PlaceBean createFromParcel(Parcel in) {
            PlaceBean placeBean = new PlaceBean();
            // Sized to 4 to match the four Strings written above, because readStringArray fills an
            // array whose size the caller chooses.
            String[] strings = new String[4];
            in.readStringArray(strings);
            placeBean.place_name = strings[0];
            placeBean.place_num = strings[1];
            placeBean.headChar = strings[2];
            placeBean.pingYinName = strings[3];
            return placeBean;
        }

        @Override
        public PlaceBean[] newArray(int size) {
            return new PlaceBean[size];
        }
    };

    public PlaceBean() {
    }

    public PlaceBean(String place_name, String place_num) {
        this.place_name = place_name;
        this.place_num = place_num;
    }
}
