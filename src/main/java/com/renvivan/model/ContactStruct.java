/*
 * Holds a contact record made of an int id, a jid, a name, raw avatar bytes, an avatar path and a
 * nickname. It implements Serializable, so Java serialization writes every field, including the
 * full avatar byte array.
 */
package com.renvivan.model;

import java.io.Serializable;

public class ContactStruct implements Serializable {
    private int mId;
    private String mUserJid;
    private String mUserName;
    /**
     * The setter and getter pass this array reference itself, not a copy, so later changes to the
     * caller's array change this contact.
     */
    private byte[] mUserAvatar;
    private String mUserAvatarPath;
    private String  mNickName;

    public ContactStruct() {
    }

    public int getmId() {
        return mId;
    }

    public String getmNickName() {
        return mNickName;
    }

    public byte[] getmUserAvatar() {
        return mUserAvatar;
    }

    public String getmUserAvatarPath() {
        return mUserAvatarPath;
    }

    public String getmUserJid() {
        return mUserJid;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    public void setmUserAvatar(byte[] mUserAvatar) {
        this.mUserAvatar = mUserAvatar;
    }

    public void setmUserAvatarPath(String mUserAvatarPath) {
        this.mUserAvatarPath = mUserAvatarPath;
    }

    public void setmUserJid(String mUserJid) {
        this.mUserJid = mUserJid;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }


    /**
     * Sets only the jid and the name, in that argument order; the id stays 0 and the other fields
     * stay null.
     */
    public ContactStruct(String jid, String name) {
        this.mUserName = name;
        this.mUserJid = jid;
    }


}
