/*
 * Response for one family, holding its id, an Auto_Id and a list of automation entries as AutoBean
 * objects. After the parent's fields it parcels Family_Id, then Auto_Id, then the list, and the
 * Parcel constructor reads them back in that order. The list goes through the generic writeList
 * and readList pair, unlike the typed pair used by the other responses here.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ResponseAutoInfo extends BaseLambdaResponse {
    /**
     * Family_Id : 家庭ID
     * Auto_Id : Auto_Id
     * Auto : [{"Auto_Id":"Auto_Id","Auto_Name":"Auto_Name","Auto_Type":"Auto","Auto_OnOff":"On","Repeat_Times":1,"Repeat_Flag":1,"Auto_Hour":1,"Auto_Minute":1,"OrderNumber":5,"Thing":[{"Thing_Name":"Thing_Name","Unique_Key":"Unique_Key","State_Name1":"On","State_Name2":"2","State_Name3":"3","State_Name4":4}],"Scene":["Mood_Id"],"default":false}]
     */

    private String Family_Id;
    private String Auto_Id;
    private List<AutoBean> Auto;

    public List<AutoBean> getAuto() {
        return Auto;
    }

    public String getAuto_Id() {
        return Auto_Id;
    }

    public String getFamily_Id() {
        return Family_Id;
    }

    public void setAuto(List<AutoBean> Auto) {
        this.Auto = Auto;
    }

    public void setAuto_Id(String Auto_Id) {
        this.Auto_Id = Auto_Id;
    }

    public void setFamily_Id(String Family_Id) {
        this.Family_Id = Family_Id;
    }

    @Override
    public String toString() {
        return "ResponseAutoInfo{" +
                "Family_Id='" + Family_Id + '\'' +
                ", Auto_Id='" + Auto_Id + '\'' +
                ", Auto=" + Auto +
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
        dest.writeString(this.Auto_Id);
        // writeList writes the count and then each element with a type tag. This means AutoBean
        // must be a type Parcel can write, such as a Parcelable.
        dest.writeList(this.Auto);
    }

    public ResponseAutoInfo() {
    }

    protected ResponseAutoInfo(Parcel in) {
        super(in);
        this.Family_Id = in.readString();
        this.Auto_Id = in.readString();
        // The list is created before reading, so Auto is never null after unparceling, even if
        // null was written. readList adds the elements into this list.
        this.Auto = new ArrayList<AutoBean>();
        // AutoBean's class loader lets readList find the AutoBean class and its CREATOR when it
        // rebuilds each element.
        in.readList(this.Auto, AutoBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ResponseAutoInfo> CREATOR = new Parcelable.Creator<ResponseAutoInfo>() {
        @Override
        public ResponseAutoInfo createFromParcel(Parcel source) {
            return new ResponseAutoInfo(source);
        }

        @Override
        public ResponseAutoInfo[] newArray(int size) {
            return new ResponseAutoInfo[size];
        }
    };
}
