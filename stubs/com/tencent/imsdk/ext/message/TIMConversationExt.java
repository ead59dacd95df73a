/* Stand-in for the Tencent IM SDK 4.x TIMConversationExt (the served 5.x lacks the 4.x API): history,
   draft and unread count of a conversation, from ImServer. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count messages before lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> list = ImServer.history(conversation, count, lastMsg);
        ImServer.post(() -> callback.onSuccess(list));
    }

    public boolean hasDraft() {
        return ImServer.draft(conversation) != null;
    }

    public TIMMessageDraft getDraft() {
        return ImServer.draft(conversation);
    }

    public void setDraft(TIMMessageDraft draft) {
        ImServer.setDraft(conversation, draft);
    }

    public long getUnreadMessageNum() {
        return ImServer.unread(conversation);
    }

    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        ImServer.markRead(conversation);
        if (callback != null) ImServer.post(callback::onSuccess);
    }
}
