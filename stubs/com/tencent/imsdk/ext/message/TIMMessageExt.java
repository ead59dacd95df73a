/* Stand-in for the Tencent IM SDK 4.x TIMMessageExt (the served 5.x lacks the 4.x API): deletes a
   message and compares it with a locator. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public boolean remove() {
        ImServer.remove(message);
        return true;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(message.getMsgUniqueId());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.getMsgUniqueId() == message.getMsgUniqueId();
    }
}
