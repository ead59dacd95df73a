/*
 * Builds a custom message whose data is the UTF-8 bytes of end_session and sends it to the given
 * peer's conversation; a failure is only logged and success is ignored.
 */
package com.renvivan.groupchat;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.renvivan.util2.LogUtil;

import java.nio.charset.Charset;

/**
 * Tells the agent that the user ended the customer-service session, with a custom message.
 */
public class ChatSender {

    private final Context context;

    public ChatSender(Context context) {
        this.context = context;
    }

    public void endSession(TIMConversationType type, String peer) {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("end_session".getBytes(Charset.forName("UTF-8")));
        message.addElement(elem);
        // Because a send failure is only logged, the caller never learns whether the session end
        // reached the peer.
        TIMManager.getInstance().getConversation(type, peer).sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.info("ChatSender", "endSession failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }
}
