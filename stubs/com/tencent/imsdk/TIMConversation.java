/* Stand-in for the Tencent IM SDK 4.x TIMConversation (the served 5.x lacks the 4.x API): the chat with
   one peer; messages go to ImServer. */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        ImServer.send(this, msg, callback);
    }
}
