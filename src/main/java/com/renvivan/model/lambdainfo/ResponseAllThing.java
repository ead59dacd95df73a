/*
 * Response for one family, carrying its id and a list of RoomBean entries. The parent
 * BaseLambdaResponse's fields are parceled first, then Family_Id, then the rooms as a typed list.
 * The Parcel constructor restores them in that order after super(in).
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseAllThing extends BaseLambdaResponse {
    /**
     * Family_Id : Family_Id
     * Room : [{"Room_Id":"Room_Id","Room_Name":"Room_Name","Thing":[{"Thing_Name":"Thing_Name","Thing_Nick_Name":"Thing_Nick_Name","Is_CommonlyUsed_Thing":true,"Device":{"Settings":[{"State_Value":"State_Value","State_Name":"State_Name","State_Expand":"State_Expand"}],"RoomSetting":[{"State_Value":"State_Value","State_Name":"State_Name","State_Expand":"State_Expand"}],"Friendly_Name":"Friendly_Name","LinkUrl":"LinkUrl","Category":"Category","ControlUrl":"ControlUrl","ConnectedItems":[{"Id":"Id"}]}}]}]
     */

    private String Family_Id;
    /**
     * The getter and setter share this list reference, so a change made through getRoom() alters
     * this response's data directly.
     */
    private List<RoomBean> Room;

    public String getFamily_Id() {
        return Family_Id;
    }

    public List<RoomBean> getRoom() {
        return Room;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    public void setRoom(List<RoomBean> Room) {
        this.Room = Room;
    }

    @Override
    public String toString() {
        return "ResponseAllThing{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Room=" + Room +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.Family_Id);
        // Each room is written through RoomBean's own writeToParcel and read back with
        // RoomBean.CREATOR. A null list is written as a count of -1 and comes back as null.
        dest.writeTypedList(this.Room);
    }

    public ResponseAllThing() {
    }

    protected ResponseAllThing(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Room = in.createTypedArrayList(RoomBean.CREATOR);
    }

    public static final Parcelable.Creator<ResponseAllThing> CREATOR = new Parcelable.Creator<ResponseAllThing>() {
        @Override
        public ResponseAllThing createFromParcel(Parcel source) {
            return new ResponseAllThing(source);
        }

        @Override
        public ResponseAllThing[] newArray(int size) {
            return new ResponseAllThing[size];
        }
    };
}
