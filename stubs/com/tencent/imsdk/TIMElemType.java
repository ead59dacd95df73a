/* Stand-in for the Tencent IM SDK 4.x TIMElemType (the served 5.x lacks the 4.x API): kinds of message element. */
package com.tencent.imsdk;

public enum TIMElemType {
    Invalid, Text, Image, Sound, Custom, File, GroupTips, Face, Location, GroupSystem, SNSTips, ProfileTips, Video, UGC
}
