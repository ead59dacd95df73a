/*
 * Holds a process-wide map from peer to ConversationItem behind one lock. get creates an item on
 * first use, and onNewMessages, fed by ConversationManager, records each C2C message as its
 * conversation's latest.
 */
package com.renvivan.groupchat.cache;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.renvivan.groupchat.message.ConversationItem;
import com.renvivan.groupchat.message.MessageFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's C2C conversations by peer, each with its latest message. Emptied at each
 * login.
 */
public class ConversationCache {

    private static final Map<String, ConversationItem> conversations = new HashMap<>();

    /**
     * Clears every item; an item already handed out is no longer the one get returns.
     */
    public static synchronized void init() {
        conversations.clear();
    }

    public static synchronized ConversationItem get(TIMConversation conversation) {
        // Keyed by peer alone, so conversations with the same peer share one item.
        ConversationItem item = conversations.get(conversation.getPeer());
        if (item == null) {
            item = new ConversationItem(conversation);
            conversations.put(conversation.getPeer(), item);
        }
        return item;
    }

    public static synchronized void onNewMessages(List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            TIMConversation conversation = message.getConversation();
            // Skips messages without a conversation and any that are not C2C.
            if (conversation == null || conversation.getType() != TIMConversationType.C2C) continue;
            get(conversation).setCurrentMessage(MessageFactory.create(message));
        }
    }
}
