package com.renvivan.groupchat.callback;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * What the conversation (ChatHistoryLoader) tells the chat screen.
 */
public interface ChatViewListener {
    /** null only refreshes the list. */
    void appendMessage(TIMMessage message);

    /** Older messages, newest first. */
    void prependMessages(List<TIMMessage> messages);

    void onHistoryLoaded();

    void onNewMessage(TIMMessage message);

    void onSendFailed(int code, String desc, TIMMessage message);

    void refreshMessageStatus(TIMMessageLocator locator);

    void clearMessages();

    /** A friendship tip: the agent added the user. */
    void onFriendAdded(TIMMessage message);

    /** The friends changed (the agent ended the session): look up the peer again. */
    void reloadPeer();
}
