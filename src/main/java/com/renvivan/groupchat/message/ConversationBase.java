/*
 * Abstract base of conversation list entries: subclasses supply the preview text, time, kind, peer
 * and unread count, and handle marking read and opening the chat.
 */
package com.renvivan.groupchat.message;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话: one entry of the conversation list.
 */
public abstract class ConversationBase {
    protected TIMConversationType conversationType;
    protected String peerId;

    public abstract String getLastPreview();

    public abstract long getLastTime();

    public abstract int getKind();

    public abstract String getPeerId();

    public abstract long getUnreadCount();

    public abstract void markRead();

    public abstract void onOpen(Context context);
}
