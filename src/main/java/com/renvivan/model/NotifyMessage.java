/*
 * Carries one notification entry, marked as an item or a section header by its final type field,
 * and passes it between components as a Parcelable. The display date is either supplied up front
 * or produced lazily in getDate from the time value through TimeFormatter, then cached on the
 * instance unless the formatter's flag says not to. writeToParcel and the Parcel constructor share
 * one fixed field order, and toString returns only text, which is null until setText runs.
 */
package com.renvivan.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvivan.util3.TimeFormatter;

/**
 * 提醒消息
 */
public class NotifyMessage implements Parcelable {
    private String messageType;
    /**
     * Set once in a constructor and never validated against ITEM or SECTION.
     */
    private final int type;// ITEM or SECTION
    /**
     * Stays 0 unless setErrorType or the parcel supplies another value.
     */
    private int errorType = 0;
    private String messageId;
    private String from;
    private String date;
    private String text;
    private String nickName;//昵称
    private String chinal_1;
    private String chinal_2;
    private String chinal_3;
    private String chinal_4;
    private String chinal_5;
    private String chinal_6;
    private String chinal_7;
    private String chinal_8;
    /**
     * Null by default; written to the parcel as raw bytes, so a large avatar enlarges the parcel
     * by its full size.
     */
    private byte[] mUserAvatar = null;
    private long time;

    /**
     * Nothing in this class compares messageType against these values; they are only exposed as
     * constants.
     */
    public final static String DEVICE_LAMP_CHANGE = "lamp_working_status_change";
    public final static String DEVICE_ADMIN_CHANGE = "device_admin_change";
    public final static String DEVICE_SOCK_CHANGE = "switch_status_change";
    public final static String DEVICE_ERROR = "device_error";
    public static final int ITEM = 0;
    public  static final int SECTION = 1;

    /**
     * For when the date text is already known; time stays 0, so getDate never formats it.
     */
    public NotifyMessage(int type, String date) {
        this.type = type;
        this.date = date;
    }

    /**
     * For when only a timestamp is known; date stays null, so the first getDate call formats it
     * from time.
     */
    public NotifyMessage(int type, long time) {
        this.type = type;
        this.time = time;
    }

    /**
     * Reads in the same order writeToParcel writes; type is final, so it can be assigned only here
     * and in the other constructors.
     */
    protected NotifyMessage(Parcel in) {
        messageType = in.readString();
        type = in.readInt();
        errorType = in.readInt();
        messageId = in.readString();
        from = in.readString();
        date = in.readString();
        text = in.readString();
        nickName = in.readString();
        chinal_1 = in.readString();
        chinal_2 = in.readString();
        chinal_3 = in.readString();
        chinal_4 = in.readString();
        chinal_5 = in.readString();
        chinal_6 = in.readString();
        chinal_7 = in.readString();
        chinal_8 = in.readString();
        time = in.readLong();
        mUserAvatar = in.createByteArray();
    }

    public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
        @Override
        public NotifyMessage createFromParcel(Parcel in) {
            return new NotifyMessage(in);
        }

        @Override
        public NotifyMessage[] newArray(int size) {
            return new NotifyMessage[size];
        }
    };

    public String getChinal_1() {
        return chinal_1;
    }

    public String getChinal_2() {
        return chinal_2;
    }

    public String getChinal_3() {
        return chinal_3;
    }

    public String getChinal_4() {
        return chinal_4;
    }

    public String getChinal_5() {
        return chinal_5;
    }

    public String getChinal_6() {
        return chinal_6;
    }

    public String getChinal_7() {
        return chinal_7;
    }

    public String getChinal_8() {
        return chinal_8;
    }

    /**
     * When no date is stored, asks TimeFormatter for a Bundle whose "intent_str" holds the text
     * and whose "intent_bl" is a flag. A missing "intent_bl" key reads as false under Bundle
     * rules, so the text is cached in that case. Once cached, date no longer follows later setTime
     * calls.
     */
    public String getDate() {
        String date = this.date;
        if (null == date) {
            Bundle timeBundle = TimeFormatter.formatRelativeTime(time);
            // only cache the formatted text when the bundle does not flag it
            if (!timeBundle.getBoolean("intent_bl")) {
                this.date = timeBundle.getString("intent_str");
            }
            // Read from the bundle rather than from this.date, so an uncached result is still
            // returned.
            date = timeBundle.getString("intent_str");
        }
        return date;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public byte[] getmUserAvatar() {
        return mUserAvatar;
    }

    public void setChinal_1(String chinal_1) {
        this.chinal_1 = chinal_1;
    }

    public void setChinal_2(String chinal_2) {
        this.chinal_2 = chinal_2;
    }

    public void setChinal_3(String chinal_3) {
        this.chinal_3 = chinal_3;
    }

    public void setChinal_4(String chinal_4) {
        this.chinal_4 = chinal_4;
    }

    public void setChinal_5(String chinal_5) {
        this.chinal_5 = chinal_5;
    }

    public void setChinal_6(String chinal_6) {
        this.chinal_6 = chinal_6;
    }

    public void setChinal_7(String chinal_7) {
        this.chinal_7 = chinal_7;
    }

    public void setChinal_8(String chinal_8) {
        this.chinal_8 = chinal_8;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setmUserAvatar(byte[] mUserAvatar) {
        this.mUserAvatar = mUserAvatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageType);
        dest.writeInt(type);
        dest.writeInt(errorType);
        dest.writeString(messageId);
        dest.writeString(from);
        // Writes the supplied or cached date, which may be null; after unparceling, a null date is
        // formatted again from time.
        dest.writeString(date);
        dest.writeString(text);
        dest.writeString(nickName);
        dest.writeString(chinal_1);
        dest.writeString(chinal_2);
        dest.writeString(chinal_3);
        dest.writeString(chinal_4);
        dest.writeString(chinal_5);
        dest.writeString(chinal_6);
        dest.writeString(chinal_7);
        dest.writeString(chinal_8);
        // time comes before the avatar; writeByteArray stores a length, with -1 for null, which
        // createByteArray turns back into null.
        dest.writeLong(time);
        dest.writeByteArray(mUserAvatar);
    }

    @Override
    public String toString() {
        return text;
    }
}
