/*
 * Holds a list of MessageBean entries and writes it to a Parcel after the base response fields.
 * CREATOR rebuilds an instance through the protected constructor in the same order.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResponseQueryMessage extends BaseLambdaResponse implements Parcelable {

    private List<MessageBean> Message;

    public ResponseQueryMessage() {
    }

    public List<MessageBean> getMessage() {
        return Message;
    }

    public void setMessage(List<MessageBean> message) {
        Message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.Message);
    }

    protected ResponseQueryMessage(Parcel in) {
        super(in);
        // MessageBean.CREATOR builds each element; a list written as null comes back as null.
        this.Message = in.createTypedArrayList(MessageBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when it reads a ResponseQueryMessage from
     * a Parcel.
     */
    public static final Creator<ResponseQueryMessage> CREATOR = new Creator<ResponseQueryMessage>() {
        @Override
        public ResponseQueryMessage createFromParcel(Parcel source) {
            return new ResponseQueryMessage(source);
        }

        @Override
        public ResponseQueryMessage[] newArray(int size) {
            return new ResponseQueryMessage[size];
        }
    };
}
