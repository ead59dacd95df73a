/*
 * Groups a repeat count, a repeat flag, an hour and a minute with three lists, one of ThingBean,
 * one of strings and one of SceneBean, and moves the set between components as a Parcelable.
 * writeToParcel writes the four plain values first and then the three lists. The protected Parcel
 * constructor reads them back in the same order, rebuilding each bean list with that bean type's
 * CREATOR. The getters return the stored lists themselves, so changes a caller makes to a returned
 * list show up in this object.
 */
package com.renvivan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.model.lambdainfo.SceneBean;
import com.renvivan.model.lambdainfo.ThingBean;

import java.util.List;

public class AutoInfo implements Parcelable {
    private int Repeat_Times;
    private String Repeat_Flag;
    private int Auto_Hour;
    private int Auto_Minute;

    private List<ThingBean> Thing;
    private List<String> SceneId;
    private List<SceneBean> sceneBeanList;

    public int getAuto_Hour() {
        return Auto_Hour;
    }

    public int getAuto_Minute() {
        return Auto_Minute;
    }

    public String getRepeat_Flag() {
        return Repeat_Flag;
    }

    public int getRepeat_Times() {
        return Repeat_Times;
    }

    public List<SceneBean> getSceneBeanList() {
        return sceneBeanList;
    }

    public List<String> getSceneId() {
        return SceneId;
    }

    public List<ThingBean> getThing() {
        return Thing;
    }

    public void setAuto_Hour(int auto_Hour) {
        Auto_Hour = auto_Hour;
    }

    public void setAuto_Minute(int auto_Minute) {
        Auto_Minute = auto_Minute;
    }

    public void setRepeat_Flag(String repeat_Flag) {
        Repeat_Flag = repeat_Flag;
    }

    public void setRepeat_Times(int repeat_Times) {
        Repeat_Times = repeat_Times;
    }

    public void setSceneBeanList(List<SceneBean> sceneBeanList) {
        this.sceneBeanList = sceneBeanList;
    }

    public void setSceneId(List<String> sceneId) {
        SceneId = sceneId;
    }

    public void setThing(List<ThingBean> thing) {
        Thing = thing;
    }

    @Override
    public String toString() {
        return "AutoInfo{" +
                "Repeat_Times=" + Repeat_Times +
                ", Repeat_Flag='" + Repeat_Flag + '\'' +
                ", Auto_Hour=" + Auto_Hour +
                ", Auto_Minute=" + Auto_Minute +
                ", Thing=" + Thing +
                ", SceneId=" + SceneId +
                ", sceneBeanList=" + sceneBeanList +
                '}';
    }

    /**
     * All three lists start null, not empty; callers must set them before iterating.
     */
    public AutoInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Repeat_Times);
        dest.writeString(this.Repeat_Flag);
        dest.writeInt(this.Auto_Hour);
        dest.writeInt(this.Auto_Minute);
        // writeTypedList writes only each element's contents, not its class name, so the reader
        // must know the element type; a null list is written as -1.
        dest.writeTypedList(this.Thing);
        dest.writeStringList(this.SceneId);
        dest.writeTypedList(this.sceneBeanList);
    }

    /**
     * The order int, string, int, int, then three lists must match writeToParcel exactly, or every
     * later field is misread.
     */
    protected AutoInfo(Parcel in) {
        this.Repeat_Times = in.readInt();
        this.Repeat_Flag = in.readString();
        this.Auto_Hour = in.readInt();
        this.Auto_Minute = in.readInt();
        // Rebuilds each element with ThingBean.CREATOR into a new list; a list written as null
        // comes back null.
        this.Thing = in.createTypedArrayList(ThingBean.CREATOR);
        this.SceneId = in.createStringArrayList();
        // Same pattern for the scene beans, read with SceneBean.CREATOR.
        this.sceneBeanList = in.createTypedArrayList(SceneBean.CREATOR);
    }

    public static final Creator<AutoInfo> CREATOR = new Creator<AutoInfo>() {
        @Override
        public AutoInfo createFromParcel(Parcel source) {
            return new AutoInfo(source);
        }

        @Override
        public AutoInfo[] newArray(int size) {
            return new AutoInfo[size];
        }
    };
}
