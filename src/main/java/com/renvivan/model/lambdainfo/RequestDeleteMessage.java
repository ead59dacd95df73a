/*
 * Carries only a list of message identifiers on top of the BaseLambdaRequest fields, with Android
 * parceling support. writeToParcel writes the parent's fields and then the list. The protected
 * constructor, reached through CREATOR, reads them back in that order, and the list keeps its
 * order and duplicates.
 */
package com.renvivan.model.lambdainfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to delete device messages.
 */
public class RequestDeleteMessage extends BaseLambdaRequest {
    /**
     * Held by reference: the getter returns the very list given to the setter.
     */
    private List<String> Message_Id;

    public List<String> getMessage_Id() {
        return Message_Id;
    }

    public void setMessage_Id(List<String> Message_Id) {
        this.Message_Id = Message_Id;
    }

    @Override
    public String toString() {
        return "RequestDeleteMessage{" +
                "Message_Id=" + Message_Id +
                ", " + super.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, matching the super(in) call in the reading constructor.
        super.writeToParcel(dest, flags);
        // Writes the size and then each string. A null list is written as -1.
        dest.writeStringList(this.Message_Id);
    }

    public RequestDeleteMessage() {
    }

    protected RequestDeleteMessage(Parcel in) {
        super(in);
        // Produces a new ArrayList, or null if the -1 marker was written, so Message_Id can be
        // null after unparceling.
        this.Message_Id = in.createStringArrayList();
    }

    public static final Parcelable.Creator<RequestDeleteMessage> CREATOR = new Parcelable.Creator<RequestDeleteMessage>() {
        @Override
        public RequestDeleteMessage createFromParcel(Parcel source) {
            return new RequestDeleteMessage(source);
        }

        @Override
        public RequestDeleteMessage[] newArray(int size) {
            return new RequestDeleteMessage[size];
        }
    };
}
