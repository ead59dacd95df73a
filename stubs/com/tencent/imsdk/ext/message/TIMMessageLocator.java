/* Stand-in for the Tencent IM SDK 4.x TIMMessageLocator (the served 5.x lacks the 4.x API): finds one
   message again by its unique id. */
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
    private final long msgUniqueId;

    public TIMMessageLocator(long msgUniqueId) {
        this.msgUniqueId = msgUniqueId;
    }

    public long getMsgUniqueId() {
        return msgUniqueId;
    }
}
