/* Stand-in for the Tencent IM SDK 4.x TIMMessageStatus (the served 5.x lacks the 4.x API): a message's state. */
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Invalid, Sending, SendSucc, SendFail, HasDeleted, HasRevoked
}
