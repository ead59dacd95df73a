/*
 * Adapts an SDK conversation into the conversation list entry defined by ConversationBase. The
 * preview text and time come from whichever is newer: the displayed message set through
 * setCurrentMessage, or the conversation's saved draft. When the draft wins, its text is prefixed
 * with the draft label. Unread count and read marking go through the SDK's TIMConversationExt
 * wrapper.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.renvivan.Application;
import com.renvivan.R;

/**
 * 消息会话
 */
public class ConversationItem extends ConversationBase {
    private TIMConversation conversation;
    private ChatMessageItem currentMessage;//正在显示的消息

    /**
     * Copies type and peer into the ConversationBase fields; the argument is dereferenced here, so
     * it must not be null.
     */
    public ConversationItem(TIMConversation imConversation) {
        conversation = imConversation;
        conversationType = imConversation.getType();
        peerId = imConversation.getPeer();
    }

    public void setCurrentMessage(ChatMessageItem currentMessage) {
        this.currentMessage = currentMessage;
    }

    @Override
    public String getLastPreview() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (conversationExt.hasDraft()) {
            ChatMessageItem draft = new PlainTextMessageItem(conversationExt.getDraft());
            // The message wins ties: with the message at 1000 and the draft at 1000 or 990, the
            // message summary shows; a draft at 1010 shows the draft label followed by the draft's
            // summary.
            if (currentMessage != null && currentMessage.getMessage().timestamp() >= conversationExt.getDraft().getTimestamp()) {
                return currentMessage.getSummary();
            }
            return Application.getAppContext().getString(R.string.conversation_draft) + draft.getSummary();
        }
        // With no draft and no current message, the preview is empty.
        return currentMessage == null ? "" : currentMessage.getSummary();
    }

    @Override
    public long getLastTime() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (conversationExt.hasDraft()) {
            // Uses the same tie rule as getLastPreview, so the returned time matches the preview
            // that is shown.
            if (currentMessage != null && currentMessage.getMessage().timestamp() >= conversationExt.getDraft().getTimestamp()) {
                return currentMessage.getMessage().timestamp();
            }
            return conversationExt.getDraft().getTimestamp();
        }
        // Returns 0 when there is neither a draft nor a current message.
        return currentMessage == null ? 0 : currentMessage.getMessage().timestamp();
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public String getPeerId() {
        return peerId;
    }

    @Override
    public long getUnreadCount() {
        if (conversation == null) {
            return 0;
        }
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        return conversationExt.getUnreadMessageNum();
    }

    @Override
    public void markRead() {
        if (conversation != null) {
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            conversationExt.setReadMessage(null, null);
        }
    }

    public TIMConversationType getConversationType() {
        // Reads the type from the wrapped conversation rather than from the conversationType field
        // copied in the constructor.
        return conversation.getType();
    }

    @Override
    public void onOpen(Context context) {
    }
}
